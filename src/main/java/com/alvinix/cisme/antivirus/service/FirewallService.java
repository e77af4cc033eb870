package com.alvinix.cisme.antivirus.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.util.NetworkUtils;
import com.mobifone.antivirus.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * The firewall: a VPN tunnel that takes in only the apps blocked on the current network type
 * (blocked-item rows of block_type 2 on Wi-Fi, 3 on mobile data) and drops their packets. Every
 * other app keeps its normal route.
 */
public class FirewallService extends VpnService {
    private static final String TAG = FirewallService.class.getSimpleName();

    private ParcelFileDescriptor tunnel;
    private Thread packetDropper;

    public static void start(String action, Context context) {
        Log.i(TAG, "start: " + action);
        // No extras are sent. action only goes to the log.
        context.startService(new Intent(context, FirewallService.class));
    }

    /**
     * Same as start: the running service builds its tunnel again from the current rules.
     */
    public static void reload(String action, Context context) {
        Log.i(TAG, "reload: " + action);
        context.startService(new Intent(context, FirewallService.class));
    }

    public static void stop(String action, Context context) {
        Log.i(TAG, "stop: " + action);
        context.stopService(new Intent(context, FirewallService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The old tunnel and reader are closed first, so each start rebuilds from the current
        // rules.
        closeTunnel();
        tunnel = establishTunnel();
        if (tunnel == null) {
            // No app is blocked on this network, or VPN consent is missing.
            stopSelf();
            return START_NOT_STICKY;
        }
        final FileInputStream in = new FileInputStream(tunnel.getFileDescriptor());
        packetDropper = new Thread(new Runnable() {
            @Override
            public void run() {
                // The tunnel is non-blocking: read gives 0 while no packet waits.
                byte[] packet = new byte[32767];
                try {
                    int length;
                    // read returns -1 once the tunnel is closed, which ends the loop.
                    while (!Thread.interrupted() && (length = in.read(packet)) >= 0) {
                        if (length == 0) {
                            // Polls every 100 ms while the tunnel is idle.
                            Thread.sleep(100);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    Log.d(TAG, "tunnel closed");
                }
            }
        });
        packetDropper.start();
        // On a restart the intent is null. onStartCommand does not use it, so the tunnel is
        // rebuilt from the rules.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        closeTunnel();
        super.onDestroy();
    }

    /**
     * Returns null when no installed app is blocked on the current network type: a tunnel without
     * allowed applications would take in every app.
     */
    private ParcelFileDescriptor establishTunnel() {
        // The rules follow the network at start time. A network change needs reload to switch
        // between types 2 and 3.
        int blockType = NetworkUtils.isWifiConnected(this) ? 2 : 3;
        List blocked = BlockListHelper.getBlockedItems(this, blockType);
        if (blocked == null || blocked.isEmpty()) {
            return null;
        }
        Builder builder = new Builder();
        int allowed = 0;
        for (Object item : blocked) {
            try {
                // message holds the package name. Apps no longer installed are skipped.
                builder.addAllowedApplication(((LogEntryItem) item).message);
                allowed++;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "not installed: " + ((LogEntryItem) item).message);
            }
        }
        // Every listed app was missing, and a tunnel with no allowed apps would capture every app.
        if (allowed == 0) {
            return null;
        }
        // The tunnel has only its own addresses and the full IPv4 and IPv6 routes, so all traffic
        // of a listed app enters it and none leaves.
        builder.setSession(getString(R.string.firewall))
                .addAddress("10.1.10.1", 32)
                .addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128)
                .addRoute("0.0.0.0", 0)
                .addRoute("::", 0);
        // establish returns null when the user has not given VPN consent.
        return builder.establish();
    }

    private void closeTunnel() {
        if (packetDropper != null) {
            // The thread is interrupted first, then closing the tunnel makes a pending read fail
            // and end the thread.
            packetDropper.interrupt();
            packetDropper = null;
        }
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            tunnel = null;
        }
    }
}
