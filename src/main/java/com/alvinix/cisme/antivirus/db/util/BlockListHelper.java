/*
 * Wraps BlockedItemDao calls for looking up, listing, adding and removing block-list entries, and
 * each call opens and closes its own new DAO. Lookups and removals catch any exception, log it,
 * close the DAO and fall back to null or false, so callers must check those values. The two add
 * methods let exceptions propagate.
 */
package com.alvinix.cisme.antivirus.db.util;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.BlockedItemDao;
import com.alvinix.cisme.antivirus.model.LogEntryItem;

import java.util.List;

public class BlockListHelper {

    private static final String TAG = BlockListHelper.class.getSimpleName();

    private BlockListHelper() {
    }

    public static LogEntryItem getBlockedNumber(Context context, String key) {
        BlockedItemDao dao = new BlockedItemDao(context);
        try {
            dao.openDatabase();
            // Block type 1 is fixed here, so only entries stored under that type are found for the
            // key.
            LogEntryItem item = dao.findBlockedItem(key, 1);
            dao.closeDatabase();
            return item;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            // Closing again in the handler releases the connection when the open or the lookup
            // threw.
            dao.closeDatabase();
            return null;
        }
    }

    public static List getBlockedApps(Context context) {
        BlockedItemDao dao = new BlockedItemDao(context);
        try {
            dao.openDatabase();
            // Uses the DAO overload without a type argument, unlike getBlockedItems below.
            List items = dao.getBlockedItems();
            dao.closeDatabase();
            return items;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            dao.closeDatabase();
            return null;
        }
    }

    public static List getBlockedItems(Context context, int type) {
        BlockedItemDao dao = new BlockedItemDao(context);
        try {
            dao.openDatabase();
            List items = dao.getBlockedItems(type);
            dao.closeDatabase();
            return items;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            dao.closeDatabase();
            return null;
        }
    }

    /**
     * Deletes the entry for key and type and reports the DAO's result.
     */
    public static boolean removeBlockedItem(Context context, String key, int type) {
        BlockedItemDao dao = new BlockedItemDao(context);
        try {
            dao.openDatabase();
            boolean result = dao.deleteBlockedItem(key, type);
            dao.closeDatabase();
            return result;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            dao.closeDatabase();
            // False also covers exceptions, so a false result does not separate a failure from a
            // false result reported by the DAO.
            return false;
        }
    }

    /**
     * No try/catch here or in addBlockedItems, so DAO exceptions reach the caller.
     */
    public static boolean addBlockedItem(Context context, String message, String details, long timestamp, int count) {
        // Only message, details, timestamp and count are set on the item before the insert.
        LogEntryItem item = new LogEntryItem();
        item.message = message;
        item.details = details;
        item.timestamp = timestamp;
        item.count = count;
        BlockedItemDao dao = new BlockedItemDao(context);
        dao.openDatabase();
        boolean result = dao.insertBlockedItem(item);
        dao.closeDatabase();
        return result;
    }

    public static boolean addBlockedItems(Context context, List items) {
        BlockedItemDao dao = new BlockedItemDao(context);
        dao.openDatabase();
        // The whole list goes to the DAO in one call, with a single open and close for all the
        // items.
        boolean result = dao.insertBlockedItems(items);
        dao.closeDatabase();
        return result;
    }

    public static void removeBlockedApp(Context context, String key) {
        BlockedItemDao dao = new BlockedItemDao(context);
        try {
            dao.openDatabase();
            // Calls the key-only delete overload and drops its result, so callers get no success
            // flag.
            dao.deleteBlockedItem(key);
            dao.closeDatabase();
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
            dao.closeDatabase();
        }

    }
}
