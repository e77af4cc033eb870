/*
 * List row pairing a name with an integer count, both set by the constructor and public
 * afterwards.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class CountedItem extends ListItem {
    public int count;
    public String name;

    public CountedItem(int count, String name) {
        this.count = count;
        this.name = name;
    }
}
