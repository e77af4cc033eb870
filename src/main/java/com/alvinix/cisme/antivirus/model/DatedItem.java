/*
 * List row holding a title and a date; the date field is package-private, so only code in this
 * package can read it.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

import java.util.Date;

public final class DatedItem extends ListItem {
    public String title;
    Date date;

    public DatedItem(String title, Date date) {
        this.title = title;
        this.date = date;
    }
}
