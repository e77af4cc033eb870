/*
 * Wraps FilterDao calls to list, add, fetch and delete filter entries, and each call opens and
 * closes its own new DAO. The read and delete methods log their failures and return an empty map
 * or null instead of throwing.
 */
package com.alvinix.cisme.antivirus.db.util;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.FilterDao;
import com.alvinix.cisme.antivirus.model.result.ScanResultEntry;

import java.util.HashMap;
import java.util.Map;

public final class BlockedItemHelper {

    private static final String TAG = BlockedItemHelper.class.getSimpleName();

    private BlockedItemHelper() {
    }

    public static Map getBlockedItems(Context context) {
        Map items;
        try {
            FilterDao dao = new FilterDao(context);
            dao.openDatabase();
            items = dao.getFilterParentIds();
            dao.closeDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // An empty map on failure lets callers iterate without a null check.
            items = new HashMap();
        }

        return items;
    }

    public static void addBlockType(Context context, int count) {
        ScanResultEntry summary = new ScanResultEntry();
        summary.count = count;
        // Only the count carries data; the timestamp is zero and the label is null.
        summary.timestamp = 0L;
        summary.label = null;
        FilterDao dao = new FilterDao(context);
        dao.insertFilter(summary);
    }

    public static void removeBlockedItem(Context context, int id) {
        try {
            FilterDao dao = new FilterDao(context);
            dao.openDatabase();
            dao.deleteFilter(id);
            dao.closeDatabase();
        } catch (Exception e) {
            // Errors are only logged, so the caller is not told when a delete fails.
            Log.e(TAG, e.getMessage(), e);
        }

    }

    public static ScanResultEntry getBlockedItem(Context context, int id) {
        try {
            FilterDao dao = new FilterDao(context);
            dao.openDatabase();
            ScanResultEntry summary = dao.getFilter(id);
            dao.closeDatabase();
            return summary;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Null means the lookup threw, and the caller must handle that.
            return null;
        }
    }
}
