/*
 * Stores scheduled scan tasks in their own SQLite database, apart from the BaseDatabase DAOs, with
 * one taskscheduler table whose rows map to ScheduleEntry. open must run before any other method,
 * since it creates the helper and the writable connection that every query, insert, update and
 * delete uses. Reads fetch enabled tasks at an exact runtime, pick the next enabled task after a
 * given time, or list all tasks in runtime order; writes add a task, toggle its autorun flag or
 * delete it by id.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvinix.cisme.antivirus.uilib.schedule.ScheduleEntry;

import java.util.ArrayList;
import java.util.List;

public final class TaskSchedulerDao {
    private final Context context;
    /**
     * Public and set only by open; null until then.
     */
    public SQLiteDatabase database;
    public SchedulerDatabaseHelper helper;

    /**
     * Creates the table the first time the database is opened, at schema version 1.
     */
    public final static class SchedulerDatabaseHelper extends SQLiteOpenHelper {
        SchedulerDatabaseHelper(Context context) {
            super(context, "data_taskschedule", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("create table taskscheduler(_id integer primary key autoincrement, label text, autorun int, runtime int, repeat int, runday int, includeSdCard int);");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public TaskSchedulerDao(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh helper and replaces both public fields.
     */
    public final TaskSchedulerDao open() {
        this.helper = new SchedulerDatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    /**
     * Returns enabled tasks whose runtime equals startTime exactly; the int is concatenated into
     * the where clause.
     */
    public final List getTasksAtTime(int startTime) {
        List arrayList = new ArrayList();
        Cursor cursor = this.database.query("taskscheduler", null, "autorun=1 and runtime=" + startTime, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ScheduleEntry scheduleEntry = new ScheduleEntry();
                scheduleEntry.id = cursor.getInt(cursor.getColumnIndex("_id"));
                scheduleEntry.label = cursor.getString(cursor.getColumnIndex("label"));
                scheduleEntry.autorun = cursor.getInt(cursor.getColumnIndex("autorun"));
                scheduleEntry.runtime = cursor.getInt(cursor.getColumnIndex("runtime"));
                scheduleEntry.repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                scheduleEntry.runDay = cursor.getInt(cursor.getColumnIndex("runday"));
                scheduleEntry.includeSdCard = cursor.getInt(cursor.getColumnIndex("includeSdCard"));
                arrayList.add(scheduleEntry);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return arrayList;
    }

    // Earliest task running after the given time, or else the earliest task overall
    public final ScheduleEntry getNextTask(int time) {
        // earliestTask tracks the smallest runtime, nextTask the first runtime strictly greater
        // than time.
        ScheduleEntry earliestTask = null;
        ScheduleEntry nextTask = null;
        // Rows come sorted by runtime then _id, so the first row seen is the earliest and ties go
        // to the lower _id.
        Cursor cursor = this.database.query("taskscheduler", null, "autorun=1", null, null, null, "runtime,_id", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ScheduleEntry scheduleEntry = new ScheduleEntry();
                scheduleEntry.id = cursor.getInt(cursor.getColumnIndex("_id"));
                scheduleEntry.label = cursor.getString(cursor.getColumnIndex("label"));
                scheduleEntry.autorun = cursor.getInt(cursor.getColumnIndex("autorun"));
                scheduleEntry.runtime = cursor.getInt(cursor.getColumnIndex("runtime"));
                scheduleEntry.repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
                scheduleEntry.runDay = cursor.getInt(cursor.getColumnIndex("runday"));
                scheduleEntry.includeSdCard = cursor.getInt(cursor.getColumnIndex("includeSdCard"));
                if (earliestTask == null || earliestTask.runtime > scheduleEntry.runtime) {
                    earliestTask = scheduleEntry;
                }
                // Example with runtimes 300, 600 and 900: time 600 picks 900, since an equal
                // runtime does not count; time 900 finds nothing later and falls back to 300.
                if (nextTask == null && time < scheduleEntry.runtime) {
                    nextTask = scheduleEntry;
                } else if (nextTask != null && scheduleEntry.runtime < nextTask.runtime) {
                    nextTask = scheduleEntry;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Null only when no task has autorun=1.
        return nextTask == null ? earliestTask : nextTask;
    }

    /** All tasks, enabled or not, by runtime (the schedule screen's list). */
    public final List getTasks() {
        List arrayList = new ArrayList();
        Cursor cursor = this.database.query("taskscheduler", null, null, null, null, null, "runtime,_id", null);
        // The cursor starts before the first row, so moveToNext alone walks every row and an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            ScheduleEntry scheduleEntry = new ScheduleEntry();
            scheduleEntry.id = cursor.getInt(cursor.getColumnIndex("_id"));
            scheduleEntry.label = cursor.getString(cursor.getColumnIndex("label"));
            scheduleEntry.autorun = cursor.getInt(cursor.getColumnIndex("autorun"));
            scheduleEntry.runtime = cursor.getInt(cursor.getColumnIndex("runtime"));
            scheduleEntry.repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
            scheduleEntry.runDay = cursor.getInt(cursor.getColumnIndex("runday"));
            scheduleEntry.includeSdCard = cursor.getInt(cursor.getColumnIndex("includeSdCard"));
            arrayList.add(scheduleEntry);
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns the new _id, or -1 if the insert fails; the entry's own id is not written, so the
     * autoincrement key supplies one.
     */
    public final long addTask(ScheduleEntry entry) {
        ContentValues values = new ContentValues();
        values.put("label", entry.label);
        values.put("autorun", entry.autorun);
        values.put("runtime", entry.runtime);
        values.put("repeat", entry.repeat);
        values.put("runday", entry.runDay);
        values.put("includeSdCard", entry.includeSdCard);
        return this.database.insert("taskscheduler", null, values);
    }

    /**
     * Updates only the autorun column of the row with that _id; an id with no row changes nothing.
     */
    public final void setAutorun(int id, int autorun) {
        ContentValues values = new ContentValues();
        values.put("autorun", autorun);
        this.database.update("taskscheduler", values, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Deleting an id that has no row changes nothing.
     */
    public final void deleteTask(int id) {
        this.database.delete("taskscheduler", "_id=?", new String[]{String.valueOf(id)});
    }
}
