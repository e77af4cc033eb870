/*
 * Small device helpers: the account name that looks like an e-mail address, an installed package's
 * version name, and capitalizing the first letter. No matching account, an unknown package and a
 * null or empty string each yield "".
 */
package com.alvinix.cisme.antivirus.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Patterns;

import java.util.regex.Pattern;

public final class DeviceInfoUtil {

    public static String getAccountEmail(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Retrieve accounts registered on device
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccounts();
        // The last account whose name is an e-mail address wins
        String email = "";
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
            }
        }

        return email;
    }

    public static String getAppVersionName(Context context, String packageName) {
        String version = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught; the version stays "".
            Log.e("DeviceUtil", e.getMessage());
        }
        return version;

    }

    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // A string that already starts upper-case comes back unchanged; otherwise only the first
        // character changes, e.g. "scan" becomes "Scan", and a leading digit is left as it is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

}
