/*
 * Gathers scan inputs in public fields and hands them unchecked to ScanManager.start when build is
 * called.
 */
package com.alvinix.cisme.antivirus.scan.config;

import android.content.Context;

import com.alvinix.cisme.antivirus.notifier.ResultNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.scan.AbstractScanner;
import com.alvinix.cisme.antivirus.scan.ScanManager;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.ScanResultReporter;

import java.util.List;

public class ScanBuilder {

    private static final String TAG = ScanBuilder.class.getSimpleName();
    private Context context;
    
    public List scanTargets;
    public ScanEngine scanEngine;
    public ResultNotifier resultStore;
    public IVirusScanServiceCallback callback;
    public ScanResultReporter reporter;
    public long timestamp;
    
    public ScanBuilder(Context ctx) {
        context = ctx;
    }
    
    /**
     * Fields left unset reach ScanManager.start as null, or as 0 for timestamp. The context is the
     * one given to the constructor.
     */
    public final AbstractScanner build() {
        return ScanManager.start(context, scanTargets, scanEngine, resultStore, callback, reporter, timestamp);
    }
}
