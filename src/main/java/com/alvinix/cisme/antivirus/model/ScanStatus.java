/*
 * Result of scanning one item; new ScannableItemInfo objects start as CLEAN.
 */
package com.alvinix.cisme.antivirus.model;

public enum ScanStatus {
    CLEAN,
    NEEDS_ATTENTION,
    RISK,
    FAIL
}
