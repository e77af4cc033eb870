/*
 * Turns raw scan responses into status, threatLevel and description on the ScannableItemInfo
 * passed in, stores the SD card file count in default shared preferences, and decides from app
 * preferences and connectivity whether a cloud scan may run. URL items carry a bare integer
 * response, while all other sources carry a JSON object with status, threat_level and an optional
 * verdict.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScanResultParser {

    private static final String TAG = ScanResultParser.class.getSimpleName();

    private ScanResultParser() {

    }

    /**
     * Stores under "sdcard_file_count" with commit, which writes synchronously;
     * ScanTargets.scanSdCard calls this after walking storage.
     */
    public static void saveSdCardFileCount(Context context, int count) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = pref.edit();

        ed.putInt("sdcard_file_count", count);
        ed.commit();
    }

    public static void parseScanResult(String jsonResult, ScannableItemInfo scanItem) {

        JSONObject jsonObj = null;
        String status, verdict = null;
        int threat_level = 0;

        if (scanItem.sourceType == ItemSource.URL) {
            // For URL items the whole response is parsed as an integer; a non-numeric string
            // throws NumberFormatException, which is not caught here, and status is left
            // unchanged.
            scanItem.threatLevel = Integer.valueOf(jsonResult);
        } else {
            try {
                jsonObj = new JSONObject(jsonResult);
                // A missing "status" key throws JSONException, which the catch below turns into
                // FAIL.
                status = jsonObj.getString("status");


                // An unknown status leaves threat_level at 0, so the item is marked CLEAN.
                if (status.equals("ok")) {
                    // threat_level is required when the status is "ok"; verdict falls back to null
                    // when absent.
                    threat_level = jsonObj.getInt("threat_level");
                    verdict = jsonObj.optString("verdict", null);
                } else if (status.equals("fail")) {
                    scanItem.status = ScanStatus.FAIL;
                    return;


                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                scanItem.status = ScanStatus.FAIL;
                return;
            }

            if (verdict != null) {
                // Keeps only the second dot-separated part, so "Android.Trojan.Agent" becomes
                // "Trojan"; a verdict without a dot is kept whole.
                String[] naming = verdict.split("\\.");
                if (naming.length > 1) {
                    verdict = naming[1];
                }
            }

            // Example: threat_level 0 gives CLEAN, 3 gives NEEDS_ATTENTION with level 1, and 7
            // gives RISK with level 2. Values below zero also take the second branch.
            if (threat_level == 0)
                scanItem.status = ScanStatus.CLEAN;
            else if (threat_level <= 5) {
                scanItem.status = ScanStatus.NEEDS_ATTENTION;
                scanItem.threatLevel = 1;
                scanItem.description = verdict;
            } else if (threat_level > 5) {
                scanItem.status = ScanStatus.RISK;
                scanItem.threatLevel = 2;
                scanItem.description = verdict;
            }
        }
    }

    /**
     * Returns true only when cloud scan is enabled and one of two conditions holds. Either
     * "cloud_scan_wifi" is set and Wi-Fi is connected, or "cloud_scan_wifi" is unset,
     * "cloud_scan_always" is set, and ConnectionChecker.isConnected reports true. The Wi-Fi option
     * is checked first and returns, so it wins when both are set.
     */
    public static boolean shouldCloudScan(Context context) {
        boolean isCloudScanAvailable = false;

        if (AppPreferences.getInstance(context).isCloudScan()) {
            //check wifi
            if (AppPreferences.getInstance(context).sharedPreferences.getBoolean("cloud_scan_wifi", false)) {
                if (ConnectionChecker.isWifiConnected(context))
                    isCloudScanAvailable = true;
                return isCloudScanAvailable;
            }

            //check all
            if (AppPreferences.getInstance(context).sharedPreferences.getBoolean("cloud_scan_always", false)) {
                if (ConnectionChecker.isConnected(context))
                    isCloudScanAvailable = true;
                return isCloudScanAvailable;
            }
        }
        return isCloudScanAvailable;
    }
}
