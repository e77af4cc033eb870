/*
 * Passed through create, a zero timestamp leaves the manager's earlier start time in place, and a
 * null callback is not registered.
 */
package com.alvinix.cisme.antivirus.scan.config;

import android.content.Context;

import com.alvinix.cisme.antivirus.notifier.ResultNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.ScanResultReporter;

import java.util.List;

/**
 * Holds plain scan inputs. Nothing here validates them, and RealTimeScanManager.create takes them one by
 * one.
 */
public class ScanParams {

    private static final String TAG = ScanParams.class.getSimpleName();

    /**
     * The only field set by the constructor; SingleScanHelper fills the rest directly.
     */
    public Context context;
    public List items;
    public ScanEngine engine;
    public ResultNotifier store;
    public IVirusScanServiceCallback callback;
    public ScanResultReporter reporter;
    public long timestamp;
    
    public ScanParams(Context ctx) {
        context = ctx;
    }
}
