package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Get list of launchable apps on the device.
 * 
 */
public final class LaunchableAppLister
{

    /**
     * Gets a list of launchable applications on the device.
     * 
     * @param context
     *            the application's context
     * @return the list of launchable application info objects
     */
    public static List<ApplicationInfo> getLaunchableApps(final Context context)
    {
        // Apps that throw during the lookup are skipped rather than ending the listing.
        final List<ApplicationInfo> launchableApps = new ArrayList<ApplicationInfo>();

        final PackageManager packageManager = context.getPackageManager();
        final List<ApplicationInfo> installed = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo appInfo : installed) {
            try {
                // Only packages with a launch intent are kept, so services and libraries without a
                // launcher entry drop out.
                if (packageManager.getLaunchIntentForPackage(appInfo.packageName) != null) {
                    launchableApps.add(appInfo);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return launchableApps;
    }
}
