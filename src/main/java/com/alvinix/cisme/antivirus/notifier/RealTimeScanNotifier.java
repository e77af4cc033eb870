package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.db.util.BlockedItemHelper;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

/**
 * Records a single real-time scan. An installed app or a storage file gets scan log type 13 and
 * recent activity 13 (app, with its verdict) or 15 (file); a visited site is recorded only when
 * its category is blocked, as scan log type 17 and recent activity 16. Failed scans are not
 * recorded.
 */
public class RealTimeScanNotifier extends ResultNotifier {

    public RealTimeScanNotifier(Context context) {
        super(context);
    }

    @Override
    public void notifyResultWithTime(int reason, ScannableItemInfo item, long time, int riskCount,
            int attentionCount, int scannedCount) {
        // A failed scan writes neither a scan log row nor a recent activity entry.
        if (item.status == ScanStatus.FAIL) {
            return;
        }
        if (item.sourceType != ItemSource.URL) {
            // App and file rows keep the scan's counts and are keyed by package name.
            ActivityLog.insertScanLog(context, 13, time, riskCount, attentionCount, item.packageName, scannedCount);
        } else if (isBlocked(item)) {
            // Site rows carry the label and zero counts, not the scan's counts.
            ActivityLog.insertScanLog(context, 17, time, 0, 0, item.label, 0);
        }
    }

    @Override
    public void notifyResult(int reason, ScannableItemInfo item, int riskCount, int attentionCount,
            int scannedCount) {
        if (item.status == ScanStatus.FAIL) {
            return;
        }
        if (item.sourceType != ItemSource.URL) {
            // Priority follows this item's own status, not the counts as in ResultStore.
            int priority = item.status == ScanStatus.RISK ? 2 : item.status == ScanStatus.NEEDS_ATTENTION ? 1 : 0;
            ActivityLog.logActivity(context, item.packageName, priority,
                    item.sourceType == ItemSource.SDCARD_FILE ? 15 : 13);
        } else if (isBlocked(item)) {
            // Sites get priority -1 instead of a verdict priority.
            ActivityLog.logActivity(context, item.label, -1, 16);
        }
    }

    // the same test SingleScanHelper makes before its secure browsing popup
    private boolean isBlocked(ScannableItemInfo item) {
        // Blocked when BlockedItemHelper has an entry for the item's threatLevel.
        return BlockedItemHelper.getBlockedItem(context, item.threatLevel) != null;
    }
}
