/*
 * List row describing one installed app by icon, display name, package name, version name and
 * install path.
 */
package com.alvinix.cisme.antivirus.model;

import android.graphics.drawable.Drawable;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class AppItem extends ListItem {
    public Drawable icon;
    public String installPath;
    public String appName;
    public String packageName;
    public String versionName;
}
