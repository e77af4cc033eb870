/*
 * Warns about an insecure Wi-Fi network with an overlay window, when the secure Wi-Fi setting is
 * on and the active network is Wi-Fi. The saved configuration whose SSID equals the connected one
 * decides a security state, and any state other than WPA-PSK or unknown shows the alert once per
 * new SSID. The static lastSsid and alertAllowed carry over across broadcasts. The window fields
 * belong to the instance that opened the alert and are used by its button handlers.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.mobifone.antivirus.R;

import java.util.Date;
import java.util.List;

public class WifiConnectionReceiver extends BroadcastReceiver {

    /**
     * This holds the SSID from the previous qualifying broadcast. It is empty at start, so the
     * first insecure network always passes the new-SSID check.
     */
    private static String lastSsid = "";
    /**
     * This gate keeps a second alert from opening while one is shown, and every receiver instance
     * shares it.
     */
    static boolean alertAllowed = true;
    WindowManager windowManager;
    LayoutParams alertParams;
    /**
     * The value stays -1 when no saved configuration matched in this instance. Otherwise 0 is
     * WPA-PSK, 1 is WPA-EAP or 802.1X, 2 is WEP and 3 is open, and only 1, 2 and 3 lead to an
     * alert.
     */
    private int securityState = -1;

    @Override
    public void onReceive(final Context context, Intent intent) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        List<WifiConfiguration> wifiListedNetworks = wifiManager.getConfiguredNetworks();

        WifiConfiguration currentConfig = null;

        // The first saved configuration with an equal SSID string is used. With no saved list or
        // no SSID, currentConfig stays null.
        if(wifiInfo != null && wifiInfo.getSSID()!= null && wifiListedNetworks != null) {
            for (int i = 0; i < wifiListedNetworks.size(); i++){
                if(wifiInfo.getSSID().equals(wifiListedNetworks.get(i).SSID)) {
                    currentConfig = wifiListedNetworks.get(i);
                    break;
                }
            }
        }

        final AppPreferences appPreferences = AppPreferences.getInstance(context);

            // The preference is read straight from the shared preferences and defaults to false. A
            // mobile network or no active network skips everything below, including the lastSsid
            // update.
            if(appPreferences.sharedPreferences.getBoolean(appPreferences.context.getString(R.string.setting_secure_wifi_key), false)
                    && activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

                if(currentConfig != null) {
                    // The checks run in order, so a configuration that allows both WPA-PSK and
                    // WPA-EAP counts as PSK and gets no alert. WEP is judged by a non-null first
                    // key.
                    if (currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                        // WPA Network
                        securityState = 0;
                    } else if (currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                            || currentConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                        //WPA-EAP or IEEE 802.1X
                        securityState = 1;
                    } else if (currentConfig.wepKeys[0] != null) {
                        // WEP Network
                        securityState = 2;
                    } else {
                        // OPEN Network
                        securityState = 3;
                    }
                }

                if (securityState == 0 || securityState == -1) {
                    // WPA-PSK or unknown security: no alert
                } else {
                    // lastSsid changes on every qualifying broadcast, whether or not an alert
                    // shows. For example, open network A alerts and stores A, and another
                    // broadcast for A stays silent. Joining PSK network B then stores B, and going
                    // back to A alerts again.
                    if (!lastSsid.equals(wifiInfo.getSSID())) {

                        final String ssid = wifiInfo.getSSID();

                            if (alertAllowed) {

                                alertAllowed = false;
                                // TYPE_PHONE places the view above other apps, and
                                // FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows
                                // behind.
                                alertParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_PHONE, LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_ALT_FOCUSABLE_IM | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
                                alertParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                                alertParams.gravity = Gravity.CENTER;

                                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                LayoutInflater layoutInflater = LayoutInflater.from(context);
                                final View view = layoutInflater.inflate(R.layout.secure_wifi_alert, null);
                                final Button left_button = (Button) view
                                        .findViewById(R.id.left_Button);
                                Button right_button = (Button) view
                                        .findViewById(R.id.right_Button);

                                TextView headline = (TextView) view
                                        .findViewById(R.id.wifi_name);
                                headline.setText(ssid);

                                left_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The alert is removed first, then a scan log entry with
                                        // the SSID and the current time is written, and then the
                                        // result view is added with the same layout params.
                                        windowManager.removeView(view);
                                        ActivityLog.insertScanLog(context, 15, new Date().getTime(), 0, 0, ssid, 0);
                                        windowManager = (WindowManager) context
                                                .getSystemService(Context.WINDOW_SERVICE);
                                        LayoutInflater layoutInflater = LayoutInflater.from(context);
                                        final View resultView = layoutInflater.inflate(R.layout.secure_wifi_scan_result, null);

                                        Button left_button = (Button) resultView
                                                .findViewById(R.id.left_Button);
                                        Button right_button = (Button) resultView
                                                .findViewById(R.id.right_Button);

                                        left_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                windowManager.removeView(resultView);
                                                // NEW_TASK is needed because the Wi-Fi picker is
                                                // started from a non-activity context.
                                                Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                                // alertAllowed is reset when the user closes a view
                                                // (or the alert could not be added), so an alert that
                                                // is never dismissed blocks all later alerts.
                                                alertAllowed = true;
                                            }
                                        });

                                        right_button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                windowManager.removeView(resultView);
                                                alertAllowed = true;
                                            }
                                        });

                                        windowManager.addView(resultView, alertParams);
                                    }
                                });

                                // Dismissing the first alert only removes it and reopens the gate,
                                // and nothing is logged.
                                right_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        windowManager.removeView(view);
                                        alertAllowed = true;
                                    }
                                });
                                try {
                                    windowManager.addView(view, alertParams);
                                } catch (WindowManager.BadTokenException e) {
                                    // no draw-over-apps permission: no alert now, later ones may show
                                    alertAllowed = true;
                                }
                            }
                    }

                }
                if(wifiInfo != null) {
                    // A null SSID is stored as an empty string, so the equals check above never
                    // meets null.
                    lastSsid = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
                }
            }
    }
}
