/*
 * Plain list row holding a count, a label and a timestamp.
 */
package com.alvinix.cisme.antivirus.model.result;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class ScanResultEntry extends ListItem {
    public int count;
    public String label;
    public long timestamp;
}
