/*
 * Stores block entries in the blockeditems table and maps them to LogEntryItem, whose fields carry
 * the columns as follows: severity holds _id, message holds unique_field, details holds name,
 * timestamp holds date and count holds block_type. Entries are told apart by the pair of
 * unique_field and block_type; the single insert checks that pair with findBlockedItem first,
 * while the batch insert writes its rows unchecked inside one transaction. Queries and deletes use
 * the inherited connection as it stands, while both inserts call openDatabase, and the single
 * insert closes the connection afterwards.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.LogEntryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlockedItemDao extends BaseDatabase {
    private final String TAG = BlockedItemDao.class.getSimpleName();

    public BlockedItemDao(Context context) {
        super(context);
    }

    /**
     * Returns entries whose block_type is 2 or 3, in table order; null only if the query yields no
     * cursor.
     */
    public final List getBlockedItems() {
        Cursor cursor = database.query(true, "blockeditems", null, "block_type=? OR block_type=?", new String[]{"2", "3"}, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        List list = new ArrayList();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LogEntryItem blockedItem = new LogEntryItem();
                blockedItem.severity = cursor.getInt(cursor.getColumnIndex("_id"));
                blockedItem.message = cursor.getString(cursor.getColumnIndex("unique_field"));
                blockedItem.details = cursor.getString(cursor.getColumnIndex("name"));
                blockedItem.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
                blockedItem.count = cursor.getInt(cursor.getColumnIndex("block_type"));
                list.add(blockedItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Same column mapping as the no-argument overload, filtered to a single block_type value.
     */
    public final List getBlockedItems(int type) {
        Cursor cursor = database.query(true, "blockeditems", null, "block_type=?", new String[]{String.valueOf(type)}, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        List list = new ArrayList();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LogEntryItem blockedItem = new LogEntryItem();
                blockedItem.severity = cursor.getInt(cursor.getColumnIndex("_id"));
                blockedItem.message = cursor.getString(cursor.getColumnIndex("unique_field"));
                blockedItem.details = cursor.getString(cursor.getColumnIndex("name"));
                blockedItem.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
                blockedItem.count = cursor.getInt(cursor.getColumnIndex("block_type"));
                list.add(blockedItem);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true only when a new row was written; a duplicate pair, an insert returning -1 or a
     * thrown exception all give false.
     */
    public final boolean insertBlockedItem(LogEntryItem blockedItem) {
        ContentValues cv = new ContentValues();
        cv.put("unique_field", blockedItem.message);
        cv.put("name", blockedItem.details);
        cv.put("date", blockedItem.timestamp);
        cv.put("block_type", blockedItem.count);
        long lResult = -1;
        // Only inserted when no entry with the same field and type exists
        if (findBlockedItem(blockedItem.message, blockedItem.count) == null) {
            try {
                openDatabase();
                lResult = database.insert("blockeditems", null, cv);
                // The connection is closed here, so later queries on this object need openDatabase
                // again.
                database.close();
            } catch (Exception e) {
                Log.e(TAG, "ERROR", e);
            }
        }
        return lResult != -1 ? true : false;
    }

    /**
     * Removes the field's entries of types 2 and 3 only; entries with the same field but another
     * type stay.
     */
    public final boolean deleteBlockedItem(String uniqueField) {
        return database.delete("blockeditems", "unique_field=? AND (block_type=? OR block_type=?)", new String[]{uniqueField, "2", "3"}) > 0;
    }

    /**
     * Returns true if any row matched both the field and the type.
     */
    public final boolean deleteBlockedItem(String uniqueField, int blockType) {
        return database.delete("blockeditems", "unique_field=? AND block_type=?", new String[]{uniqueField, String.valueOf(blockType)}) > 0;
    }

    /**
     * Returns true only when every item was executed and the transaction committed; an empty list
     * commits nothing and still returns true. No duplicate check is made here.
     */
    public final boolean insertBlockedItems(List items) {
        boolean inserted = false;
        SQLiteStatement insertStatement = null;
        try {
            openDatabase();
            // The statement fills all five columns by position, so its placeholder order must
            // match the table's column order.
            insertStatement = database.compileStatement("INSERT INTO blockeditems VALUES (?,?,?,?,?);");
            database.beginTransaction();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                LogEntryItem blockedItem = (LogEntryItem) it.next();
                // Placeholder 1 is never bound, so after clearBindings it is inserted as NULL; the
                // other four come from the item.
                insertStatement.clearBindings();
                insertStatement.bindString(2, blockedItem.message);
                insertStatement.bindString(3, blockedItem.details);
                insertStatement.bindLong(4, blockedItem.timestamp);
                insertStatement.bindLong(5, blockedItem.count);
                insertStatement.execute();
            }
            database.setTransactionSuccessful();
            // Ending the transaction here clears inTransaction, so the finally block only ends it
            // when an exception skipped this line.
            database.endTransaction();
            inserted = true;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            // A failed row ends the transaction without committing any row.
            if (insertStatement != null) {
                insertStatement.close();
            }
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return inserted;
    }

    /**
     * Returns the first row matching both field and type, or null when none does.
     */
    public final LogEntryItem findBlockedItem(String uniqueField, int blockType) {
        Cursor cursor = database.query(true, "blockeditems", null, "unique_field=? AND block_type=?", new String[]{uniqueField, String.valueOf(blockType)}, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        LogEntryItem item = null;
        if (!cursor.isAfterLast()) {
            item = new LogEntryItem();
            item.severity = cursor.getInt(cursor.getColumnIndex("_id"));
            item.message = cursor.getString(cursor.getColumnIndex("unique_field"));
            item.details = cursor.getString(cursor.getColumnIndex("name"));
            item.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
            item.count = cursor.getInt(cursor.getColumnIndex("block_type"));
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return item;
    }
}
