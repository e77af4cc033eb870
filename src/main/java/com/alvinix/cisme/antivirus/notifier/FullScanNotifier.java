package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

/**
 * Records a full scan (type 11, cancelled 101).
 */
public class FullScanNotifier extends ResultStore {

    public FullScanNotifier(Context context) {
        // 11 for a completed scan. ResultStore logs a cancelled full scan as 101.
        super(context, 11);
    }
}
