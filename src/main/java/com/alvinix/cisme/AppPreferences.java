/*
 * Keeps the app's settings in the default SharedPreferences behind one process-wide instance, with
 * typed getters and setters for licence, scan, update, cloud-scan, protection and call-blocking
 * values. Every setter writes through the single shared editor and calls commit(), so the value is
 * stored before the method returns; four setters hand back commit's result. Getters read straight
 * from the preferences with a fixed default per key. Some keys are the string constants below,
 * others are looked up from string resources through the stored context, so the same resource must
 * be used on both the read and the write side.
 */
package com.alvinix.cisme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.alvinix.cisme.antivirus.service.WebFilteringService;
import com.alvinix.cisme.antivirus.util.AppContextHolder;
import com.mobifone.antivirus.R;

public final class AppPreferences {
	
	private static final String LICENCE_REMAINING_DAYS = "licence_remaining_days";
	private static final String IS_ACCEPTED_DISCLAMER = "is_accepted_disclamer";
	private static final String ATTEMPT_COUNT = "attempt_count";
	private static final String DATE_CHANGED_BY_USER = "date_changed_by_user";
	/**
	 * Read by getLastUpdateCheckDate; no setter in this class writes it, so it can only be set
	 * through saveLongValue with this same key string.
	 */
	private static final String LAST_CHECK_DATE = "com.alvinix.update.last_check_date";
	private static final String SCHEDULE_SCAN_PROP = "schedule_scan_prop";

	private static final String QUICK_SCAN_NEEDED = "quick_scan_needed";
	private static final String IS_ENGINE_INITIALIZED = "is_engine_initialized";
	private static final String VIRUS_DB_UP_TO_DATE = "virus_db_up_to_date";
	private static final String ALERT_DIALOG_COUNT = "alert_dialog_count";
	private static final String IS_SHOWCASE_SEEN = "is_showcase_seen";

	private static final String AUTO_UPDATE_WIFI = "auto_update_wifi";
	private static final String CLOUD_SCAN = "cloud_scan";
	private static final String CLOUD_SCAN_ALWAYS = "cloud_scan_always";
	private static final String CLOUD_SCAN_WIFI = "cloud_scan_wifi";

	private static final String MAX_ATTEMPT_COUNT_EXCEEDED_START = "max_attempt_count_exceeded_start";

	/**
	 * Holds one of the three state strings below, written only by the setSystemState methods.
	 */
	private static final String SYSTEM_STATE = "system_state";
	private static final String STATE_DANGEROUS = "dangerous";
	private static final String STATE_RISKY = "risky";
	private static final String STATE_SAFE = "safe";
	
	// Call Blocker literals
	private static final String PRIVATE_NUMBERS_BLOCKED = "private_numbers_blocked";

    /**
     * The context from the first getInstance call; it resolves resource-based keys and shows
     * toasts for the life of the instance.
     */
    public Context context;

	private static AppPreferences instance;

	/**
	 * Created once in the constructor and reused by every setter, so each put is followed at once
	 * by its own commit.
	 */
	public SharedPreferences.Editor editor;
	public SharedPreferences sharedPreferences;
	
	private AppPreferences(Context context) {
		this.context = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor 			  = sharedPreferences.edit();
	}

    /**
     * The class lock makes the null check and creation atomic, so only one instance is ever built;
     * any context passed after the first call is ignored.
     */
    public static AppPreferences getInstance(Context context) {
    	synchronized (AppPreferences.class) {
    		if (instance == null) {
    			instance = new AppPreferences(context);
    		}
    		return instance;
		}
    }

    public final void setShowcaseSeen() {
    	editor.putBoolean(IS_SHOWCASE_SEEN, true).commit();
    }

	public final void setAttemptCount(int attemptCount) {
		editor.putInt(ATTEMPT_COUNT, attemptCount).commit();
	}

	/**
	 * Returns commit's result: true when the new value was written to storage.
	 */
	public final boolean setCloudScanAlways(final boolean status) {
		return editor.putBoolean(CLOUD_SCAN_ALWAYS, status).commit();
	}

	public final void setDateChangedByUser(final boolean dateChangedByUser) {
		editor.putBoolean(DATE_CHANGED_BY_USER, dateChangedByUser).commit();
	}
	
	public final void setMaxAttemptCountExceededStart(long maxAttemptCountExceededStart) {
		editor.putLong(
                       MAX_ATTEMPT_COUNT_EXCEEDED_START, 
                       maxAttemptCountExceededStart).commit();
	}

	public final void setEngineInitialized(boolean isEngineInitialized) {
		editor.putBoolean(IS_ENGINE_INITIALIZED, isEngineInitialized).commit();
	}

	/**
	 * Kept as the string it is given, with no parsing or range check.
	 */
	public final void setLicenceRemainingDays(String remainingDays) {
		editor.putString(LICENCE_REMAINING_DAYS, remainingDays).commit();
	}

	public final boolean setCloudScanWifi(final boolean status) {
		return editor.putBoolean(CLOUD_SCAN_WIFI, status).commit();
	}

	public final void setSystemStateRisky() {
		editor.putString(SYSTEM_STATE, STATE_RISKY).commit();
	}

	public final void setVirusDbUpToDate(boolean isVirusDbUpToDate) {
		editor.putBoolean(VIRUS_DB_UP_TO_DATE, 
				                         isVirusDbUpToDate).commit();
	}

