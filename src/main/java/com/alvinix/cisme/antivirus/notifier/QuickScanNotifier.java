package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

/**
 * Records a quick scan (type 12, cancelled 102).
 */
public class QuickScanNotifier extends ResultStore {

    public QuickScanNotifier(Context context) {
        // 12 for a completed scan. ResultStore's +90 makes a cancelled one 102.
        super(context, 12);
    }
}
