/*
 * Drives the manual scan end to end under Robolectric, with apps, signatures, storage files and
 * settings arranged through ScanFixture before each activity opens. Most tests open
 * AntivirusMainActivity through scan(), which waits until the results fragment replaces the scan's
 * progress, then read the screen as newline-joined text. Others start from the drawer's home
 * screen and follow the intents it starts into the results screen, the uninstall requests and the
 * log screens. Results, logs, notifications and the trusted and safe lists persist between
 * activities within a test, which the replay, notification and log tests depend on.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static com.alvinix.cisme.antivirus.ScanFixture.app;
import static com.alvinix.cisme.antivirus.ScanFixture.await;
import static com.alvinix.cisme.antivirus.ScanFixture.bindScanService;
import static com.alvinix.cisme.antivirus.ScanFixture.install;
import static com.alvinix.cisme.antivirus.ScanFixture.row;
import static com.alvinix.cisme.antivirus.ScanFixture.sha1;
import static com.alvinix.cisme.antivirus.ScanFixture.signatures;
import static com.alvinix.cisme.antivirus.ScanFixture.texts;
import static com.alvinix.cisme.antivirus.ScanFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.database.contract.TrustedListContract;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.ui.fragment.ScanProgressFragment;
import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFixAllFragment;
import com.mobifone.antivirus.R;
import com.mobifone.antivirus.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The manual scan, from the home screen's button to the results, their actions and the logs. */
@RunWith(RobolectricTestRunner.class)
public class AntivirusMainActivityTest {

    @Before
    public void setUp() {
        // Without this flag the home screen starts FirstScanActivity on fresh preferences, as
        // FirstScanActivityTest shows, and that showcase would take the place of the started
        // intents read below.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_showcase_seen", true).commit();
        // Runs ahead of every test through ScanFixture, before any activity here is built.
        bindScanService();
    }

