/*
 * List row for one scan in the history: time, type, label, id, and counts of scanned, risky and
 * attention items.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class ScanRecord extends ListItem {
    public long timestamp;
    public int attentionCount;
    public int riskCount;
    public int scannedCount;
    public int scanType;
    public String label;
    public int id;
}