	public final void setQuickScanNeeded(boolean isQuickScanNeeded) {		
		editor.putBoolean(QUICK_SCAN_NEEDED, isQuickScanNeeded).commit();
	}

	public final void setSystemStateSafe() {
		editor.putString(SYSTEM_STATE, STATE_SAFE).commit();
	}

	public final void setSystemStateDangerous() {
		editor.putString(SYSTEM_STATE, STATE_DANGEROUS).commit();
	}
	
	public final boolean setAutoUpdateWifi(final boolean status) {
		return editor.putBoolean(AUTO_UPDATE_WIFI, status).commit();
	}

	public final void setScheduleScanProp(final boolean status) {
		editor.putBoolean(SCHEDULE_SCAN_PROP, status).commit();
	}

	/**
	 * Example: with protection stored as off and the flag_realtimeprotection resource false, the
	 * user only sees the premium toast and nothing is written. With either protection already on
	 * or the flag true, the key is set to true. Because isRealTimeProtectionEnabled defaults to
	 * true, a fresh install always takes the write branch.
	 */
	public final void enableRealTimeProtection() {
		if (!isRealTimeProtectionEnabled() && !AppContextHolder.getInstance(context).context.getResources().getBoolean(R.bool.flag_realtimeprotection)){
			Toast.makeText(context, context.getResources().getString(R.string.premium_feature), Toast.LENGTH_SHORT).show();
		}else {
			editor.putBoolean(context.getString(R.string
					.setting_real_time_protection_key), true).commit();
		}
	}

	public final void enableSecureBrowsing() {
		// commit is synchronous, so the setting is already stored by the time the service is
		// started below.
		editor.putBoolean(context.getString(R.string
				.setting_secure_browsing_key), true).commit();
		// web filtering runs while the setting is on
		context.startService(new Intent(context, WebFilteringService.class));
	}

	public final void setFirewall(final boolean status) {
		// The firewall key comes from the R.string.firewall resource, the same one
		// isFirewallEnabled reads.
		editor.putBoolean(context.getString(R.string.firewall), status).commit();
	}

	public final int getAlertDialogCount() {
		return sharedPreferences.getInt(ALERT_DIALOG_COUNT, 0);
	}

	/**
	 * Defaults to true, so until a value is stored the database counts as up to date.
	 */
	public final boolean isVirusDbUpToDate() {
		return sharedPreferences.getBoolean(VIRUS_DB_UP_TO_DATE, 
				                                           true);
	}

	public final boolean isQuickScanNeeded() {
		// Defaults to true, so a quick scan is reported as needed until this is set to false.
		return sharedPreferences.getBoolean(QUICK_SCAN_NEEDED, true);
	}

	public final boolean isCloudScan() {
		return sharedPreferences.getBoolean(CLOUD_SCAN, false);
	}

	public final boolean isAutoUpdateEnabled() {
		return sharedPreferences.getBoolean(context
				.getString(R.string.setting_auto_update_key), false);
	}

	public final boolean isIncludeSdEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string
				.setting_include_sd_key), false);
	}

	public final boolean isRealTimeProtectionSdEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string
				.setting_real_time_protection_sd_key), false);
	}

	public final boolean isFirewallEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string.firewall), false);
	}

	/**
	 * Unlike the other protection flags this defaults to true, so protection counts as on until
	 * false is stored.
	 */
	public final boolean isRealTimeProtectionEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string
				.setting_real_time_protection_key), true);
	}

	public final boolean isAutoUpdateWifi() {
		return sharedPreferences.getBoolean(AUTO_UPDATE_WIFI, false);
	}

	public final boolean isSystemNotificationEnabled() {
		return sharedPreferences.getBoolean(context.getString(R.string
				.setting_system_notification_key), false);
	}

	public final boolean isDateChangedByUser() {
		return sharedPreferences.getBoolean(DATE_CHANGED_BY_USER, false);
	}

	public final long getLastUpdateCheckDate() {
		// 0 when no check time has ever been stored.
		return sharedPreferences.getLong(LAST_CHECK_DATE, 0L);
	}

	public final long getMaxAttemptCountExceededStart() {
		long maxAttemptCountExceededStart = sharedPreferences.getLong(
				MAX_ATTEMPT_COUNT_EXCEEDED_START, 0L);	
		return maxAttemptCountExceededStart;
	}

	public final int getAttemptCount() {
		int attemptCount = sharedPreferences.getInt(ATTEMPT_COUNT, 0);		
		return attemptCount;
	}

	public final boolean isDisclaimerAccepted() {
		return sharedPreferences.getBoolean(IS_ACCEPTED_DISCLAMER, false);
	}
	
	public final String getSystemState() {
		// Falls back to an empty string when no state was stored, which matches none of the three
		// state constants.
		return sharedPreferences.getString(SYSTEM_STATE, "");
	}

	/**
	 * These generic accessors share the same store, so passing one of the keys above reads or
	 * writes that same value.
	 */
	public final long getLongValue(String key, long defValue) {
		return sharedPreferences.getLong(key, defValue);
	}

	public final void saveLongValue(String key, long value) {
		editor.putLong(key, value).commit();
	}

	public final boolean getBooleanValue(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public final void saveBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}
	
	// Call Blocker
	
	public final boolean isPrivateNumbersBlocked() {
		// False until this key is stored; no setter in this class writes it.
		return sharedPreferences.getBoolean(PRIVATE_NUMBERS_BLOCKED, false);
	}
}
