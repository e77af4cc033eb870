/*
 * Opens the settings screen from the drawer and checks that each listed preference key exists. It
 * then checks that clicking some keys sets off their work: the SD card service starts, a
 * notification with id 99 appears, an alarm is aimed at AutoUpdateVirusDBReceiver,
 * cloud_scan_always unticks cloud_scan_wifi, and real-time protection ends off after two clicks.
 * Each check reads the result of the click just before it.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.alvinix.cisme.antivirus.receiver.AutoUpdateVirusDBReceiver;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void drawerSettingsHoldEveryKeyTheCodeReadsAndChangesDriveTheirJobs() {
        Application app = RuntimeEnvironment.getApplication();
        NavigationDrawerActivity drawer = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // The settings row is found by its text resource instead of a fixed position.
        // onNaviItemSelected is then called directly with a null view instead of a tap.
        for (int i = 0; i < drawer.navigationDrawerItems.size(); i++) {
            if (drawer.navigationDrawerItems.get(i).getmItemText() == R.string.action_settings) drawer.onNaviItemSelected(null, i);
        }
        // Commits the fragment transaction before findFragmentById reads the content frame.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment settings = (PreferenceFragment) drawer.getFragmentManager().findFragmentById(R.id.content_frame);
        for (String key : new String[] {"real_time_protection", "real_time_protection_sd", "include_sd_card", "cloud_scan",
                "cloud_scan_wifi", "cloud_scan_always", "auto_update", "auto_update_wifi", "private_numbers_blocked",
                "system_notification", "call_blocking_notification", "secure_browsing", "secure_wifi"}) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, settings.findPreference(key));
        }

        click(settings, "real_time_protection_sd");
        // getNextStartedService takes the intent off the queue, so this reads the service started
        // by this click.
        assertEquals(SDCardControllerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(settings, "system_notification");
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(99));
        click(settings, "auto_update");
        // The alarm's PendingIntent is unwrapped through its shadow to reach the saved intent and
        // its target component.
        assertEquals(AutoUpdateVirusDBReceiver.class.getName(), shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        click(settings, "cloud_scan");
        click(settings, "cloud_scan_always");
        // After cloud_scan and then cloud_scan_always are clicked, cloud_scan_wifi must be
        // unchecked.
        assertFalse(((CheckBoxPreference) settings.findPreference("cloud_scan_wifi")).isChecked());
        // real-time protection goes off, and the premium gate keeps it off
        click(settings, "real_time_protection");
        click(settings, "real_time_protection");
        assertFalse(((CheckBoxPreference) settings.findPreference("real_time_protection")).isChecked());
    }

    private static void click(PreferenceFragment settings, String key) {
        // performClick on a Preference needs the screen that holds it. For a checkbox this toggles
        // the value and runs its change listener.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }
}
