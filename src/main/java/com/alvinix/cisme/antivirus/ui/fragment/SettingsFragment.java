package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.service.AutoVirusDbUpdaterService;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.service.WebFilteringService;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.mobifone.antivirus.R;

import java.util.Date;

/**
 * The settings screen (xml/pref_settings), shown from the drawer and as SettingsActivity's default
 * page. It writes the default SharedPreferences, which AppPreferences reads, and starts or stops
 * what a changed setting drives.
 */
public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        // Only real-time protection gets a change listener that may veto the new value. Every
        // other setting is stored as it is and handled in onSharedPreferenceChanged.
        findPreference(getString(R.string.setting_real_time_protection_key)).setOnPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause. Changes made while the
        // screen is not resumed are not acted on here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.primary_blue, R.color.primary_blue_dark);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Real-time protection is turned on through AppPreferences, whose premium check may refuse it;
     * the box is ticked only if it was turned on.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Turning the setting off is always accepted.
        if (!(Boolean) newValue) {
            return true;
        }
        AppPreferences.getInstance(getActivity()).enableRealTimeProtection();
        return AppPreferences.getInstance(getActivity()).isRealTimeProtectionEnabled();
    }

    /** Runs after the new value is stored, so the code it calls reads the new value. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Context context = getActivity();
        if (key.equals(getString(R.string.setting_real_time_protection_sd_key))) {
            startOrStop(context, SDCardControllerService.class, prefs.getBoolean(key, false));
        } else if (key.equals(getString(R.string.setting_secure_browsing_key))) {
            startOrStop(context, WebFilteringService.class, prefs.getBoolean(key, false));
        } else if (key.equals(getString(R.string.setting_system_notification_key))) {
            // As BootCompletedReceiver: 99 is the status notification's id.
            if (prefs.getBoolean(key, false))
                NotificationHelper.showStatusNotification(context);
            else
                NotificationHelper.cancelNotification(context, 99);
        } else if (key.equals(getString(R.string.setting_auto_update_key))) {
            // As BootCompletedReceiver: arms the update alarm when automatic update is on.
            AutoVirusDbUpdaterService.scheduleUpdates(context);
        } else if (key.equals("private_numbers_blocked")) {
            // As SettingCheckedListener: CallHistoryAdapter reads when private numbers began to be blocked.
            prefs.edit().putLong("private_numbers_blocked_time", new Date().getTime()).commit();
        } else if ((key.equals("cloud_scan_wifi") || key.equals("cloud_scan_always")) && prefs.getBoolean(key, false)) {
            // The two network choices exclude each other.
            ((CheckBoxPreference) findPreference(key.equals("cloud_scan_wifi") ? "cloud_scan_always" : "cloud_scan_wifi")).setChecked(false);
        }
    }

    private static void startOrStop(Context context, Class service, boolean on) {
        Intent intent = new Intent(context, service);
        // A true value starts the service and false stops it, following the stored setting.
        if (on)
            context.startService(intent);
        else
            context.stopService(intent);
    }
}
