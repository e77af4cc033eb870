package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.mobifone.antivirus.R;

/**
 * Records a scan of the whole device: one scan log row and one recent activity entry, both under
 * the scan's type code when it completed and that code plus 90 when it was cancelled (11 -> 101).
 */
public abstract class ResultStore extends ResultNotifier {

    // recent activity text for priority 0 (no finding), 1 (needs attention) and 2 (risk)
    private static final int[] VERDICTS = {R.string.state_safe, R.string.state_needs_attention,
            R.string.state_at_risk};

    private final int scanType;

    protected ResultStore(Context context, int scanType) {
        super(context);
        this.scanType = scanType;
    }

    private int typeFor(int reason) {
        // Any reason other than 1 counts as completed. Example: quick scan 12, cancelled, gives
        // 102.
        return reason == 1 ? scanType + 90 : scanType;
    }

    @Override
    public void notifyResultWithTime(int reason, ScannableItemInfo item, long time, int riskCount,
            int attentionCount, int scannedCount) {
        // A whole-device scan has no single package, so the name is null and item is ignored.
        ActivityLog.insertScanLog(context, typeFor(reason), time, riskCount, attentionCount, null, scannedCount);
    }

    @Override
    public void notifyResult(int reason, ScannableItemInfo item, int riskCount, int attentionCount,
            int scannedCount) {
        // Risk wins over attention. Example: 3 risks and 5 needing attention give 2, which selects
        // state_at_risk in VERDICTS.
        int priority = riskCount > 0 ? 2 : attentionCount > 0 ? 1 : 0;
        ActivityLog.logActivity(context, context.getString(VERDICTS[priority]), priority, typeFor(reason));
    }
}
