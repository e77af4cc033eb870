/*
 * Runs a real-time scan over a list of items through one shared instance. create wires in the
 * engine, writers and callbacks, and startScan then feeds the items one by one from an executor
 * task into the inherited work queue. onItemScanned receives each result, updates the counters and
 * forwards the result to every registered callback. hasActiveCallbacks drops cancelled callbacks
 * and lets the feeder stop once none are left. onScanEnd writes the summary through the report
 * writer. create must come before startScan, because startScan reads the engine and writers from
 * the shared instance.
 */
package com.alvinix.cisme.antivirus.scan;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.notifier.ResultNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.ScanResultReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RealTimeScanManager extends AbstractScanner {

    private static final String TAG = RealTimeScanManager.class.getSimpleName();
    /**
     * Held as the base type, so each use of scanner casts it back. It stays null until the first
     * create.
     */
    protected static AbstractScanner instance;

    /**
     * Raw list of IVirusScanServiceCallback. addCallback does no check, so it may hold duplicates,
     * and notifyFinished empties it.
     */
    protected List callbacks = new ArrayList();
    protected ScanEngine scanner;

    private RealTimeScanManager(final Context context) {
		super(context);
	}

    /**
     * Each call reuses the single instance, registers the given callback, replaces the executor,
     * engine and writers, and, unless a scan is feeding, the items and the counters. A zero start
     * time keeps the previous value.
     */
    public static RealTimeScanManager create(Context context, List items, ScanEngine engine, ResultNotifier reportWriter, IVirusScanServiceCallback callback, ScanResultReporter resultWriter, long startTime) {
        if (instance == null) {
            synchronized (RealTimeScanManager.class) {
                if (instance == null) {
                    instance = new RealTimeScanManager(context);
                }
            }
        }
        if (startTime != 0) {
            instance.startTime = startTime;
        }
        if (callback != null) {
            instance.addCallback(callback);
        }
        // Each create replaces the executor, so a feeder that was already submitted keeps running
        // on the pool it was given.
        instance.executor = Executors.newCachedThreadPool();
        ((RealTimeScanManager) instance).scanner = engine;
        instance.reportWriter = reportWriter;
        instance.resultWriter = resultWriter;
        // While a scan is feeding its item list and counters are kept, so a second caller joins the
        // running scan instead of replacing its items.
        if (!instance.running) {
            instance.items = items;
            instance.riskCount = new AtomicInteger();
            instance.attentionCount = new AtomicInteger();
            instance.scannedCount = 0;
        }
		return (RealTimeScanManager) instance;
    }

    @Override
    public final long startScan() {
        long time = 0;
        if (((RealTimeScanManager) instance).scanner != null
            && instance.reportWriter != null
            && instance.resultWriter != null
            && hasActiveCallbacks()) {
            if (mainFuture == null) {
                running = true;
                // The task loads the whitelist and initialises the engine before onScanStart, so
                // callbacks hear of the start only once the engine is ready.
                mainFuture = executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            loadWhitelist();
                            ((RealTimeScanManager) instance).scanner.init();

                            onScanStart();
                            // A null or empty list returns at once, and the finally block still
                            // clears the running state and calls checkScanEnd.
                            if (items == null || items.size() == 0) {
                                return;
                            }
                            // totalCount is set once here and passed with every item result; for
                            // example, 3 items give each callback onItemResult(info, 3).
                            totalCount.set(items.size());
                            for (int i = 0; i < items.size(); i++) {
                                // Thread.interrupted clears the interrupt flag as it checks it. An
                                // interrupt during the sleep below throws InterruptedException
                                // instead, and the catch only logs it.
                                if (Thread.interrupted() || !hasActiveCallbacks()) {
                                    break;
                                }
                                ScannableItemInfo item = (ScannableItemInfo) items.get(i);
                                // flags records the item's index in the list; the third item, for
                                // example, gets 2.
                                item.flags = i;
                                // The queue is shared with the workers, so additions hold the same
                                // monitor as the finally block.
                                synchronized (RealTimeScanManager.this) {
                                    queue.add(item);
                                }
                                submitWorkers();
                                // The 20 ms pause spaces out submissions, so 100 items take at
                                // least 2 seconds to feed.
                                Thread.sleep(20);
                            }
                        } catch (Exception e) {
                            try {
                                Log.e(TAG, e.getMessage(), e);
                            } catch (Exception e2) {
                                Log.e(TAG, e2.getMessage());
                            }
                        } finally {
                            // Clearing mainFuture under the lock lets a later startScan submit a
                            // new task, and a later create replace the items; the workers may all
                            // be done already.
                            synchronized (RealTimeScanManager.this) {
                                mainFuture = null;
                                running = false;
                                checkScanEnd();
                            }
                        }
                    }
                });
            }
            time = startTime;
        }
        return time;
    }
    
    @Override
    protected final void onScanStart() {
        for (int i = 0, size = callbacks.size(); i < size; i++) {
            IVirusScanServiceCallback callback = (IVirusScanServiceCallback) callbacks.get(i);
            try {
                callback.onScanStarted();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    protected final String lookupSignature(String path) {
        // Returns the engine's raw answer for the path, such as the JSON string built by
        // CacheScanner or CompositeScanner.
        return scanner.scan(path);
    }

    @Override
    protected final void notifyFinished() {
        // Calls onScanFinished on every callback and then empties the list, so a later create must
        // register a callback again before startScan will run.
        for (int i = 0, size = callbacks.size(); i < size; i++) {
            closeQuietly((IVirusScanServiceCallback) callbacks.get(i));
        }
        callbacks.clear();
    }

    @Override
    protected final void onScanEnd(int reason) {
        Log.e(TAG, "onScanEnd");
        long timestamp = new Date().getTime();
        reportWriter.notifyResultWithTime(reason, (ScannableItemInfo) instance.items.get(0), timestamp, riskCount.get(), attentionCount.get(), scannedCount);
        reportWriter.notifyResult(reason, (ScannableItemInfo) instance.items.get(0), instance.riskCount.get(), instance.attentionCount.get(), scannedCount);
        for (int i = 0, size = callbacks.size(); i < size; i++) {
            IVirusScanServiceCallback callback = (IVirusScanServiceCallback) callbacks.get(i);
            try {
                callback.onProgress(reason, instance.startTime);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    protected final void onItemScanned(ScannableItemInfo info) {
        // FAIL items are not counted as scanned, and RISK and NEEDS_ATTENTION are counted apart;
        // statuses RISK, FAIL and NEEDS_ATTENTION give scanned 2, risk 1 and attention 1.
        if (!info.status.equals(ScanStatus.FAIL)) {
            scannedCount++;
        }
        if (info.status.equals(ScanStatus.RISK)) {
            riskCount.incrementAndGet();
        } else if (info.status.equals(ScanStatus.NEEDS_ATTENTION)) {
            attentionCount.incrementAndGet();
        }
        // Pruning runs before forwarding, so a cancelled callback gets no further results.
        if (hasActiveCallbacks()) {
            for (int i = 0, size = callbacks.size(); i < size; i++) {
                IVirusScanServiceCallback callback = (IVirusScanServiceCallback) callbacks.get(i);
                try {
                    callback.onItemResult(info, totalCount.get());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    protected final boolean hasActiveCallbacks() {
        boolean result = false;
        for (int i = 0; i < callbacks.size(); i++) {
            try {
                if (callbacks.get(i) == null || ((IVirusScanServiceCallback) callbacks.get(i)).isCancelled()) {
                    removeCallback((IVirusScanServiceCallback) callbacks.get(i));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        if (callbacks.size() != 0) {
            result = true;
        }
        return result;
    }

    @Override
    protected final void addCallback(IVirusScanServiceCallback cb) {
        callbacks.add(cb);
    }

    @Override
    protected final void removeCallback(IVirusScanServiceCallback cb) {
        closeQuietly(cb);
        callbacks.remove(cb);
    }

    @Override
    protected final void releaseStrategy() {
        scanner.release();
    }

    /**
     * Any exception from the callback is logged and dropped, so one failing callback cannot break
     * the loops that call this.
     */
    private static void closeQuietly(IVirusScanServiceCallback callback) {
        try {
            callback.onScanFinished();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

	@Override
	public final void saveResult(ScannableItemInfo info) {
		resultWriter.report(info);
	}
}
