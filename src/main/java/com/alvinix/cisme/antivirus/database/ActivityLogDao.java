/*
 * Reads and writes two tables through the connection inherited from BaseDatabase:
 * recentactivities, mapped to and from NotificationItem, and scanlog, mapped to and from
 * ScanRecord. Each insert builds ContentValues from the model's fields, and each read rebuilds
 * models field by field from a cursor, newest first by the time column. Only insertScanLog opens
 * the connection itself, and it closes it again after its insert. The other methods therefore need
 * openDatabase to have been called on this object first.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.NotificationItem;
import com.alvinix.cisme.antivirus.model.ScanRecord;

import java.util.ArrayList;
import java.util.List;

public class ActivityLogDao extends BaseDatabase {
    private final static String TAG = ActivityLogDao.class.getSimpleName();

    public ActivityLogDao(Context context) {
        super(context);
    }

    /**
     * Returns the new row id, or -1 if the insert fails; the title is resolved through the context
     * when the row is written.
     */
    public final long insertRecentActivity(NotificationItem item) {
        ContentValues cv = new ContentValues();
        cv.put("time", item.timestamp);
        cv.put("title", item.getTitle(context));
        cv.put("summary", item.summary);
        cv.put("operationtype", item.category);
        cv.put("apptype", item.priority);
        return database.insert("recentactivities", null, cv);
    }

    public final long insertScanLog(ScanRecord record) {
        ContentValues cv = new ContentValues();
        cv.put("time", record.timestamp);
        // The virus column holds the risk count, the risk column the needs-attention count.
        cv.put("scantype", record.scanType);
        cv.put("virus", record.riskCount);
        cv.put("risk", record.attentionCount);
        cv.put("appname", record.label);
        cv.put("appcount", record.scannedCount);
        // Opens before the insert and closes right after, so any later call on this object sees a
        // closed connection until openDatabase runs again.
        openDatabase();
        long result = database.insert("scanlog", null, cv);
        database.close();
        return result;
    }

    /**
     * A time of 0 returns every row; any other value returns only rows whose time is strictly
     * greater, newest first.
     */
    public final List getRecentActivities(long time) {
        Cursor cursor;
        List list = new ArrayList();
        if (time == 0) {
            cursor = database.query(true, "recentactivities", null, null, null, null, null, "time desc", null);
        } else {
            cursor = database.query(true, "recentactivities", null, "time>?", new String[]{String.valueOf(time)}, null, null, "time desc", null);
        }
        // An empty result skips the loop and yields an empty list, never null.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                NotificationItem obj = new NotificationItem();
                obj.category = cursor.getInt(cursor.getColumnIndex("operationtype"));
                obj.priority = cursor.getInt(cursor.getColumnIndex("apptype"));
                obj.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
                obj.summary = cursor.getString(cursor.getColumnIndex("summary"));
                list.add(obj);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Passing 0 selects the unfiltered query branch.
     */
    public final List getAllRecentActivities() {
        return getRecentActivities(0);
    }

    /**
     * Returns true only if at least one row was removed, so clearing an already empty table
     * returns false.
     */
    public final boolean clearScanLog() {
        return database.delete("scanlog", null, null) > 0;
    }

    /**
     * The int id is concatenated straight into the where clause; no matching row gives false.
     */
    public final boolean deleteScanLog(int logID) {
        return database.delete("scanlog", "_id=" + logID, null) > 0;
    }

    public final boolean clearRecentActivities() {
        return database.delete("recentactivities", null, null) > 0;
    }

    public final boolean deleteOldestRecentActivity(int id) {
        Log.e(TAG, String.valueOf(id));
        // Deletes every row that shares the smallest time value, so two rows with an equal oldest
        // time are both removed.
        return database.delete("recentactivities", "time = (select min(time) from recentactivities)", null) > 0;
    }

    /**
     * Returns all scan log rows newest first, reading the virus column back into riskCount and
     * risk into attentionCount, as insertScanLog wrote them.
     */
    public final List getScanLogs() {
        List list = new ArrayList();
        Cursor cursor = database.query(true, "scanlog", null, null, null, null, null, "time desc", null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ScanRecord record = new ScanRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.timestamp = cursor.getLong(cursor.getColumnIndex("time"));
                record.scanType = cursor.getInt(cursor.getColumnIndex("scantype"));
                record.riskCount = cursor.getInt(cursor.getColumnIndex("virus"));
                record.attentionCount = cursor.getInt(cursor.getColumnIndex("risk"));
                record.label = cursor.getString(cursor.getColumnIndex("appname"));
                record.scannedCount = cursor.getInt(cursor.getColumnIndex("appcount"));
                list.add(record);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }
}
