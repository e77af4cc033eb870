/*
 * Always routes through ScanResultReporter.send, so clean items are dropped and only flagged
 * results reach the table, whatever the real-time protection setting.
 */
package com.alvinix.cisme.antivirus.scanreport;

import android.content.Context;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

/**
 * Class saves the scan result under "scanresultapps"
 */
public final class AppScanResultReporter extends ScanResultReporter {
    public AppScanResultReporter(Context context) {
        super(context);
    }

    @Override
    public final void report(ScannableItemInfo info) {
        super.send("scanresultapps", info);
    }
}
