/*
 * Drives the call receiver with phone-state broadcasts, giving each one second of main-looper
 * time, and checks blocking, notifications and the block-offer pop-ups. setUp registers a contact
 * provider holding one named contact and resets the call-blocking fragment's static tab index.
 * Tests put numbers on the block list or set preferences first, then send a ringing state followed
 * by idle, sometimes with off-hook between. The order of states decides the case: ringing then
 * idle is a rejected or missed call, and ringing, off-hook, idle is a call that was picked up.
 */
package com.alvinix.cisme.antivirus.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingActivity;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingPopUpActivity;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment;
import com.alvinix.cisme.antivirus.util.FakePhoneProvider;
import com.alvinix.cisme.antivirus.util.Views;
import com.mobifone.antivirus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        FakePhoneProvider.register();
        FakePhoneProvider.contact("Bob", "5550202");
        // The tab index is static, so resetting it keeps a value left by an earlier test from
        // carrying over.
        CallBlockingFragment.selectedTab = 0;
    }

    private void phone(String state, String number) {
        // The incoming number goes in as given, so one test sends it with a space in it.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // One second of looper time lets delayed work after the state change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Notification blockedNotification() {
        // Notification 100 is the one the blocked-call checks read; it is null when none was
        // posted.
        return shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE)).getNotification(100);
    }

    /** A call from a blocked number is ended (the host can't: the error path) and notified by name. */
    @Test
    public void blockedCallIsEndedAndNotified() throws Exception {
        BlockListHelper.addBlockedItem(app, "5550202", null, 1, 1);
        // The number is sent with a space but was blocked without one, so the lookup has to ignore
        // the space.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "555 0202");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        // The host cannot end calls, so the end-call action logs its failure, and the notification
        // is still posted.
        assertEquals("Call is not blocked", ShadowLog.getLogsForTag("EndCallAction").get(0).msg);
        Notification notification = blockedNotification();
        assertEquals("Call from Bob blocked", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent starts the call-blocking screen, which is then built from
        // that same intent.
        notification.contentIntent.send();
        Intent screen = shadowOf(app).getNextStartedActivity();
        CallBlockingActivity activity = Robolectric.buildActivity(CallBlockingActivity.class, screen).setup().get();
        assertNotNull(Views.find(activity.getWindow().getDecorView(), "Blocked numbers"));
        // A second activity is built and recreated from the intent; its layout must hold one child
        // afterwards, not one for each creation.
        activity = Robolectric.buildActivity(CallBlockingActivity.class, screen).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_call_blocking)).getChildCount());
    }

    /** A call without a number is ended only with the private-numbers switch on. */
    @Test
    public void privateCallIsEndedOnlyWithTheSwitchOn() {
        // With no number and the private switch off, no notification appears.
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(blockedNotification());

        // The raw preference key turns private-number blocking on.
        AppPreferences.getInstance(app).editor.putBoolean("private_numbers_blocked", true).commit();
        phone(TelephonyManager.EXTRA_STATE_RINGING, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("Call from Private number blocked",
                blockedNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** After a missed call the pop-up offers to block the number; "Block" adds it. */
    @Test
    public void missedCallOffersToBlock() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550202");
        // Logs a missed call for the number before the idle state arrives, so it is there when the
        // call ends.
        FakePhoneProvider.call("5550202", 1, CallLog.Calls.MISSED_TYPE, 0);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(CallBlockingPopUpActivity.class.getName(), popUp.getComponent().getClassName());
        Robolectric.buildActivity(CallBlockingPopUpActivity.class, popUp).setup();
        // This button in the dialog is the Block button; the blocked entry then takes the
        // contact's name as its details.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextViewCustomUninstall).performClick();
        assertEquals("Bob", BlockListHelper.getBlockedNumber(app, "5550202").details);
    }

    /** After a call of 3 s or less the pop-up offers to block the number. */
    @Test
    public void shortCallOffersToBlock() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550303");
        // Off-hook one second after ringing makes this a short call that was picked up.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals("5550303", popUp.getStringExtra("phone_number"));

        // a call rejected, then an outgoing call: hanging up offers nothing
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550404");
        // Ringing then idle is a rejected call; the off-hook and idle that follow have no ringing
        // before them, so they count as an outgoing call and open nothing.
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** With the call-blocking notification setting off, a blocked call shows nothing. */
    @Test
    public void notificationSettingOffShowsNone() {
        // Turns the setting off in the default shared preferences before the call arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("call_blocking_notification", false).commit();
        BlockListHelper.addBlockedItem(app, "5550202", null, 1, 1);
        phone(TelephonyManager.EXTRA_STATE_RINGING, "5550202");
        phone(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(blockedNotification());
    }
}
