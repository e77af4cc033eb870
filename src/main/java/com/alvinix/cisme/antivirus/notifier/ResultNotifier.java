package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

/**
 * Told by the scanner once a scan ends, with the reason (1 cancelled, 2 completed), the first item
 * of the scan and its counts. notifyResultWithTime writes the scan log row, notifyResult the
 * recent activity entry.
 */
public abstract class ResultNotifier {

    /**
     * Subclasses use it for string resources and for database writes.
     */
    protected Context context;

    public ResultNotifier(Context context) {
        this.context = context;
    }

    /**
     * time is the end time in ms since the epoch. RealTimeScanManager takes it just before making
     * both calls.
     */
    public abstract void notifyResultWithTime(int reason, ScannableItemInfo item, long time, int riskCount,
            int attentionCount, int scannedCount);

    /**
     * Called right after notifyResultWithTime with the same reason, item and counts.
     */
    public abstract void notifyResult(int reason, ScannableItemInfo item, int riskCount, int attentionCount,
            int scannedCount);
}
