/*
 * Handles two kinds of broadcast, and only after the disclaimer has been accepted. The update
 * action starts a check of the virus bases when the last check is older than three days and a
 * network is available. A time or time-zone change re-arms the repeating update alarm so that it
 * follows the new clock.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.update.BasesUpdater;
import com.alvinix.cisme.antivirus.util.ConnectionChecker;

import java.util.Calendar;

public class AutoUpdateVirusDBReceiver extends BroadcastReceiver
{

    protected AppPreferences settings;

    public AutoUpdateVirusDBReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        String action = intent.getAction();
        settings = AppPreferences.getInstance(context);
        if(settings.isDisclaimerAccepted())
        {
            String updateUrls[];
            if(action.equals("com.alvinix.action.ACTION_VIRUSDB_UPDATE"))
            {
                // 259200000 ms is 3 × 24 × 3600 × 1000, which is three days. A gap of exactly
                // three days does not pass the strict comparison.
                if(System.currentTimeMillis() - settings.getLastUpdateCheckDate() > 259200000L && ConnectionChecker.isNetworkAvailable(context))
                {
                    updateUrls = new String[2];
                    // Both URL slots use the "update.url" system property when it is set,
                    // otherwise the built-in base, with the same path appended.
                    updateUrls[0] = System.getProperty("update.url", "https://download.example") + "/av/updatesandroid/bases.cvd";
                    updateUrls[1] = System.getProperty("update.url", "https://download.example") + "/av/updatesandroid/bases.cvd";
                    (new BasesUpdater(context, updateUrls)).check();
                }
            } else
            if(action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.TIMEZONE_CHANGED"))
            {
                if(settings.isAutoUpdateEnabled())
                {
                    // This uses the same request code 10001, target and action as the alarm set
                    // below, so the PendingIntents match and cancel removes the old repeating
                    // alarm.
                    PendingIntent existingAlarm = PendingIntent.getBroadcast(context, 10001, new Intent(context, AutoUpdateVirusDBReceiver.class).setAction("com.alvinix.action.ACTION_VIRUSDB_UPDATE"), PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(existingAlarm);
                    // The first run comes 10 seconds from now, and later runs follow every three
                    // days.
                    long firstRunTime = 10000L + Calendar.getInstance().getTimeInMillis();
                    PendingIntent pendingintent = PendingIntent.getBroadcast(context, 10001, new Intent(context, AutoUpdateVirusDBReceiver.class).setAction("com.alvinix.action.ACTION_VIRUSDB_UPDATE"), PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, firstRunTime, 259200000L, pendingintent);
                    return;
                }
            }
        }
    }
}
