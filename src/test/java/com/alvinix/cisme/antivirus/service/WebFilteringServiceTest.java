/*
 * Drives the web filtering service end to end. The settings checkbox starts it, and it reads
 * bookmarks from a content provider registered under the browser authority. It rates each host
 * through a URL rating server on port 8704, and for a blocked bookmark opens a popup whose confirm
 * button deletes that bookmark. The first test also checks that a boot broadcast starts the
 * service again and that a second click stops it. The second test checks that a bookmark with no
 * host is never scanned.
 */
package com.alvinix.cisme.antivirus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.alvinix.cisme.antivirus.db.util.BlockedItemHelper;
import com.alvinix.cisme.antivirus.ui.activity.SecureBrowsingPopUpActivity;
import com.alvinix.cisme.antivirus.ui.activity.SettingsActivity;
import com.mobifone.antivirus.R;
import com.mobifone.antivirus.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebFilteringServiceTest {

    /** The browser's bookmarks, newest first by date. */
    public static class Bookmarks extends ContentProvider {
        /**
         * Static and shared across instances and tests, so each test clears and refills it before
         * registering the provider.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"url", "date"});
            rows.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            int before = rows.size();
            rows.removeIf(row -> ((String) row[0]).contains(args[0].replace("%", "")));
            return before - rows.size();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void webFilteringOnBlockedBookmarkOpensPopupWhoseYesRemovesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bookmarks.rows.clear();
        Bookmarks.rows.addAll(Arrays.asList(new Object[] {"http://news.example/", 1000L},
                new Object[] {"http://www.casino.example/poker", 2000L}));
        Robolectric.setupContentProvider(Bookmarks.class, "com.android.chrome.browser");
        // Enables block type 2; with it on, the casino bookmark is the one the popup later
        // removes.
        BlockedItemHelper.addBlockType(app, 2);

        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.layout_settings_antivirus_container);
        CheckBoxPreference webFiltering = (CheckBoxPreference) page.findPreference("secure_browsing");
        // Checking the box starts the service; Robolectric only records the intent, which is then
        // used to build the service.
        webFiltering.performClick(page.getPreferenceScreen());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WebFilteringService.class.getName(), start.getComponent().getClassName());

        Intent popup = null;
        // The rating server must be listening before the service starts, since the scan runs while
        // the server is up and the service is destroyed before the server closes.
        try (StandIns urlRating = StandIns.start("url_rating_server.py 8704")) {
            StandIns.awaitPort(8704);
            ServiceController<WebFilteringService> service = Robolectric.buildService(WebFilteringService.class, start).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Scans run off the main thread, so the popup is polled up to 100 times at 100 ms
            // each, about ten seconds in all.
            for (int i = 0; i < 100 && popup == null; i++) {
                Thread.sleep(100);
                popup = shadowOf(app).getNextStartedActivity();
            }
            service.destroy();
        }
        assertNotNull(popup);
        assertEquals(SecureBrowsingPopUpActivity.class.getName(), popup.getComponent().getClassName());
        Robolectric.buildActivity(SecureBrowsingPopUpActivity.class, popup).setup();
        // Clicking this dialog button deletes the casino bookmark, leaving only the news bookmark.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextViewCustomUninstall).performClick();
        assertEquals(1, Bookmarks.rows.size());
        assertEquals("http://news.example/", Bookmarks.rows.get(0)[0]);

        // still on after a restart of the device
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver starts the SD card service before the web filtering service, and the
        // recorded starts are read in that order.
        assertEquals(SDCardControllerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(WebFilteringService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second click unchecks the preference and stops the service.
        webFiltering.performClick(page.getPreferenceScreen());
        assertEquals(WebFilteringService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aBookmarkWithoutAHostIsNotScanned() throws Exception {
        Bookmarks.rows.clear();
        Bookmarks.rows.add(new Object[] {"chrome://newtab", 1000L});
        Robolectric.setupContentProvider(Bookmarks.class, "com.android.chrome.browser");
        ServiceController<WebFilteringService> service = Robolectric.buildService(WebFilteringService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        service.destroy();
        assertTrue(ShadowLog.getLogsForTag("SingleScanHelper").isEmpty());
    }
}
