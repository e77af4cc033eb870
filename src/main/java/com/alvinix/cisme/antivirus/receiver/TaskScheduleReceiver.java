/*
 * Keeps one alarm armed for the next scheduled scan and, when it fires, starts the scan for
 * entries due now. scheduleNextAlarm stores the Context and preferences in static fields that
 * ScheduleCheckTask reads later, so it must run before the task. The task loads the entries for
 * the current minute and checks each against today's weekday. For each match it sets the scan
 * preferences and opens the main activity.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.database.TaskSchedulerDao;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.uilib.schedule.ScheduleEntry;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskScheduleReceiver extends BroadcastReceiver{
	private static final String TAG = TaskScheduleReceiver.class.getSimpleName();
	private static AppPreferences settings;
    private static Context appContext;

	public static final void scheduleNextAlarm(Context context){
        appContext = context;
        settings = AppPreferences.getInstance(context);
		// "kkmm" gives the time as an integer, e.g. 09:05 becomes 905, matching
		// ScheduleEntry.runtime.
		int current_time = Integer.valueOf(DateFormat.format("kkmm", new Date()).toString());
		ScheduleEntry next_sched = null;
		// Any database error is swallowed and leaves next_sched null, so no alarm is set.
		try{
			TaskSchedulerDao taskWorker = new TaskSchedulerDao(context);
			taskWorker.open();
			next_sched = taskWorker.getNextTask(current_time);
			taskWorker.helper.close();
		}catch(Exception ex){
		}
		if(next_sched != null){
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, next_sched.getHour());
			calendar.set(Calendar.MINUTE, next_sched.getMinute());
			calendar.set(Calendar.SECOND, 0);
			//If time would past current time, add a day to it
			if(next_sched.runtime <= current_time){
				calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			}
			
			
			Intent intent = new Intent(context, TaskScheduleReceiver.class);
			// Request code 0 and an action-less intent match cancelAlarm. Setting the same
			// PendingIntent replaces any earlier alarm, so only one alarm is pending.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		
		
	}
	
	public static final void cancelAlarm(Context context){
		Intent intent = new Intent(context, TaskScheduleReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Re-arming first also fills the static context and preferences that the check thread
		// uses.
		scheduleNextAlarm(context);
		// Only broadcasts without an action run the scheduled check
		if(intent.getAction() == null){
			Thread scheduleCheckThread = new Thread(new ScheduleCheckTask(context));
			scheduleCheckThread.start();
		}
	}
	
	public final class ScheduleCheckTask implements Runnable{
		private Context context;

		public ScheduleCheckTask(Context context) {
			this.context = context;
		}

		@Override
		public final void run() {
			// The time is read when the thread runs, in the same "kkmm" integer form that is used
			// for scheduling.
			int current_time = Integer.valueOf(DateFormat.format("kkmm", new Date()).toString());
			TaskSchedulerDao taskWorker = new TaskSchedulerDao(context);
			taskWorker.open();
			List<ScheduleEntry> entries = taskWorker.getTasksAtTime(current_time);
			// The helper is closed before the loop, because the entries are already in the list.
			taskWorker.helper.close();
			for(ScheduleEntry entry : entries){
				// Calendar numbers Sunday 1 to Saturday 7. Mapping Sunday to 8 and subtracting one
				// gives Monday 1 to Sunday 7, so Monday's 2 becomes 1 and Sunday's 1 becomes 7.
				int current_day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		        if(current_day_of_week == Calendar.SUNDAY){
		        	current_day_of_week = 8;
		        }
		        current_day_of_week--;
		        if(entry != null){
			        if(entry.isScheduledOn(current_day_of_week)){
	                    settings.setScheduleScanProp(true);

	                    // Scan kind is stored as true only for an entry whose includeSdCard is 1.
	                    settings.editor.putBoolean("schedule_scan_kind", entry.includeSdCard == 1).commit();

                        // Each matching entry starts the activity. NEW_TASK is needed to start an
                        // activity from outside an activity, and CLEAR_TASK replaces any task
                        // already open. The extra carries the current time in milliseconds.
                        Intent intent = new Intent(appContext, NavigationDrawerActivity.class);
                        intent.putExtra("scheduledScanTime", (new Date()).getTime());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appContext.startActivity(intent);

			        }
		        }
			}
		}
	}
	
}
