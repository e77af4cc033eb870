/*
 * Keeps rows of the filters table, writing ScanResultEntry.count to _id, timestamp to guid and
 * label to name, and reading the same three back. Every method calls openDatabase first; only
 * insertFilter closes the connection after use.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alvinix.cisme.antivirus.model.result.ScanResultEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores filters keyed by id and read back as ScanResultEntry objects.
 */
public class FilterDao extends BaseDatabase {
    private static final String TAG = FilterDao.class.getSimpleName();

    public FilterDao(Context context) {
        super(context);
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public final long insertFilter(ScanResultEntry scan) {
        ContentValues cv = new ContentValues();
        cv.put("_id", scan.count);
        cv.put("guid", scan.timestamp);
        cv.put("name", scan.label);
        openDatabase();
        long result = database.insert("filters", null, cv);
        database.close();
        return result;
    }

    /**
     * Builds a map from each row's _id to its parentId, both boxed as Integer; a repeated _id
     * keeps the last row read, and an empty table gives an empty map.
     */
    public final Map getFilterParentIds() {
        openDatabase();
        Cursor cursor = database.query(true, "filters", null, null, null, null, null, null, null);
        Map map = new HashMap();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                map.put(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("parentId")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return map;
    }

    /**
     * Returns true if a row with that id was removed.
     */
    public final boolean deleteFilter(int logID) {
        openDatabase();
        return database.delete("filters", "_id=" + logID, null) > 0;
    }

    /**
     * Returns the entry for that _id, or null when no row has it.
     */
    public final ScanResultEntry getFilter(int id) {
        openDatabase();
        Cursor cursor = database.query(true, "filters", null, "_id=" + id, null, null, null, null, null);
        ScanResultEntry filter = null;
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            filter = new ScanResultEntry();
            filter.count = cursor.getInt(cursor.getColumnIndex("_id"));
            filter.timestamp = cursor.getLong(cursor.getColumnIndex("guid"));
            filter.label = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return filter;
    }
}
