/*
 * Category of a status item; setScanType also sets the item's source to SYSTEM_STATUS_ITEM.
 */
package com.alvinix.cisme.antivirus.model;

public enum ScanCategory {
    UPDATE,
    RTP,
    NEED_SCAN,
    SCANNED_APP_COUNT,
    SECURE_BROWSING,
    NONE
}
