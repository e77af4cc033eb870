package com.alvinix.cisme.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Started when AccessibilityHintOverlay opens the accessibility settings: shows, over that page,
 * the name of the entry to turn on (this app's label), then stops.
 */
public class AccessibilityHintPageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A long toast keeps the label visible while the user searches the settings page for it.
        Toast.makeText(this, getApplicationInfo().loadLabel(getPackageManager()), Toast.LENGTH_LONG).show();
        // stopSelf(startId) stops the service only if no later start has arrived.
        stopSelf(startId);
        // Not restarted if killed, because the hint is only useful right after settings opens.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
