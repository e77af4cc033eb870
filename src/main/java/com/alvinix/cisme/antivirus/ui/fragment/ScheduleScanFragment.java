/*
 * Shows the scheduled scans in a ListView through the inner ScheduleAdapter, and lets the user
 * add, switch or delete them. Each edit opens its own TaskSchedulerDao and writes one change. It
 * then passes the dao to changed(), which closes it, rearms the alarm and rebuilds the list
 * through reload(). The add dialog turns its seven day boxes into the runDay bitmask and the time
 * picker into an hour-and-minute number. updateUIOnResume uses addButton, so it needs onCreateView
 * to have run first.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvinix.cisme.antivirus.database.TaskSchedulerDao;
import com.alvinix.cisme.antivirus.receiver.TaskScheduleReceiver;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.antivirus.uilib.schedule.ScheduleEntry;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Lists the scheduled scans of the taskscheduler table. Each row can be switched off (autorun) or
 * deleted; the footer button adds one. After every change the alarm is armed for the next run.
 */
public final class ScheduleScanFragment extends BaseFragment {

    /**
     * Holds ScheduleEntry rows; reload() replaces all of them at once, so rows never hold stale
     * entries after a change.
     */
    private ArrayAdapter adapter;
    private ButtonView addButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_scan, container, false);

        ListView scheduleList = (ListView) rootView.findViewById(R.id.schedule_list);
        scheduleList.setEmptyView(rootView.findViewById(R.id.schedule_empty));
        adapter = new ScheduleAdapter();
        scheduleList.setAdapter(adapter);

        addButton = (ButtonView) rootView.findViewById(R.id.footerButton);
        addButton.setText(R.string.schedule_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        reload();
        return rootView;
    }

    private void reload() {
        // Clearing before addAll makes the list match the table exactly; the DAO is opened and
        // closed inside this call, so no connection outlives it.
        TaskSchedulerDao dao = new TaskSchedulerDao(getActivity()).open();
        adapter.clear();
        adapter.addAll(dao.getTasks());
        dao.helper.close();
    }

    /** Closes the table after a change, arms the alarm for the next run and shows the new list. */
    private void changed(TaskSchedulerDao dao) {
        dao.helper.close();
        TaskScheduleReceiver.scheduleNextAlarm(getActivity());
        reload();
    }

    /** day: Monday = 1 ... Sunday = 7, as ScheduleEntry.isScheduledOn; Calendar counts Sunday = 1. */
    private static String dayName(String[] weekdays, int day) {
        // Maps to Calendar's index, which getWeekdays arrays use (index 0 is empty): Monday 1
        // gives 1 % 7 + 1 = 2, Calendar.MONDAY; Sunday 7 gives 0 + 1 = 1, Calendar.SUNDAY.
        return weekdays[day % 7 + 1];
    }

    private void showAddDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_schedule_scan, null);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.schedule_time_picker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        final ViewGroup dayBoxes = (ViewGroup) view.findViewById(R.id.schedule_day_boxes);
        // Boxes are added Monday to Sunday, all ticked, so child i of dayBoxes stands for day i +
        // 1.
        for (int day = 1; day <= 7; day++) {
            CheckBox dayBox = new CheckBox(getActivity());
            dayBox.setText(dayName(DateFormatSymbols.getInstance().getWeekdays(), day));
            dayBox.setChecked(true);
            dayBoxes.addView(dayBox);
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.scheduled_scan)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScheduleEntry entry = new ScheduleEntry();
                        for (int i = 0; i < 7; i++) {
                            // Child i sets bit i, in box order: ticking only Monday and Wednesday
                            // gives 1 | 4 = 5.
                            if (((CheckBox) dayBoxes.getChildAt(i)).isChecked())
                                entry.runDay |= 1 << i;
                        }
                        // A schedule without a day would never run.
                        if (entry.runDay == 0) {
                            // Returning here stores nothing; the dialog still closes, so the user
                            // must open it again.
                            Toast.makeText(getActivity(), R.string.schedule_no_day, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Packs the time as hour * 100 + minute, with the hour from 0 to 23: 14:05
                        // becomes 1405.
                        entry.runtime = timePicker.getCurrentHour() * 100 + timePicker.getCurrentMinute();
                        // A new schedule starts switched on.
                        entry.autorun = 1;
                        entry.includeSdCard = ((CheckBox) view.findViewById(R.id.schedule_include_sd)).isChecked() ? 1 : 0;
                        TaskSchedulerDao dao = new TaskSchedulerDao(getActivity()).open();
                        dao.addTask(entry);
                        changed(dao);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.primary_blue,
                R.color.primary_blue_dark);
        // addButton is only set in onCreateView, so this needs the view to exist first.
        addButton.setBackgroundResource(R.drawable.button_bg_blue);
    }

    /** Rows of list_item_schedule: time, days (and the SD card), on/off switch, delete. */
    private final class ScheduleAdapter extends ArrayAdapter {

        ScheduleAdapter() {
            super(getActivity(), 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_schedule, parent, false);
            }
            final ScheduleEntry entry = (ScheduleEntry) getItem(position);

            Calendar time = Calendar.getInstance();
            // Takes today's date with the entry's hour and minute; only the time part is
            // formatted, in the device's 12- or 24-hour style.
            time.set(Calendar.HOUR_OF_DAY, entry.getHour());
            time.set(Calendar.MINUTE, entry.getMinute());
            ((TextView) convertView.findViewById(R.id.schedule_time))
                    .setText(DateFormat.getTimeFormat(getContext()).format(time.getTime()));

            String days = "";
            for (int day = 1; day <= 7; day++) {
                // Builds the day text in Monday-to-Sunday order from short weekday names,
                // separated by ", ".
                if (entry.isScheduledOn(day))
                    days += (days.isEmpty() ? "" : ", ") + dayName(DateFormatSymbols.getInstance().getShortWeekdays(), day);
            }
            ((TextView) convertView.findViewById(R.id.schedule_days))
                    .setText(entry.includeSdCard == 1 ? getString(R.string.schedule_with_sd, days) : days);

            Switch autorunSwitch = (Switch) convertView.findViewById(R.id.schedule_switch);
            // The listener is removed first, so setting a recycled row's state changes nothing.
            autorunSwitch.setOnCheckedChangeListener(null);
            // Only an autorun of 1 shows the switch as on; any other value shows it as off.
            autorunSwitch.setChecked(entry.autorun == 1);
            autorunSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    TaskSchedulerDao dao = new TaskSchedulerDao(getActivity()).open();
                    // Uses the id of the entry bound when this row was drawn; changed() then
                    // reloads, so the rows are redrawn with fresh entries.
                    dao.setAutorun(entry.id, isChecked ? 1 : 0);
                    changed(dao);
                }
            });

            convertView.findViewById(R.id.schedule_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskSchedulerDao dao = new TaskSchedulerDao(getActivity()).open();
                    // The row goes away once changed() reloads the adapter from the table.
                    dao.deleteTask(entry.id);
                    changed(dao);
                }
            });
            return convertView;
        }
    }
}
