/*
 * Runs the virus database update against a local HTTP server. The server is started once per class
 * on port 8702 and serves whatever the tests write into a temporary folder. Tests write a
 * bases.cvd built by database() and trigger an update from the fix-all screen, from
 * EntranceActivity at start-up, or from the alarm set at boot. Each then waits through await for
 * the toast, dialog, notification or stored version that proves the update. Other tests call
 * BasesUpdater directly: the version file parser, the version comparison, the checksum check, and
 * a FileDownloader started as its screen finishes.
 */
package com.alvinix.cisme.antivirus.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.NotificationItem;

import com.alvinix.cisme.antivirus.model.ScanCategory;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;
import com.alvinix.cisme.antivirus.ui.activity.SystemStatusFixAllActivity;
import com.alvinix.cisme.antivirus.util.VirusDatabase;
import com.alvinix.firstjni.FirstJni;
import com.mobifone.antivirus.R;
import com.mobifone.antivirus.StandIns;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The virus database update against the update stand-in, which serves the database the test
 * writes to its folder (and the version file made from it, unless the test writes one).
 */
@RunWith(RobolectricTestRunner.class)
public class VirusDbUpdateTest {

    @ClassRule
    public static final TemporaryFolder served = new TemporaryFolder();
    private static StandIns server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The folder's root is what the server serves, so files written there later are served
        // without a restart.
        server = StandIns.start("update_server.py 8702 " + served.getRoot());
        // Waits until the port accepts connections, so the first test does not race the server's
        // start.
        StandIns.awaitPort(8702);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server process once, after every test in the class has run.
        server.close();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Layout: a comment line, one line per signature, then four bytes holding the version's low
     * byte, its high byte and two zeros. Version 2 gives 02 00 00 00; version 300 (0x12C) gives 2C
     * 01 00 00.
     */
    static byte[] database(int version, String... signatures) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("# test signatures\n".getBytes("UTF-8"));
        for (String line : signatures) out.write((line + "\n").getBytes("UTF-8"));
        out.write(new byte[] {(byte) version, (byte) (version >> 8), 0, 0});
        return out.toByteArray();
    }

    static String sha1(byte[] data) throws Exception {
        // The BigInteger is positive because of signum 1, and %040x pads it to 40 hex digits, so
        // leading zero bytes of the digest keep their place.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
    }

    static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Runs the main looper until the condition holds (the downloads run on their own threads). */
    static void await(BooleanSupplier condition) throws Exception {
        // Runs up to 200 rounds of 50 ms, about 10 seconds in all. Each round idles the main
        // looper, so callbacks posted from the worker threads get to run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    private void prefs(boolean autoUpdate) {
        // The disclaimer is marked accepted and the database marked not up to date, so the update
        // fix item shows; each test chooses auto_update.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_accepted_disclamer", true)
                .putBoolean("virus_db_up_to_date", false).putBoolean("auto_update", autoUpdate).commit();
    }

    /** Opens the results screen and taps its "new virus database" fix item. */
    private static void tapUpdateItem() {
        SystemStatusFixAllActivity activity = Robolectric.setupActivity(SystemStatusFixAllActivity.class);
        ListView list = activity.findViewById(R.id.listViewScanResult);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only items whose scan type is UPDATE are clicked. If none is listed, nothing is
            // clicked and the caller's await fails.
            if (item instanceof ScannableItemInfo && ((ScannableItemInfo) item).scanType == ScanCategory.UPDATE) {
                // getView builds a fresh row view, and clicking it runs the row's click listener.
                adapter.getView(i, null, list).performClick();
                shadowOf(Looper.getMainLooper()).idle(); // shows the dialog the download thread then updates
            }
        }
    }

    private static String latestDialogButton() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no dialog exists or the last one is closed, so await keeps polling.
        return dialog == null || !dialog.isShowing() ? null : dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the status text inside the latest dialog, or gives null when that dialog lacks the
        // view.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.text_view_status_definition);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void fixItemDownloadsTheNewerDatabase() throws Exception {
        prefs(false);
        // Leaves an installed database at version 1, the value the later assertions compare
        // against.
        new VirusDatabase(app).checkValidity();
        byte[] payload = "newly listed payload".getBytes("UTF-8");
        File listed = new File(app.getFilesDir(), "listed.apk");
        write(listed, payload);
        // The signature line is the payload's SHA-1, threat level 9 and a name, served as version
        // 2 over the installed version 1.
        write(new File(served.getRoot(), "bases.cvd"), database(2, sha1(payload) + " 9 Trojan.NewSample.A"));

        tapUpdateItem();
        // Waits for the dialog's positive button to read Update before pressing it.
        await(() -> "Update".equals(latestDialogButton()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> "Virus database version: 2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, VirusDatabase.getDatabaseVersion(app));
        // ScanFile returns JSON. Threat level 9 from the new signature shows that the downloaded
        // database is the one loaded.
        JSONObject hit = new JSONObject(FirstJni.getInstance(app).ScanFile(listed.getPath()));
        assertEquals(9, hit.getInt("threat_level"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("com.alvinix.update.last_check_date", 0) > 0);
        List<NotificationItem> log = new ArrayList<>();
        ActivityLog.getRecentActivities(app, log);
        // The newest log entry sits at index 0.
        assertEquals("Virus database updated to version 2", log.get(0).summary);
    }

    @Test
    public void fixItemSaysWhenCurrentOrOffline() throws Exception {
        prefs(false);
        new VirusDatabase(app).checkValidity();
        // The served version 1 equals the installed one, so the check must report the database as
        // up to date.
        write(new File(served.getRoot(), "bases.cvd"), database(1));
        tapUpdateItem();
        await(() -> "The virus database is up to date".equals(ShadowToast.getTextOfLatestToast()));

        prefs(false); // the item shows again
        // Without an active network, the same tap must end in the offline message inside the
        // dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapUpdateItem();
        await(() -> "The update failed: no internet connection.".equals(dialogMessage()));
    }

    @Test
    public void startUpCheckUpdatesAndNotifies() throws Exception {
        prefs(true);
        write(new File(served.getRoot(), "bases.cvd"), database(3));
        Robolectric.setupActivity(EntranceActivity.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The start-up check runs off the main thread, so this waits for any notification to be
        // posted.
        await(() -> shadowOf(notifications).size() > 0);
        assertEquals("Virus database updated: 3",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void alarmSetAtBootUpdatesAndNotifies() throws Exception {
        prefs(true);
        new VirusDatabase(app).checkValidity();
        write(new File(served.getRoot(), "bases.cvd"), database(4));
        // The boot broadcast schedules the alarm. Sending its PendingIntent directly fires the
        // update without waiting for the alarm time.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The version is awaited first, then the notification separately, since the database can
        // land before the notification is posted.
        await(() -> VirusDatabase.getDatabaseVersion(app) == 4);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "Virus database updated: 4".equals(shadowOf(n).getContentText().toString())));
    }

    @Test
    public void shippedDatabaseIsPutInPlaceWhenNoneIsThere() throws Exception {
        Robolectric.setupActivity(EntranceActivity.class);
        // With nothing in the files folder yet, start-up installs the shipped database, version 1.
        assertEquals(1, VirusDatabase.getDatabaseVersion(app));
        write(new File(app.getFilesDir(), "bases.cvd"), database(5));
        Robolectric.setupActivity(EntranceActivity.class);
        // A version-5 file already in place survives a second start-up, so the shipped copy is put
        // in place only when none is there.
        assertEquals(5, VirusDatabase.getDatabaseVersion(app));
    }

    @Test
    public void versionFileIsReadByKey() throws Exception {
        File version = new File(app.getFilesDir(), "VERSION");
        // The input mixes known keys with an escaped \n inside app_msg, an unknown key and a blank
        // line. Only the four known values must be read, and the \n becomes a real line break.
        write(version, "app=12\napp_msg=New\\nrelease\nunknown=1\n\nvirusdb=7\nvirusdb_md5=0123abcd\n".getBytes("UTF-8"));
        BasesUpdater updater = new BasesUpdater(app, new String[] {"bases.cvd"});
        updater.parseVersionFile(version);
        assertEquals(12, updater.versionInfo.appVersion);
        assertEquals("New\nrelease", updater.versionInfo.appMessage);
        // virusDbVersion is a float, and delta 0 asks for an exact match.
        assertEquals(7f, updater.versionInfo.virusDbVersion, 0);
        assertEquals("0123abcd", updater.versionInfo.virusDbMd5);
    }

    @Test
    public void onlyANewerServerVersionIsOutOfDate() throws Exception {
        prefs(false);
        new VirusDatabase(app).checkValidity();
        BasesUpdater updater = new BasesUpdater(app, new String[] {"bases.cvd"});
        // VersionInfo is an inner class, so it is created through the updater instance.
        updater.versionInfo = updater.new VersionInfo();
        // Server versions 0 and 1 are not above the installed 1, so each counts as current and the
        // stored flag turns true. Version 2 below is newer, so both turn false.
        for (float server : new float[] {0, 1}) {
            updater.versionInfo.virusDbVersion = server;
            assertTrue(updater.isVersionCurrent());
            assertTrue(AppPreferences.getInstance(app).isVirusDbUpToDate());
        }
        updater.versionInfo.virusDbVersion = 2;
        assertFalse(updater.isVersionCurrent());
        assertFalse(AppPreferences.getInstance(app).isVirusDbUpToDate());
    }

    @Test
    public void aDatabaseFailingItsChecksumIsRefused() throws Exception {
        prefs(false);
        new VirusDatabase(app).checkValidity();
        File downloaded = new File(app.getFilesDir(), "tmp_bases");
        write(downloaded, database(2));
        BasesUpdater updater = new BasesUpdater(app, new String[] {"bases.cvd"});
        updater.versionInfo = updater.new VersionInfo();
        // Each checksum in this loop fails to match the downloaded file. After each onDownloaded,
        // the installed version must still be 1.
        for (String md5 : new String[] {"", "00000000000000000000000000000000"}) {
            updater.versionInfo.virusDbMd5 = md5;
            updater.onDownloaded(downloaded);
            assertEquals(1, VirusDatabase.getDatabaseVersion(app));
        }
    }

    @Test
    public void aDownloadWithItsDialogStartsWhileTheScreenCloses() throws Exception {
        prefs(false);
        SystemStatusFixAllActivity activity = Robolectric.setupActivity(SystemStatusFixAllActivity.class);
        // The screen is finished before startDownload. The progress dialog must still show its
        // checking message without anything failing.
        activity.finish();
        new FileDownloader(activity, new Handler(Looper.getMainLooper())).startDownload(
                new BasesUpdater(activity, new String[] {"bases.cvd"}), new String[0], new String[0], true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.update_checking), dialogMessage());
    }
}
