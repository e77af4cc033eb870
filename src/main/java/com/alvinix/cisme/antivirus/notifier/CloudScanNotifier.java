package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

/**
 * Records a scan that used the cloud lookup (type 14, cancelled 104).
 */
public class CloudScanNotifier extends ResultStore {

    public CloudScanNotifier(Context context) {
        // 14 is the code for a completed scan. ResultStore adds 90 when the scan is cancelled.
        super(context, 14);
    }
}
