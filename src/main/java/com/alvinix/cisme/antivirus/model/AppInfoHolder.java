package com.alvinix.cisme.antivirus.model;

import android.content.pm.ApplicationInfo;

/**
 * Bundles an ApplicationInfo with its system and enabled flags.
 */
public final class AppInfoHolder {
    public ApplicationInfo appInfo;
    public boolean isSystemApp;
    public boolean isEnabled;

    public AppInfoHolder(ApplicationInfo appInfo, boolean isSystemApp, boolean isEnabled) {
        this.appInfo = appInfo;
        this.isSystemApp = isSystemApp;
        this.isEnabled = isEnabled;
    }
}
