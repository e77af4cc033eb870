/*
 * Reacts only to the boot-completed action, and any other action reaching this receiver does
 * nothing.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.service.AutoVirusDbUpdaterService;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.service.WebFilteringService;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.mobifone.antivirus.R;

/**
 * After boot, starts the SD card service (and, with web filtering on, the web filtering service),
 * restores or clears the status notification, and schedules database updates.
 */
public class BootCompletedReceiver extends BroadcastReceiver
{

    static final String TAG = BootCompletedReceiver.class.getSimpleName();
    protected AppPreferences settings;

    public BootCompletedReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Log.i(TAG, "BOOT_COMPLETED -> Antivirus");
            settings = AppPreferences.getInstance(context);
            // The SD card service starts on every boot. The web filtering service starts only when
            // its preference is true, and the preference counts as false when unset.
            context.startService(new Intent(context, SDCardControllerService.class));
            if(settings.getBooleanValue(context.getString(R.string.setting_secure_browsing_key), false))
                context.startService(new Intent(context, WebFilteringService.class));
            // When system notifications are off, notification id 99 is cancelled so that no status
            // notification stays visible.
            if(settings.isSystemNotificationEnabled())
                NotificationHelper.showStatusNotification(context);
            else
                NotificationHelper.cancelNotification(context, 99);
            // Alarms set through AlarmManager are cleared by a reboot, so both the update schedule
            // and the next scheduled-task alarm are set again here.
            AutoVirusDbUpdaterService.scheduleUpdates(context);
            TaskScheduleReceiver.scheduleNextAlarm(context);
        }
    }

}