    /**
     * Writes the setting under R.string.setting_include_sd_key. With true, the first test sees
     * bad.apk from external storage in the results; with false, the quick-scan test reports only
     * apps.
     */
    private static void includeSdCard(boolean include) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean(app().getString(R.string.setting_include_sd_key), include).commit();
    }

    /**
     * Positions passed to onNaviItemSelected: SCAN_LOGS shows the per-scan log lines and
     * RECENT_ACTIVITIES the activity list, and each has its own footer that clears it.
     */
    private static final int RECENT_ACTIVITIES = 4, SCAN_LOGS = 5;

    /** Picks the drawer's item; the texts on the screen then. */
    private static String open(NavigationDrawerActivity home, int item) {
        // The view argument is null; the screen is picked by the position alone. Idling runs the
        // posted fragment work, so the texts returned belong to the new screen.
        home.onNaviItemSelected(null, item);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(home);
    }

    /** Opens the scan screen and waits for its results. */
    private static AntivirusMainActivity scan(Intent intent) throws Exception {
        // setup() runs create through resume, which starts the scan; a null intent is a plain
        // launch with no show_scan_result extra.
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class, intent).setup().get();
        // During the scan the container holds the progress fragment; it is replaced by
        // SystemStatusFixAllFragment once results exist, so this polls until that swap.
        await(() -> main.getFragmentManager().findFragmentById(R.id.layout_scan_container) instanceof SystemStatusFixAllFragment);
        return main;
    }

    @Test
    public void homeScanButtonScansTheAppsAndTheStorageFiles() throws Exception {
        // The arguments pair file or app content with a detection name; the screen shows the
        // middle part of the name, so "3 Adware.Noisy.B" appears as "[Noisy]" and "9
        // Trojan.Fake.A" as "[Fake]".
        signatures("bad app", "9 Trojan.Fake.A", "bad file", "3 Adware.Noisy.B");
        install("com.example.bad", "bad app");
        install("com.example.good", "good app");
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "Download/bad.apk"), "bad file");
        // Same content as bad.apk, but the assertions below only look for bad.apk.
        write(new File(storage, "Download/bad.txt"), "bad file");
        includeSdCard(true);

        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        home.findViewById(R.id.scanNow).performClick();
        AntivirusMainActivity main = scan(shadowOf(home).getNextStartedActivity());

        String screen = texts(main);
        // The count is 3 with two apps installed, while the quick scan below, with the SD setting
        // off and the same two apps, shows 2.
        assertTrue(screen, screen.contains("Your device is at risk\nSecure browsing is off\nTap to turn it on\n3\napps scanned"));
        assertTrue(screen, screen.contains("This file needs attention\nbad.apk\nDetected as [Noisy]"));
        assertTrue(screen, screen.contains("This app is risky\ncom.example.bad\nDetected as [Fake]"));
        // A clean app gets no row at all.
        assertFalse(screen, screen.contains("com.example.good"));
    }

    @Test
    public void quickScanScansTheAppsOnlyThenReplaysStoredResults() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A", "bad file", "9 Trojan.Fake.B");
        install("com.example.bad", "bad app");
        install("com.example.good", "good app");
        write(new File(Environment.getExternalStorageDirectory(), "bad.apk"), "bad file");
        includeSdCard(false);

        String screen = texts(scan(null));
        assertTrue(screen, screen.contains("Your device is at risk\nSecure browsing is off\nTap to turn it on\n2\napps scanned"));
        assertTrue(screen, screen.contains("com.example.bad\nDetected as [Fake]"));

        // nothing asks for a new scan now: the next one answers from the stored results
        signatures();
        // The signatures were just emptied, so a fresh lookup could not name the bad app; seeing
        // "[Fake]" again shows the stored results being shown.
        screen = texts(scan(null));
        assertTrue(screen, screen.contains("com.example.bad\nDetected as [Fake]"));
    }

    @Test
    public void resultsOpenedFromHomeAndTheirActions() throws Exception {
        signatures("bad 1", "9 Trojan.Fake.A", "bad 2", "8 Trojan.Fake.B");
        install("com.example.bad1", "bad 1");
        install("com.example.bad2", "bad 2");
        // Fills the stored results that the home screen's status panel opens below.
        scan(null);
        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        home.findViewById(R.id.LinearLayoutSystemStatusInfo).performClick();
        SystemStatusFixAllActivity results = Robolectric.buildActivity(SystemStatusFixAllActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // Ignore adds the package to the safe list and removes its row; the row may not leave at
        // once, so the check waits for it.
        row(results, R.id.listViewScanResult, "com.example.bad1").findViewById(R.id.textViewIgnore).performClick();
        await(() -> !texts(results).contains("com.example.bad1"));
        assertTrue(SafeListHelper.getSafeListPackageNames(results).contains("com.example.bad1"));

        // Uninstall only sends the system's ACTION_DELETE request with a "package:" URI; the app
        // stays installed until the broadcast further down.
        row(results, R.id.listViewScanResult, "com.example.bad2").findViewById(R.id.textViewUninstall).performClick();
        Intent uninstall = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad2", uninstall.getDataString());

        results.findViewById(R.id.footerButton).performClick(); // fix all
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:com.example.bad2", shadowOf(results).getNextStartedActivity().getDataString());

        // the system uninstalls it: nothing is left, and the screen says so
        shadowOf(app().getPackageManager()).deletePackage("com.example.bad2");
        // The results screen listens for ACTION_PACKAGE_REMOVED; idling delivers it and removes
        // the last result, leaving "Your device is safe".
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bad2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(results).contains("Your device is safe\n"));
    }

    /** Opened to show the results (the scan notification's tap): the results show at once. */
    @Test
    public void resultsOpenedFromTheScanNotification() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A");
        install("com.example.bad", "bad app");
        // The first scan stores the results that the next launch replays.
        scan(null);
        // The show_scan_result extra opens straight to those results; scan() still waits for the
        // results fragment, which here is already the first one shown.
        String screen = texts(scan(new Intent(app(), AntivirusMainActivity.class).putExtra("show_scan_result", true)));
        assertTrue(screen, screen.contains("This app is risky\ncom.example.bad"));
    }

    /** A closed results screen takes no more uninstalls and keeps no trusted-list observer. */
    @Test
    public void closedResultsScreenLetsGoOfItsListeners() {
        // Two pause/resume cycles before destroy check that listeners added on resume are removed
        // on pause and do not pile up.
        Robolectric.buildActivity(SystemStatusFixAllActivity.class).setup().pause().resume().pause().stop().destroy();
        // Sent after destroy: if the screen still held its receiver it would handle a removal for
        // a closed screen.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        shadowOf(Looper.getMainLooper()).idle();
        // Empty means every observer the screen registered on the trusted-list URI was
        // unregistered by destroy.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(TrustedListContract.TrustedListColumns.CONTENT_URI).isEmpty());
    }

    @Test
    public void cancelStopsTheScanAndShowsWhatWasScanned() throws Exception {
        // No signatures and 60 clean apps keep the scan busy long enough for a cancel partway
        // through.
        signatures();
        for (int i = 0; i < 60; i++) install("com.example.app" + i, "app " + i);
        // Built without setup, so the user thread below is already waiting before onCreate starts
        // the scan.
        ActivityController<AntivirusMainActivity> controller = Robolectric.buildActivity(AntivirusMainActivity.class);
        AntivirusMainActivity main = controller.get();
        // A one-element array lets the lambda on the main thread hand the progress text back to
        // the test.
        String[] progress = new String[1];
        // the user cancels (and confirms) while the scan runs on
        Thread user = new Thread(() -> {
            while (ScanProgressFragment.scannedCount < 3) SystemClock.sleep(5);
            // Views and dialogs must be touched on the main thread, so the clicks are posted there
            // and run when the main looper next works its queue.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Captured before the cancel, while the progress fragment still shows.
                progress[0] = texts(main);
                main.findViewById(R.id.footerButton).performClick();
                // The confirm dialog is read on the next line in the same posted block, with no
                // looper pass between, so pending fragment transactions are run at once.
                main.getFragmentManager().executePendingTransactions();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            });
        });
        // A daemon thread cannot keep the JVM alive if the count never reaches 3.
        user.setDaemon(true);
        user.start();
        // Starts the scan; the user thread cancels once three apps are counted.
        controller.setup();
        await(() -> main.getFragmentManager().findFragmentById(R.id.layout_scan_container) instanceof SystemStatusFixAllFragment);

        // The progress screen showed a percentage line, a CANCEL button and a SCANNED label.
        assertTrue(progress[0], progress[0].matches("(?s).*\n\\d+%\nCANCEL\n.*") && progress[0].contains("SCANNED"));
        int scanned = ScanProgressFragment.scannedCount;
        // At least the three seen before the cancel and fewer than all 60, so the scan stopped
        // early.
        assertTrue(scanned + " scanned", scanned >= 3 && scanned < 60);
        // After 300 ms the count is unchanged, so the scan itself stopped rather than only its
        // screen.
        Thread.sleep(300);
        assertEquals(scanned, ScanProgressFragment.scannedCount);
        // The results report exactly the count at which the scan stopped.
        assertTrue(texts(main).contains("\n" + scanned + "\napps scanned"));
    }

    @Test
    public void theEndOfAScanIsLoggedAndTheLogsClear() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A");
        install("com.example.bad", "bad app");
        scan(null);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished scan posts notification id 1 with this title.
        assertEquals("Scan finished", shadowOf(notifications).getNotification(1).extras.getString("android.title"));

        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        String logs = open(home, SCAN_LOGS);
        // One app scanned and one risky app give "Scanned: 1" and "Risky: 1, needs attention: 0".
        assertTrue(logs, logs.contains("\nScanned: 1\nRisky: 1, needs attention: 0\n"));
        // SCAN_LOGS is cleared first, yet RECENT_ACTIVITIES still shows the entry afterwards, so
        // the two lists clear separately.
        for (int item : new int[] {SCAN_LOGS, RECENT_ACTIVITIES}) {
            assertTrue(open(home, item).contains("Quick scan completed\n"));
            home.findViewById(R.id.footerButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(texts(home).contains("Quick scan"));
        }
    }

    @Test
    public void trustedAppsAreNotLookedUp() throws Exception {
        signatures("bad app", "9 Trojan.Fake.A");
        install("com.example.bad", "bad app");
        // Holds the same bad content as com.example.bad, so only the trusted list can keep it out
        // of the results.
        install("com.example.trusted", "bad app");
        ContentValues trusted = new ContentValues();
        trusted.put("package_name", "com.example.trusted");
        // Written through the content resolver before the scan, so the scan reads it when it
        // starts.
        app().getContentResolver().insert(TrustedListContract.TrustedListColumns.CONTENT_URI, trusted);

        String screen = texts(scan(null));
        assertTrue(screen, screen.contains("com.example.bad"));
        assertFalse(screen, screen.contains("com.example.trusted"));
        // One entry, the untrusted bad app's; the trusted one never reached the lookup.
        assertEquals(1, ScanLists.quarantinedFiles.size());
    }

    @Test
    public void cloudScanFindsAnAppOnlyTheCloudListHolds() throws Exception {
        // One SHA-1 per line; the only entry is the hash of com.example.cloud's content, which has
        // no local signature.
        File cloudList = write(new File(app().getFilesDir(), "cloud.txt"), sha1("cloud only") + "\n");
        // Try-with-resources closes the StandIns server when the block ends, before the log check
        // below.
        try (StandIns cloud = StandIns.start("cloud_lookup.py 8703 " + cloudList)) {
            // Waits until UDP port 8703, which was handed to the script above, is open before
            // scanning.
            StandIns.awaitUdp(8703);
            signatures("bad app", "9 Trojan.Fake.A");
            install("com.example.cloud", "cloud only");
            install("com.example.bad", "bad app");
            install("com.example.good", "good app");
            // Both cloud settings are on so this scan uses the cloud lookup.
            PreferenceManager.getDefaultSharedPreferences(app()).edit()
                    .putBoolean("cloud_scan", true).putBoolean("cloud_scan_always", true).commit();

            String screen = texts(scan(null));
            // Found only through the cloud list, since no local signature matches "cloud only".
            assertTrue(screen, screen.contains("This app is risky\ncom.example.cloud"));
            assertTrue(screen, screen.contains("com.example.bad\nDetected as [Fake]"));
            assertFalse(screen, screen.contains("com.example.good"));
        }
        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // The log names the scan type, here "Cloud scan completed" where the quick scans log
        // "Quick scan completed".
        assertTrue(open(home, SCAN_LOGS).contains("Cloud scan completed\n"));
    }
}
