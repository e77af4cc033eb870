/*
 * Where a scanned item comes from; ScanSummary counts SDCARD_FILE items separately from the
 * others.
 */
package com.alvinix.cisme.antivirus.model;

public enum ItemSource {
    APP,
    SDCARD_FILE,
    SYSTEM_STATUS_ITEM,
    URL,
    NONE
}
