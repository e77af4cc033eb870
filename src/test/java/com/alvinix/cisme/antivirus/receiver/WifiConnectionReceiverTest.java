/*
 * Checks the warning shown when the device joins a Wi-Fi network, with the secure Wi-Fi setting on
 * and Wi-Fi set as the active connection. A helper adds a network configuration with the chosen
 * key management, makes it the current connection and sends the connectivity broadcast to the
 * receiver. The warning is an overlay added through the window manager, so the tests read the
 * shadow's view list to see it, click its buttons and check the activity log.
 */
package com.alvinix.cisme.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.model.ScanRecord;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionReceiverTest {

    private static Application secureWifiOn() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("secure_wifi", true).commit();
        // The receiver is expected to act only when the active network is a connected Wi-Fi one,
        // so that is set before any broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    private static void join(Application app, String ssid, int keyManagement) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration keeps the SSID in double quotes, while the connection info gets it
        // plain.
        config.SSID = "\"" + ssid + "\"";
        // The key management bit decides whether the network counts as open: NONE is expected to
        // warn, WPA_PSK not.
        config.allowedKeyManagement.set(keyManagement);
        wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void connect(Application app, String ssid, int keyManagement) {
        join(app, ssid, keyManagement);
        // The receiver is found through the manifest; idling the main looper makes it run before
        // the test reads the windows.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openNetworkShowsTheWarningWhoseCheckLogsItAndWpaPskShowsNothing() {
        Application app = secureWifiOn();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));

        connect(app, "cafe", WifiConfiguration.KeyMgmt.NONE);
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        // The left button is expected to write a log record for the network before the overlay is
        // closed.
        shown.get(0).findViewById(R.id.left_Button).performClick();
        List records = new ArrayList();
        ActivityLog.loadScanResults(app, records);
        // The record's scan type and its label, the SSID in quotes, are what the test expects this
        // check to log.
        assertEquals(15, ((ScanRecord) records.get(0)).scanType);
        assertEquals("\"cafe\"", ((ScanRecord) records.get(0)).label);
        // The right button is expected to remove the overlay, leaving no views.
        windows.getViews().get(0).findViewById(R.id.right_Button).performClick();
        assertEquals(0, windows.getViews().size());

        connect(app, "home", WifiConfiguration.KeyMgmt.WPA_PSK);
        // A WPA_PSK network is expected to add no overlay at all.
        assertEquals(0, windows.getViews().size());
    }

    /** An alert the system refuses (no draw-over-apps permission) is dropped; the next network's shows. */
    @Test
    public void aRefusedAlertLetsTheNextOneShow() {
        Application app = secureWifiOn();
        join(app, "cafe", WifiConfiguration.KeyMgmt.NONE);
        // Every call on this window manager throws BadTokenException, as the system does when the
        // app may not draw over other apps.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[] {WindowManager.class}, (proxy, method, args) -> { throw new WindowManager.BadTokenException(); });
        // Called directly with a context whose window service refuses, so the failed add happens
        // inside this receiver call and must not propagate.
        new WifiConnectionReceiver().onReceive(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return WINDOW_SERVICE.equals(name) ? refusing : super.getSystemService(name);
            }
        }, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The next open network goes through the normal path; one overlay shown proves the refusal
        // left nothing that blocks a later alert.
        connect(app, "airport", WifiConfiguration.KeyMgmt.NONE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(1, shown.size());
        // Closing the overlay leaves the window list empty again.
        shown.get(0).findViewById(R.id.right_Button).performClick();
    }
}
