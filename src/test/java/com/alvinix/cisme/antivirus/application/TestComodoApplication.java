package com.alvinix.cisme.antivirus.application;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.AnalyticsTrackers;
import com.alvinix.cisme.antivirus.scan.ScanManager;
import com.alvinix.cisme.antivirus.scan.engine.NativeScanEngine;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.update.AutoUpdater;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Robolectric's test application (it takes the "Test" + name class beside the manifest's): the
 * real ComodoApplication, after clearing the singletons that an earlier test's application left
 * behind in this JVM (the app process only ever creates one): the analytics trackers, the
 * preferences, the auto updater, the scan manager and engine, and the context ScanStateHelper keeps.
 */
public class TestComodoApplication extends ComodoApplication {
    @Override
    public void onCreate() {
        // Cleared before super.onCreate, so start-up builds every singleton against this
        // application and not an earlier one.
        try {
            // Each class must declare a static field named instance; a rename fails here.
            for (Class<?> type : new Class<?>[] {AnalyticsTrackers.class, AppPreferences.class, AutoUpdater.class,
                    ScanManager.class, NativeScanEngine.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // a static final field: only Unsafe writes it
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field context = ScanStateHelper.class.getDeclaredField("appContext");
            // Points appContext at this application.
            unsafe.putObject(unsafe.staticFieldBase(context), unsafe.staticFieldOffset(context), this);
        } catch (ReflectiveOperationException e) {
            // A missing field fails every test at start-up instead of letting an earlier test's
            // state carry over.
            throw new IllegalStateException(e);
        }
        // Cleared before start-up, so no check left by an earlier test is seen as running.
        AutoUpdater.resetChecking();
        super.onCreate();
        // the analytics package sends nothing from tests and the start: this machine has no network
        GoogleAnalytics.getInstance(this).setDryRun(true);
    }
}
