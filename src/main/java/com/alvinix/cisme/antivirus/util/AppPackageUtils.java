/*
 * Static helpers for scan results and installed packages. They map a scan status to a numeric
 * threat level, read a two-byte header value from a file, check whether a package is present, and
 * load an app icon with a fallback drawable. The methods share no state apart from the log tag,
 * and the private constructor keeps the class from being instantiated.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.mobifone.antivirus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public final class AppPackageUtils {

    private static final String TAG = AppPackageUtils.class.getSimpleName();

    private AppPackageUtils() {

    }

    /**
     * RISK maps to 2, NEEDS_ATTENTION to 1, and every other status to -1. These are the same
     * levels that ScanResultParser writes into threatLevel. A null status makes equals throw.
     */
    public static int getThreatLevel(ScannableItemInfo scanItem) {
        int threatLevel = -1;
        if (scanItem.status.equals(ScanStatus.RISK)) threatLevel = 2;
        else if (scanItem.status.equals(ScanStatus.NEEDS_ATTENTION)) threatLevel = 1;

        return threatLevel;
    }

    /**
     * Returns -1 when the file does not exist, when it yields fewer than six bytes, or when
     * reading throws, because the empty catch swallows the exception.
     */
    public static long readHeaderValue(String apkPath) {
        long version = -1;

        File file = new File(apkPath);
        if (file.exists()) {
            BufferedInputStream is = null;

            byte[] buff = new byte[6];

            try {
                is = new BufferedInputStream(new FileInputStream(file));
                // A read that returns fewer than six bytes leaves the result at -1 rather than
                // decoding a partial header.
                int count = is.read(buff, 0, 6);

                if (count == 6) {
                    // Bytes 4 and 5, little-endian: 0x10 and 0x01 give 0x0110, which is 272.
                    version = (buff[4] & 0xFF) + ((buff[5] & 0xFF) << 8);
                }

            } catch (Exception e) {
            } finally {
                // Closing happens in finally so the stream is released even when the read fails;
                // is stays null if opening the file threw.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }

        return version;

    }


    /**
     * Walks the whole installed list until the first exact package-name match.
     * GET_UNINSTALLED_PACKAGES also lists packages uninstalled with their data kept. A null target
     * never matches, so the result is false.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedAppList = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        boolean isPackageInstalled = false;
        for (int i = 0; i < installedAppList.size(); i++) {
            if (installedAppList.get(i).packageName.equals(targetPackage)) {
                isPackageInstalled = true;
                break;
            }
        }
        return isPackageInstalled;
    }


    /**
     * Both an unknown package (NameNotFoundException) and a null icon fall back to the sd_malware
     * drawable, so the caller always receives a drawable from this method.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable appIcon;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(packageName);
            if (appIcon == null) {
                appIcon = context.getResources().getDrawable(R.drawable.sd_malware);
            }
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = context.getResources().getDrawable(R.drawable.sd_malware);
        }
        return appIcon;
    }
}
