/*
 * Sends the boot-completed broadcast with the status-notification and auto-update preferences on,
 * then checks three effects. SDCardControllerService is started, notification 99 opens the
 * entrance activity, and a repeating alarm is scheduled to send the virus-database update
 * broadcast to AutoUpdateVirusDBReceiver.
 */
package com.alvinix.cisme.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After boot: the SD-card watch, the status notification and the update alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootStartsTheWatchTheNotificationAndTheUpdateAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Both switches are on so the receiver takes every branch under test; commit writes them
        // before the broadcast is sent.
        AppPreferences.getInstance(app).editor.putBoolean("system_notification", true)
                .putBoolean("auto_update", true).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Robolectric delivers the broadcast on the main looper, so idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SDCardControllerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The notification's content intent is read back as the intent saved in its PendingIntent.
        Notification status = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(99);
        assertEquals(EntranceActivity.class.getName(),
                shadowOf(status.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 259200000 ms is 72 hours, so updates repeat every three days.
        assertEquals(259200000L, alarm.getIntervalMs());
        // The alarm's PendingIntent carries the update intent with an explicit component and a
        // custom action.
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AutoUpdateVirusDBReceiver.class.getName(), update.getComponent().getClassName());
        assertEquals("com.alvinix.action.ACTION_VIRUSDB_UPDATE", update.getAction());
    }
}
