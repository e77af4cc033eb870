/*
 * Covers scheduled scans end to end: a schedule made in the dialog on the home screen, the alarm
 * it arms, and the scan the alarm starts, plus the check that runs only the tasks due now.
 * Schedules are stored through TaskSchedulerDao with the time as hour*100+minute and the days as a
 * seven-bit mask with Monday as bit 0. TaskScheduleReceiver reads them both to arm the next alarm
 * and, in its ScheduleCheckTask, to decide what to start. The check compares against the wall
 * clock's minute, so the tests first wait for a minute with at least 15 seconds left.
 */
package com.alvinix.cisme.antivirus.receiver;

import static com.alvinix.cisme.antivirus.ScanFixture.app;
import static com.alvinix.cisme.antivirus.ScanFixture.await;
import static com.alvinix.cisme.antivirus.ScanFixture.bindScanService;
import static com.alvinix.cisme.antivirus.ScanFixture.install;
import static com.alvinix.cisme.antivirus.ScanFixture.signatures;
import static com.alvinix.cisme.antivirus.ScanFixture.texts;
import static com.alvinix.cisme.antivirus.ScanFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.alvinix.cisme.antivirus.database.TaskSchedulerDao;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFixAllFragment;
import com.alvinix.cisme.antivirus.uilib.schedule.ScheduleEntry;
import com.mobifone.antivirus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** Scheduled scans: made on their screen, armed as an alarm, started at their time and day. */
@RunWith(RobolectricTestRunner.class)
public class TaskScheduleReceiverTest {

    @Before
    public void setUp() {
        // Marks the showcase as seen so the home screen opens without it covering the views the
        // test clicks.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_showcase_seen", true).commit();
    }

    /** Now, with 15 s of this minute left: the alarm's check reads the wall clock's minute. */
    private static LocalDateTime now() throws InterruptedException {
        while (LocalDateTime.now().getSecond() > 45) Thread.sleep(500);
        // Example: at 14:07:50 the loop sleeps until 14:08:00 and returns 14:08, leaving the rest
        // of the test the remaining seconds of that minute to match it.
        return LocalDateTime.now();
    }

    @Test
    public void aScheduleAddedOnTheScreenStartsItsScanWhenItsAlarmFires() throws Exception {
        // The fixture's signature pairs the file content with a detection, so bad.apk written
        // below is the file the scan should flag.
        signatures("bad file", "9 Trojan.Fake.A");
        install("com.example.good", "good app");
        write(new File(Environment.getExternalStorageDirectory(), "bad.apk"), "bad file");
        bindScanService();

        NavigationDrawerActivity home = Robolectric.setupActivity(NavigationDrawerActivity.class);
        // Selects drawer item 0, whose screen holds the footer button that opens the schedule
        // dialog; the idle lets the fragment change finish.
        home.onNaviItemSelected(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.footerButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The time is read after the wait in now(), so the picked hour and minute are the current
        // ones.
        LocalDateTime now = now();
        ((TimePicker) dialog.findViewById(R.id.schedule_time_picker)).setCurrentHour(now.getHour());
        ((TimePicker) dialog.findViewById(R.id.schedule_time_picker)).setCurrentMinute(now.getMinute());
        ((CheckBox) dialog.findViewById(R.id.schedule_include_sd)).setChecked(true);
        // Saving the dialog stores the entry and arms its alarm; idling lets the list refresh so
        // its text can be read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(home).contains(", with the SD card"));

        // armed for this time (tomorrow, as this minute has begun)
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Example: made at 14:07:20, the entry is armed for 14:07:00 of the next day, which is
        // compared to the alarm time with nanoseconds dropped.
        assertEquals(now.withSecond(0).withNano(0).plusDays(1), LocalDateTime.ofInstant(
                Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault()).withNano(0));
        // Sending the pending intent stands in for the alarm going off; the receiver then starts
        // the home activity off the test thread, hence the wait.
        alarm.operation.send();
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), started.getComponent().getClassName());

        // The home activity built from the alarm's intent is the one that starts the scan screen,
        // so the test takes the intent it recorded.
        NavigationDrawerActivity scheduled = Robolectric.buildActivity(NavigationDrawerActivity.class, started).setup().get();
        Intent scan = shadowOf(scheduled).getNextStartedActivity();
        AntivirusMainActivity main = Robolectric.buildActivity(AntivirusMainActivity.class, scan).setup().get();
        // The scan runs in the background; the results fragment shows only when it is done.
        await(() -> main.getFragmentManager().findFragmentById(R.id.layout_scan_container) instanceof SystemStatusFixAllFragment);
        // the SD card setting is off: the entry's SD choice made it a full scan
        assertTrue(texts(main).contains("This file is risky\nbad.apk"));
    }

    private static void add(int runtime, int days) {
        // runtime is hour*100+minute and runDay the day mask; autorun 1 marks the entry to be run
        // by the check.
        ScheduleEntry entry = new ScheduleEntry();
        entry.runtime = runtime;
        entry.runDay = days;
        entry.autorun = 1;
        TaskSchedulerDao dao = new TaskSchedulerDao(app()).open();
        dao.addTask(entry);
        // The helper is closed after each insert so the next call opens a fresh connection.
        dao.helper.close();
    }

    @Test
    public void onlyTheTasksOfThisTimeAndDayRun() throws Exception {
        LocalDateTime now = now();
        // Example: at 14:07 on a Wednesday, time is 1407 and today is 1 << 2 = 4.
        int time = now.getHour() * 100 + now.getMinute();
        int today = 1 << (now.getDayOfWeek().getValue() - 1); // Monday = bit 0
        // The right time on every other day: 0x7f & ~4 = 0x7b in the Wednesday example.
        add(time, 0x7f & ~today);
        // Today but twelve hours off: in the example, (14 + 12) % 24 = 2 gives 207.
        add((now.getHour() + 12) % 24 * 100 + now.getMinute(), today);
        TaskScheduleReceiver.scheduleNextAlarm(app());
        // Running the check directly, on the test thread, makes its result visible at once;
        // neither task matches both time and day, so nothing starts.
        new TaskScheduleReceiver().new ScheduleCheckTask(app()).run();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Only an entry matching both this minute and today's bit is expected to start the scan,
        // which carries the scheduled time as an extra.
        add(time, today);
        new TaskScheduleReceiver().new ScheduleCheckTask(app()).run();
        assertTrue(shadowOf(app()).getNextStartedActivity().hasExtra("scheduledScanTime"));
    }
}
