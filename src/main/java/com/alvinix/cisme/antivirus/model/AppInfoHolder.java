package com.alvinix.cisme.antivirus.model;

import android.content.pm.ApplicationInfo;

/**
 * Bundles an ApplicationInfo with its Wi-Fi and mobile data blocking flags.
 */
public final class AppInfoHolder {
    public ApplicationInfo appInfo;
    public boolean wifiBlocked;
    public boolean mobileDataBlocked;

    public AppInfoHolder(ApplicationInfo appInfo, boolean wifiBlocked, boolean mobileDataBlocked) {
        this.appInfo = appInfo;
        this.wifiBlocked = wifiBlocked;
        this.mobileDataBlocked = mobileDataBlocked;
    }
}
