/*
 * Stand-alone static checks for Wi-Fi and mobile connectivity and for the phone-state permission,
 * plus a lookup of a message in a list of log entries.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alvinix.cisme.antivirus.model.LogEntryItem;

import java.util.Iterator;
import java.util.List;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null on devices without Wi-Fi: not connected.
        return wifiInfo != null && wifiInfo.isConnectedOrConnecting();
    }

    /**
     * Returns true when key is empty or the list is empty, and false only if some LogEntryItem
     * message equals key.
     */
    public static boolean isNotInList(String key, List list) {
        boolean notInList = false;

        if (TextUtils.isEmpty(key) || list == null || list.size() == 0)
            return true;

        Iterator iterator = list.iterator();
        // The loop returns false at the first element whose message equals key and true once the
        // iterator is exhausted; non-matching elements continue. For example, key "a" with
        // messages "b","a": "b" continues, then "a" returns false. Every element must be a
        // LogEntryItem with a non-null message.
        while (true) {
            if (!iterator.hasNext())
                notInList = true;
            else {
                String message = ((LogEntryItem) iterator.next()).message;
                if (!message.equals(key))
                    continue;
            }
            return notInList;
        }
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo gives null on devices without a mobile network type, which counts as not
        // connected.
        return mobileInfo != null && mobileInfo.isConnectedOrConnecting();
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // At API level 21 or below this returns true without checking. Above that, it asks whether
        // the calling process or this app holds READ_PHONE_STATE.
        return Build.VERSION.SDK_INT <= 21 ||
                context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

}
