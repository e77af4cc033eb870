/*
 * Summarizes the scan results held in ScanLists.pendingScans. refresh rebuilds the risk and
 * attention lists and their per-source counts from scratch, so the public fields are current only
 * after it is called following a change to pendingScans.
 */
package com.alvinix.cisme.antivirus.model;

import com.alvinix.cisme.antivirus.ScanLists;

import java.util.ArrayList;
import java.util.List;

public final class ScanSummary {
    /**
     * The three display modes as int constants; values returns a copy, so callers cannot change
     * the table.
     */
    public static final class DisplayMode {
        public static final int
                MODE_SUMMARY = 1,
                MODE_LIST = 2,
                MODE_RISK_ONLY = 3;
        private static final int[] modeValues = {
            MODE_SUMMARY,
            MODE_LIST,
            MODE_RISK_ONLY
        };
        public static int[] values() {
            return modeValues.clone();
        }
        protected DisplayMode() { }
    }
    public List riskItems = new ArrayList();
    public List attentionItems = new ArrayList();
    /**
     * New summaries start in MODE_RISK_ONLY.
     */
    public int displayMode = DisplayMode.MODE_RISK_ONLY;
    public int appRiskCount;
    public int sdcardRiskCount;
    public int appAttentionCount;
    public int sdcardAttentionCount;

    /**
     * Rebuild the risk and attention lists and their counts from the
     * items in ScanLists.pendingScans
     */
    public final void refresh() {
        // Clearing first keeps repeated refresh calls from adding the same items twice.
        riskItems.clear();
        attentionItems.clear();

        appRiskCount = sdcardRiskCount = sdcardAttentionCount = appAttentionCount = 0;

        for (int i = 0; i < ScanLists.pendingScans.size(); i++) {
            // Every entry in pendingScans must be a ScannableItemInfo, or this cast throws
            // ClassCastException.
            ScannableItemInfo item = (ScannableItemInfo) ScanLists.pendingScans.get(i);

            // Only SDCARD_FILE counts as sdcard; every other source counts as app. Risk items from
            // APP, SDCARD_FILE and URL give appRiskCount 2, sdcardRiskCount 1 and three riskItems.
            if (item.status.equals(ScanStatus.RISK)) {
                if (item.sourceType.equals(ItemSource.SDCARD_FILE)) {
                    sdcardRiskCount++;
                }
                else {
                    appRiskCount++;
                }

                riskItems.add(item);
            }
            else if (item.status.equals(ScanStatus.NEEDS_ATTENTION)) {
                // Only APP or SDCARD_FILE sources are counted here, so a URL or system-status
                // attention item joins attentionItems without raising either count. CLEAN and FAIL
                // items are skipped.
                if (item.sourceType.equals(ItemSource.SDCARD_FILE)) {
                    sdcardAttentionCount++;
                }
                else if (item.sourceType.equals(ItemSource.APP) || item.sourceType.equals(ItemSource.SDCARD_FILE)) {
                    appAttentionCount++;
                }
                attentionItems.add(item);
            }
        }
    }
}
