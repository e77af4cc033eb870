package com.alvinix.cisme.antivirus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.receiver.AutoUpdateVirusDBReceiver;

/**
 * Arms the alarm AutoUpdateVirusDBReceiver answers with a virus database check, under the request
 * code and action that receiver uses.
 */
public final class AutoVirusDbUpdaterService {

    private AutoVirusDbUpdaterService() {
    }

    /**
     * With auto update on, the first check comes 10 seconds from now, then every 3 days; an alarm
     * already armed is replaced.
     */
    public static void scheduleUpdates(Context context) {
        // Turning auto update off does not cancel an alarm that is already armed.
        if (!AppPreferences.getInstance(context).isAutoUpdateEnabled()) {
            return;
        }
        // explicit, so the broadcast reaches the receiver declared in the manifest
        Intent intent = new Intent("com.alvinix.action.ACTION_VIRUSDB_UPDATE");
        intent.setClass(context, AutoUpdateVirusDBReceiver.class);
        // The same request code and intent give the same PendingIntent, so setRepeating replaces
        // the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10001, intent, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + 10000L, 259200000L, pendingIntent);
    }
}
