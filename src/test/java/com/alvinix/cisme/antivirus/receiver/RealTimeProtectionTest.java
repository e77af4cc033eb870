/*
 * Drives real-time protection of installed apps through package broadcasts, a scan request and the
 * pop-up the scan opens. Each test starts with the disclaimer accepted, a scan database built from
 * the risky bytes, and an app carrying those bytes installed. Scans run off the main thread, so
 * the helpers wait for the recorded activity start before building the pop-up from it. The
 * pop-up's buttons then act on the shared state: the safe list, the scan result table
 * "scanresultapps", the activity log and the static ProcessKiller.
 */
package com.alvinix.cisme.antivirus.receiver;

import static com.alvinix.cisme.antivirus.scan.ScanFixtures.await;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.deliver;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.installApp;
import static com.alvinix.cisme.antivirus.scan.ScanFixtures.useDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.ScanRecord;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.process.ProcessKiller;
import com.alvinix.cisme.antivirus.service.VirusScanService;
import com.alvinix.cisme.antivirus.ui.activity.RealTimeProtectionPopUpActivity;
import com.mobifone.antivirus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Real-time protection of apps: the package broadcasts and the scan request. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeProtectionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The database and the installed app both use these bytes, so the tests expect the app to be
     * reported as risky.
     */
    private final byte[] risky = "risky app".getBytes();

    @Before
    public void setUp() throws Exception {
        // Without the accepted disclaimer flag the scans the tests wait for may not run, so it is
        // committed before anything else.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_accepted_disclamer", true).commit();
        useDatabase(app, risky);
        installApp(app, "com.example.risky", "Risky Sample", risky);
    }

    @After
    public void stopKiller() {
        // ProcessKiller is reached through static calls, so it is stopped after each test to keep
        // a running killer from acting in the next one.
        ProcessKiller.stop();
    }

    private void packageBroadcast(String action, Class<?> receiver) {
        // Package broadcasts carry the package as a "package:<name>" URI, which the receivers read
        // to find the app.
        deliver(app, new Intent(action, Uri.parse("package:com.example.risky")), receiver);
    }

    /** The pop-up the scan opened (waiting for the scan). */
    private Dialog popUp() throws Exception {
        // The scan runs on another thread, so this waits until it has recorded a start of the
        // pop-up activity before taking that intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(RealTimeProtectionPopUpActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The activity shows its content as a dialog, so the latest dialog is the one it just
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    private String killed() {
        // The shadow ActivityManager records the package last passed to killBackgroundProcesses,
        // which tells the test what ProcessKiller killed.
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void riskyAppOpensThePopUpWhoseIgnoreTrustsIt() throws Exception {
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, PackageInstallReceiver.class);
        Dialog dialog = popUp();
        assertEquals("Risky Sample", ((TextView) dialog.findViewById(R.id.TextViewCustomAppName)).getText().toString());
        assertEquals("(Risky)", ((TextView) dialog.findViewById(R.id.TextViewCustomVerdict)).getText().toString());
        assertEquals("RISKY", ((TextView) dialog.findViewById(R.id.TextViewCustomDangerType)).getText().toString());
        // The kill also happens off the test thread, so the test waits for it rather than checking
        // once.
        await(() -> "com.example.risky".equals(killed()));
        List<ScanRecord> log = new ArrayList<>();
        await(() -> { ActivityLog.loadScanResults(app, log); return !log.isEmpty(); });
        assertEquals(1, log.get(0).riskCount); // the scan log counts the risky app

        // Ignore is expected to put the package on the safe list at once; the assertion right
        // after needs no wait.
        dialog.findViewById(R.id.TextViewCustomIgnore).performClick();
        assertTrue(SafeListHelper.getSafeListPackageNames(app).contains("com.example.risky"));
        // The sleeps give the killer thread time to act; the final assertion expects the new
        // package not to be killed, so the last killed package stays the risky one.
        Thread.sleep(50);
        ProcessKiller.setPackageName("com.example.other");
        Thread.sleep(50);
        assertEquals("com.example.risky", killed());
    }

    @Test
    public void trustedAppIsNotReportedAgain() throws Exception {
        ScannableItemInfo trusted = new ScannableItemInfo();
        // The safe list entry is keyed by the package name stored in label.
        trusted.label = "com.example.risky";
        SafeListHelper.addToSafeList(app, trusted);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, PackageInstallReceiver.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted by the background scan, so the test waits for it before
        // reading its text.
        await(() -> shadowOf(notifications).size() > 0);
        assertEquals("Your device is safe: Risky Sample",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // An app on the safe list is expected to leave no row in the scan result table.
        assertEquals(0, new ScannableItemDao(app).queryItems("scanresultapps").size());
    }

    @Test
    public void scanRequestReachesTheScanService() throws Exception {
        // An explicit intent to the request receiver, with the package in its data, just as a
        // package broadcast would carry it.
        app.sendBroadcast(new Intent(app, PackageInstallRequestReceiver.class).setData(Uri.parse("package:com.example.risky")));
        // Runs the receiver, which starts the scan service; that start is only recorded, so the
        // test creates the service itself from the same intent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(VirusScanService.class.getName(), request.getComponent().getClassName());
        // Flags 0 and start id 1 stand in for the first start of the service.
        Robolectric.buildService(VirusScanService.class, request).create().startCommand(0, 1);
        assertEquals("Risky Sample", ((TextView) popUp().findViewById(R.id.TextViewCustomAppName)).getText().toString());
    }

    @Test
    public void uninstallingTheAppRemovesItsResults() throws Exception {
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, PackageInstallReceiver.class);
        Dialog dialog = popUp();
        // popUp waited for the scan, so by now its single result row has been stored.
        assertEquals(1, new ScannableItemDao(app).queryItems("scanresultapps").size());
        dialog.findViewById(R.id.TextViewCustomUninstall).performClick();
        // Uninstall only starts the system delete screen for the package URI; the started intent
        // is recorded, not run.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.risky", uninstall.getDataString());

        // The test removes the package from the shadow package manager itself before the removal
        // broadcast, as the system would after a real uninstall.
        shadowOf(app.getPackageManager()).deletePackage("com.example.risky");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, PackageUninstallReceiver.class);
        // The removal broadcast is expected to delete the app's stored results, leaving the table
        // empty.
        List<?> results = new ScannableItemDao(app).queryItems("scanresultapps");
        assertEquals(0, results.size());
    }

    /** A closed pop-up no longer takes removals from the local broadcasts. */
    @Test
    public void closedPopUpLetsGoOfItsReceiver() {
        // The extras are those a scan puts on the pop-up intent; setup then destroy runs the whole
        // lifecycle, including any receiver registration and release.
        RealTimeProtectionPopUpActivity popUp = Robolectric.buildActivity(RealTimeProtectionPopUpActivity.class,
                new Intent().putExtra("package_name", "com.example.risky").putExtra("verdict", "Risky").putExtra("type", 2)).setup().destroy().get();
        // sendBroadcastSync delivers on the calling thread before returning, so a receiver still
        // registered would already have run.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.risky")));
        // A receiver that handled the removal would have finished the activity; isFinishing
        // staying false shows none did.
        assertFalse(popUp.isFinishing());
    }
}
