/*
 * List row holding a name, a string value and an enabled flag, all set by the constructor and
 * public afterwards.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class ToggleItem extends ListItem {
    public String name;

    public String value;

    public boolean enabled;

    public ToggleItem(String name, String value, boolean enabled) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
    }
}
