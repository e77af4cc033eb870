/*
 * Checks the secure-browsing row of the system status screen end to end: a click turns the setting
 * on, starts WebFilteringService, removes the row and shows a hint window. The hint's right button
 * closes it, opens accessibility settings and starts AccessibilityHintPageService, whose command
 * shows a toast. Once the accessibility settings list the app's WindowChangeDetectingService, a
 * new hint adds no window.
 */
package com.alvinix.cisme.antivirus.accessibility;

import static com.alvinix.cisme.antivirus.ScanFixture.row;
import static com.alvinix.cisme.antivirus.ScanFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.alvinix.cisme.antivirus.service.AccessibilityHintPageService;
import com.alvinix.cisme.antivirus.service.WebFilteringService;
import com.alvinix.cisme.antivirus.ui.activity.SystemStatusFixAllActivity;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityHintOverlayTest {

    @Test
    public void systemStatusSecureBrowsingRowTurnsItOnAndShowsTheHintUnlessTheServiceItChecksIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow window manager lists every view added as a window, so counting its views
        // detects the hint overlay.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        SystemStatusFixAllActivity status = Robolectric.setupActivity(SystemStatusFixAllActivity.class);
        // Windows present before the click; the hint is expected to appear at this index.
        int screens = windows.getViews().size();
        row(status, R.id.listViewScanResult, "Secure browsing is off").performClick();
        // Runs what the click posted to the main thread before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.setting_secure_browsing_key), false));
        assertEquals(WebFilteringService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(texts(status).contains("Secure browsing is off"));

        // The view at index screens is the hint overlay; its right button dismisses it.
        windows.getViews().get(screens).findViewById(R.id.right_Button).performClick();
        assertEquals(screens, windows.getViews().size());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent page = shadowOf(app).getNextStartedService();
        assertEquals(AccessibilityHintPageService.class.getName(), page.getComponent().getClassName());
        // Creates the page service with the intent that was started and delivers one start
        // command, with flags 0 and start id 1.
        Robolectric.buildService(AccessibilityHintPageService.class, page).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        ContentResolver settings = app.getContentResolver();
        // Turns accessibility on and lists the app's detecting service as the second of two
        // colon-separated entries, so the check has to look past the first.
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:com.alvinix.cisme.antivirus/com.alvinix.cisme.antivirus.service.WindowChangeDetectingService");
        // With that service enabled, show adds no window, so the count stays at its earlier value.
        new HintController(new AccessibilityHintOverlay(app)).show();
        assertEquals(screens, windows.getViews().size());
    }
}
