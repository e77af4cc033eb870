/*
 * Orders AppInfoHolder items by displayed app label, loading labels from the PackageManager on
 * every comparison and ordering them by case-sensitive String order.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alvinix.cisme.antivirus.model.AppInfoHolder;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator {
    private PackageManager packageManager;

    public AppLabelComparator(Context context) {
        packageManager = context.getPackageManager();
    }

    public final int compare(Object first, Object second) {
        AppInfoHolder firstApp = (AppInfoHolder) first;
        AppInfoHolder secondApp = (AppInfoHolder) second;
        // Labels are reloaded on each call, so a sort of n apps loads about 2·n·log n labels;
        // elements that are not AppInfoHolder throw ClassCastException.
        return firstApp.appInfo.loadLabel(packageManager).toString().compareTo(secondApp.appInfo.loadLabel(packageManager).toString());
    }
}
