package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

/**
 * List row summarizing one scan run.
 */
public final class ScanRecord extends ListItem {
    public long timestamp;
    public int cleanFiles;
    public int infectedFiles;
    public int skippedFiles;
    public int totalFiles;
    public String label;
    public int type;
}
