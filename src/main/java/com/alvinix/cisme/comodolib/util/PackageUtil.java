package com.alvinix.cisme.comodolib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Util class related to package.
 */
public class PackageUtil {
    public static final String PACKAGE_NAME_MOBIFONE = "com.mobifone.antivirus";
    public static final String PACKAGE_NAME_ANTIVIRUS = "com.alvinix.cisme.antivirus";
    public static final String PACKAGE_NAME_ANTITHEFT = "com.alvinix.mobile.comodoantitheft";
    public static final String PACKAGE_NAME_APP_LOCK = "com.alvinix.cisme.applock";
    public static final String PACKAGE_NAME_BACKUP = "com.alvinix.cisme.backup";
    public static final String FILE_EXTENSION_TXT = ".txt";
    public static final String FILE_EXTENSION_PNG = ".png";
    public static final String FILE_EXTENSION_JPEG = ".jpg";
    public static final String FILE_EXTENSION_ALL = ".*";

    private static final String TAG = PackageUtil.class.getSimpleName();

    private PackageUtil() {
    }

    /**
     * Check if the app is installed or not. If yes - acts as
     * "Open app", otherwise act as "Install app".
     *
     * @param context The package context
     * @param packageName Android package name
     * @param REFERRER_FOR_ANALYTICS Android REFERRER string
     */
    public static void checkAppOpenOrDownload(Context context,
            String packageName, String REFERRER_FOR_ANALYTICS) {
        // A missing package is logged and treated as not installed.
        PackageInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        try {
            // When the app isn't installed, the store page opens with the referrer appended. When
            // it is installed, the app opens if it has a launch intent.
            if (appInfo == null) {
                String myUrl = getMarketURI(context, packageName, REFERRER_FOR_ANALYTICS);
                Uri uri = Uri.parse(myUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Get all file paths in a directory.
     *
     * @param destDirPath The dir path which we want to fetch all files
     * @param fileExtension File extension
     * @return A list containing all file using file extension
     */
    public static ArrayList fetchAllFilesInGivenPath(String destDirPath,
            final String fileExtension) {

        ArrayList<String> filesToReturn = new ArrayList<>();

        File destDir = null;
        destDir = new File(destDirPath);

        if (destDir.isDirectory()) {
            File[] files = destDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String file) {
                    // A null extension or ".*" accepts every file. Otherwise the lower-cased name
                    // must end with the extension as given, so the extension itself should be
                    // lowercase.
                    if (fileExtension != null && !fileExtension.equals(FILE_EXTENSION_ALL)) {
                        return file.toLowerCase().endsWith(fileExtension);
                    } else {
                        return true;
                    }
                }
            });

            // listFiles returns null on an I/O error, such as an unreadable directory.
            for (int i = 0; files != null && i < files.length; i++) {
                filesToReturn.add(files[i].getAbsolutePath());
            }
        }
        return filesToReturn;
    }

    /**
     * Get application name from a package.
     *
     * @param context Application context
     * @param packageName The application package
     * @return Application name
     */
    public static String getAppNameFromPackage(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();

        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Falls back to "(unknown)" when the package is not found.
        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        return applicationName;
    }

    /**
     * Get the app version.
     *
     * @param context The package context
     * @param packageManager The package manager
     * @return App version number
     */
    public static String getAppVersion(Context context, PackageManager packageManager) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            // On lookup failure this fixed string is returned instead of the version.
            return "1.00000v";
        }

        return packageInfo.versionName;
    }

    private static String getMarketURI(Context context, String packageName, String REFERRER_FOR_ANALYTICS) {
        String myUrl;
        try {
            PackageManager pm = context.getPackageManager();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            if (null != new Intent(Intent.ACTION_VIEW).setData(uri).resolveActivity(pm)) {
                myUrl = "market://details?id=" + packageName
                    + "&referrer=" + REFERRER_FOR_ANALYTICS;
            } else {
                myUrl = "https://play.google.com/store/apps/details?id="
                    + packageName + "&referrer=" + REFERRER_FOR_ANALYTICS;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            myUrl = "https://play.google.com/store/apps/details?id="
                + packageName + "&referrer=" + REFERRER_FOR_ANALYTICS;
        }
        return myUrl;
    }

    /**
     * Check whether a package is installed.
     *
     * @param context The package context
     * @param packageName Android package name.
     * @return The status of installation.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if(appInfo != null){
            return true;
        }
        return false;
    }
}
