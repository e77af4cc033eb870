/*
 * Tests the SD card watch: RecursiveFileObserver turning file events into scans, the service that
 * starts it at boot, and a scan that a second caller joins while it is still running. The observer
 * scans only files whose events and names it accepts while the SD protection setting is on. While
 * one pop-up is open, further paths wait in a static queue that the observer exposes for polling.
 * Scans run in the background, so results are read by waiting for the pop-up start or the activity
 * log entry.
 */
package com.alvinix.cisme.antivirus.scan;

import static com.alvinix.cisme.antivirus.scan.ScanFixtures.await;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.useDatabase;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanRecord;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.notifier.RealTimeScanNotifier;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.AdaptiveScanResultReporter;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.ui.activity.RealTimeProtectionPopUpActivity;
import com.alvinix.cisme.antivirus.util.ScanTargets;
import com.mobifone.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SD card watch. Robolectric's FileObserver reports only create, delete and modify, so the
 * tests hand the observer the CLOSE_WRITE and MOVED_TO events inotify reports for a written file.
 */
@RunWith(RobolectricTestRunner.class)
public class RecursiveFileObserverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] risky = "risky file".getBytes();

    @Before
    public void setUp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("real_time_protection_sd", true).commit();
        // The database is built from the risky bytes, so files written with them are the ones
        // expected to be flagged.
        useDatabase(app, risky);
    }

    @After
    public void emptyQueue() {
        // The pending queue is static, so it is drained after each test to keep paths from leaking
        // into the next one.
        while (RecursiveFileObserver.pollPendingPath() != null) {
            // the scans the tests started leave their paths queued
        }
    }

    private String nextScannedPath() throws Exception {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The pop-up intent carries the scanned file's path in the package_name extra.
        return shadowOf(app).getNextStartedActivity().getStringExtra("package_name");
    }

    @Test
    public void bootStartsTheWatchOfTheStorage() throws Exception {
        File apk = write(new File(Environment.getExternalStorageDirectory(), "Download/risky.apk"), risky);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        // The boot broadcast may start several services; the loop skips the starts recorded before
        // the SD card controller.
        while (!start.getComponent().getClassName().equals(SDCardControllerService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        ServiceController<SDCardControllerService> service =
                Robolectric.buildService(SDCardControllerService.class, start).create().startCommand(0, 1);
        // The observers list is private, so it is read by reflection to reach the observer the
        // service created for the storage.
        Field observers = SDCardControllerService.class.getDeclaredField("observers");
        observers.setAccessible(true);
        RecursiveFileObserver observer = (RecursiveFileObserver) ((List<?>) observers.get(service.get())).get(0);

        // Robolectric's observer never reports CLOSE_WRITE, so the test hands it the event a
        // finished write produces.
        observer.onEvent(FileObserver.CLOSE_WRITE, apk.getPath());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(apk.getPath(), popUp.getStringExtra("package_name"));
        // The extra tells the pop-up the item is a file, so Uninstall deletes it rather than
        // starting a package removal.
        assertTrue(popUp.getBooleanExtra("is_sd_card_file", false));
        Robolectric.buildActivity(RealTimeProtectionPopUpActivity.class, popUp).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextViewCustomUninstall).performClick();
        assertFalse(apk.exists());
        // Destroying the service lets its observers go before the next test.
        service.destroy();
    }

    @Test
    public void onlyWrittenApkAndDexFilesAreScannedWhileSdProtectionIsOn() throws Exception {
        File dir = new File(app.getCacheDir(), "storage");
        // A fresh observer on a private directory, so only the events below reach it.
        RecursiveFileObserver observer = new RecursiveFileObserver(app, dir.getPath());
        // Expected to be skipped: a .txt name, an .apk name beginning with mtptemp, and a CREATE
        // event are not scanned.
        observer.onEvent(FileObserver.CLOSE_WRITE, write(new File(dir, "notes.txt"), risky).getPath());
        observer.onEvent(FileObserver.CLOSE_WRITE, write(new File(dir, "mtptemp1.apk"), risky).getPath());
        observer.onEvent(FileObserver.CREATE, write(new File(dir, "created.apk"), risky).getPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("real_time_protection_sd", false).commit();
        // Written while the setting is off, so it is not scanned even when the setting is turned
        // back on.
        observer.onEvent(FileObserver.CLOSE_WRITE, write(new File(dir, "unwatched.apk"), risky).getPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("real_time_protection_sd", true).commit();
        File dex = write(new File(dir, "moved.dex"), risky);
        // MOVED_TO, like CLOSE_WRITE, counts as a written file, and .dex names are scanned too.
        observer.onEvent(FileObserver.MOVED_TO, dex.getPath());
        File apk = write(new File(dir, "later.apk"), risky);
        observer.onEvent(FileObserver.CLOSE_WRITE, apk.getPath());

        // the first is scanned now, the second when the first's pop-up closes
        assertEquals(dex.getPath(), nextScannedPath());
        // The apk's pop-up is not started while the dex one is open; its path stays in the queue
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(apk.getPath(), RecursiveFileObserver.pollPendingPath());
    }

    @Test
    public void aCallerJoiningAFeedingScanKeepsItsItemsAndCounts() throws Exception {
        List<ScannableItemInfo> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten SD items; only the first holds the risky bytes, the rest hold one distinct byte
            // each.
            items.add(ScanTargets.createSdCardItem(write(new File(app.getCacheDir(), i + ".apk"), i == 0 ? risky : new byte[] {(byte) i}).getPath()));
        }
        List<String> calls = new CopyOnWriteArrayList<>();
        IVirusScanServiceCallback callback = (IVirusScanServiceCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IVirusScanServiceCallback.class}, (proxy, method, args) -> calls.add(method.getName()) && method.getReturnType() == boolean.class ? false : null);
        ScanEngine engine = ScannerRegistry.getScanStrategy(ItemSource.SDCARD_FILE);
        RealTimeScanManager.create(app, items, engine, new RealTimeScanNotifier(app), callback, new AdaptiveScanResultReporter(app), 1).startScan();
        // The first scan is still feeding its items when the second caller joins with the last
        // item alone.
        await(() -> calls.contains("onItemResult")); // the risky first file is scanned while the others are fed
        // a second caller joins while the others are still fed
        RealTimeScanManager.create(app, items.subList(9, 10), engine, new RealTimeScanNotifier(app), callback, new AdaptiveScanResultReporter(app), 0).startScan();
        List<ScanRecord> log = new ArrayList<>();
        await(() -> { ActivityLog.loadScanResults(app, log); return !log.isEmpty(); });
        // The first log record counts one risky file and ten scanned ones, so the item passed
        // again by the joining caller is not counted twice.
        assertEquals(1, log.get(0).riskCount);
        assertEquals(10, log.get(0).scannedCount); // the scanned count
    }
}
