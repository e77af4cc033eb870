/*
 * Saves a scan result to scanresultapps when real-time protection is enabled and to cachedapps
 * otherwise, reading the preference again on every report call; clean items are dropped by send.
 */
package com.alvinix.cisme.antivirus.scanreport;

import android.content.Context;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

public final class AdaptiveScanResultReporter extends ScanResultReporter {
    public AdaptiveScanResultReporter(Context context) {
        super(context);
    }

    @Override
    public final void report(ScannableItemInfo info) {
        String targetTable = AppPreferences.getInstance(context).isRealTimeProtectionEnabled() ? "scanresultapps" : "cachedapps";

        super.send(targetTable, info);
    }
}
