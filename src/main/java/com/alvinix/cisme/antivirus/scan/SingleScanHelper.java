/*
 * Scans one app, file or URL as soon as it is constructed and reacts to the verdict through an
 * inner callback. The constructor builds a one-item list from the registry and fills a ScanParams
 * with the engine, a notifier, a reporter, the current time and the callback. It passes these to
 * RealTimeScanManager.create and then calls startScan. The callback routes each result: a blocked
 * URL opens the secure-browsing pop-up, and an unclean item may open the protection pop-up and,
 * for an app, starts a ProcessKiller thread. A clean item lets a pending install proceed and hands
 * on the next queued file path.
 */
package com.alvinix.cisme.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.BlockedItemHelper;
import com.alvinix.cisme.antivirus.notifier.RealTimeScanNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.process.ProcessKiller;
import com.alvinix.cisme.antivirus.scan.config.ScanParams;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.AdaptiveScanResultReporter;
import com.alvinix.cisme.antivirus.ui.activity.RealTimeProtectionPopUpActivity;
import com.alvinix.cisme.antivirus.ui.activity.SecureBrowsingPopUpActivity;
import com.alvinix.cisme.antivirus.util.FileActions;
import com.alvinix.cisme.antivirus.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleScanHelper {

    private static final String TAG = SingleScanHelper.class.getSimpleName();
    private Context context;
    private IVirusScanServiceCallback callback;
    /**
     * When true, an unclean item always gets the pop-up with action INSTALL_PACKAGE, and a clean
     * one is passed to FileActions.installApk.
     */
    private boolean installing;
    private String packageName;
    
    public SingleScanHelper(Context ctx, String identifier, ItemSource source, boolean isInstalling) {
        Log.e(TAG, "SingleScannerHelper");
        context = ctx;
        callback = new ResultCallback();
        packageName = identifier;
        installing = isInstalling;
        long timestamp = System.currentTimeMillis();
        ScannableItemInfo info = ScannerRegistry.createScannableItem(source, packageName);
        ScanEngine strategy = ScannerRegistry.getScanStrategy(source);
        List items = new ArrayList();
        items.add(info);

        // create receives builder.context, which comes from the registry's ScanParams and not from
        // ctx.
        ScanParams builder = ScannerRegistry.getContextScanner(source);
        builder.items = items;
        builder.engine = strategy;
        builder.store = new RealTimeScanNotifier(context);
        builder.reporter = new AdaptiveScanResultReporter(context);
        builder.timestamp = timestamp;
        builder.callback = callback;

    	RealTimeScanManager manager = RealTimeScanManager.create(builder.context, builder.items, builder.engine, builder.store, builder.callback, builder.reporter, builder.timestamp);
        long result = manager.startScan();
        // The callback and both writers are set above and the callback is never cancelled, so a
        // zero here means the engine from the registry was null. The message is only logged and
        // the constructor returns normally.
        if (result == 0) {
        	Log.e(TAG, "missing parameters on ScannerBuilder");
        }
    }

    /**
     * RealTimeScanManager calls this for each scanned item. isCancelled is always false, so this
     * callback stays registered until notifyFinished clears the list.
     */
    final class ResultCallback implements IVirusScanServiceCallback {
    	
        @Override
        public final IBinder asBinder() {
            return null;
        }

        @Override
        public final void onItemResult(final ScannableItemInfo info, int totalItemsScanned) {
            Intent intent;
            // This branch needs both a URL source and a blocked-item entry for the threat level;
            // any other URL falls through to the general branch.
            if (info.sourceType == ItemSource.URL && BlockedItemHelper.getBlockedItem(context, info.threatLevel) != null) {
                intent = new Intent(context, SecureBrowsingPopUpActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the context here need not be an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("app_name", info.packageName);
                intent.putExtra("package_name", info.label);
                intent.putExtra("type", info.threatLevel);
                intent.putExtra("verdict", info.description);                            
                context.startActivity(intent);
            } else {
                if (info.sourceType.equals(ItemSource.APP)) {
                    // App results raise the scan-finished notification whether they are clean or
                    // not.
                    NotificationHelper.showScanFinishedNotification(context, info);
                }
                if (!info.isClean()) {
                    // An install in progress shows the pop-up even when shouldShowPopup returns
                    // false.
                    if (SingleScanHelper.shouldShowPopup(info, context) || installing) {
                        intent = new Intent(context, RealTimeProtectionPopUpActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("action", installing ? "INSTALL_PACKAGE" : "");
                        intent.putExtra("app_name", info.packageName);
                        intent.putExtra("package_name", info.label);
                        intent.putExtra("type", info.threatLevel);
                        intent.putExtra("verdict", info.description);
                        intent.putExtra("is_sd_card_file", info.sourceType.equals(ItemSource.SDCARD_FILE));
                        context.startActivity(intent);                        
                    }
                    if (info.sourceType.equals(ItemSource.APP)) {
                        Log.e(TAG, info.label + " -- will be killed");
                        ProcessKiller killer = new ProcessKiller(context, info);
                        Thread processKiller = new Thread(killer);
                        processKiller.start();
                    }
                } else {
                    if (installing) {
                        FileActions.installApk(context, info.label);                        
                    }
                    // A pending path is taken only after a clean result, so queued files move on
                    // one clean verdict at a time.
                    final String file = RecursiveFileObserver.pollPendingPath();
                    if (file != null) {
                        RecursiveFileObserver.scanFile(context, file);
                    }
                }
            }
        }

        @Override
        public final void onScanStarted() {
        }

        @Override
        public final void onProgress(int reason, long ts) {
        }

        @Override
        public final void onScanFinished() {
        }

        @Override
        public final boolean isCancelled() {
            return false;
        }
    }
    
    /**
     * Each source is gated only by its own setting: an app needs real-time protection on, an
     * SD-card file needs SD protection on, and any other source always passes. For example, an app
     * with real-time protection off gives false.
     */
    public static boolean shouldShowPopup(final ScannableItemInfo info, Context ctx) {
        return (AppPreferences.getInstance(ctx).isRealTimeProtectionEnabled() || !info.sourceType.equals(ItemSource.APP))
            && (AppPreferences.getInstance(ctx).isRealTimeProtectionSdEnabled()
                || !info.sourceType.equals(ItemSource.SDCARD_FILE));
    }
}
