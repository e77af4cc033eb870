/*
 * Records scan runs and recent-activity notifications through ActivityLogDao and reads them back
 * for display. Most methods create a fresh DAO, open it, make one call and close it again, so no
 * connection is kept between calls and each method stands alone. logActivity turns a title,
 * priority and category into a timestamped notification. getRecentActivities returns the stored
 * activities and caps the table at 100 rows.
 */
package com.alvinix.cisme.antivirus.db.util;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.ActivityLogDao;
import com.alvinix.cisme.antivirus.model.NotificationItem;
import com.alvinix.cisme.antivirus.model.ScanRecord;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ActivityLog {

    private static final String TAG = ActivityLog.class.getSimpleName();

    private ActivityLog() {
    }

    public static List getScanLogsSince(Context context, long since) {
        ActivityLogDao dao = new ActivityLogDao(context);
        dao.openDatabase();
        List logs = dao.getRecentActivities(since);
        dao.closeDatabase();
        return logs;
    }

    public static void clearScanLogs(Context context) {
        ActivityLogDao dao = new ActivityLogDao(context);
        dao.openDatabase();
        dao.clearScanLog();
        dao.closeDatabase();
    }

    public static void deleteScanLog(Context context, int id) {
        ActivityLogDao dao = new ActivityLogDao(context);
        dao.openDatabase();
        dao.deleteScanLog(id);
        dao.closeDatabase();
    }

    /**
     * Copies the arguments into a ScanRecord and passes it to the DAO in one insert; the timestamp
     * comes from the caller, not from the clock.
     */
    public static void insertScanLog(Context context, int scanType, long timestamp, int riskCount, int attentionCount, String label, int scannedCount) {
        ScanRecord record = new ScanRecord();
        record.timestamp = timestamp;
        record.scanType = scanType;
        record.riskCount = riskCount;
        record.attentionCount = attentionCount;
        record.label = label;
        record.scannedCount = scannedCount;
        ActivityLogDao dao = new ActivityLogDao(context);
        dao.insertScanLog(record);
    }

    public static void logActivity(Context context, String title, int priority, int category) {
        NotificationItem item = new NotificationItem();
        item.category = category;
        item.priority = priority;
        // The timestamp is taken at logging time, as epoch milliseconds.
        Date now = new Date();
        item.timestamp = now.getTime();
        // Scan results get the verdict text appended to the title
        if (item.category == 13) {
            // Priority picks the verdict: 0 is secure, 1 needs attention and 2 is risk; any other
            // value leaves summary unassigned by this method.
            switch (item.priority) {
                case 0:
                    item.summary = title + ": " + context.getResources().getString(R.string.secure);
                    break;
                case 1:
                    item.summary = title + ": " + context.getResources().getString(R.string.needs_attention_scan_result);
                    break;
                case 2:
                    item.summary = title + ": " + context.getResources().getString(R.string.risk_scan_result);
            }
        } else {
            item.summary = title;
        }

        ActivityLogDao dao = new ActivityLogDao(context);
        dao.openDatabase();
        // The returned row id is only written to the log; nothing here acts on it.
        long rowId = dao.insertRecentActivity(item);
        Log.e(TAG, Long.toString(rowId));
        dao.closeDatabase();
    }

    /**
     * Clears the caller's list and refills it in place with every stored scan log, so the caller
     * keeps its own list reference.
     */
    public static void loadScanResults(Context context, List ouputList) {
        if (ouputList != null) {
            ouputList.clear();
        } else {
            ouputList = new ArrayList();
        }
        ActivityLogDao mConfigHelper = new ActivityLogDao(context);
        mConfigHelper.openDatabase();
        List recents = mConfigHelper.getScanLogs();
        mConfigHelper.closeDatabase();
        ouputList.addAll(recents);
    }

    public static void clearRecentActivities(Context context) {
        ActivityLogDao mConfigHelper = new ActivityLogDao(context);
        mConfigHelper.openDatabase();
        mConfigHelper.clearRecentActivities();
        mConfigHelper.closeDatabase();
    }

    /**
     * Refills the list in place like loadScanResults, but with recent activities, and applies the
     * trim below before copying.
     */
    public static void getRecentActivities(Context context, List ouputList) {
        if (ouputList != null) {
            ouputList.clear();
        } else {
            ouputList = new ArrayList();
        }
        ActivityLogDao mConfigHelper = new ActivityLogDao(context);
        mConfigHelper.openDatabase();
        List recents = mConfigHelper.getAllRecentActivities();
        mConfigHelper.closeDatabase();
        // Keep at most 100 entries: drop the surplus from the database and from the end of the list
        if (recents.size() > 100) {
            // For example, 130 stored rows give diff 30: the DAO is asked to delete the 30 oldest
            // rows, and the last 30 list elements are removed, which leaves 100.
            int diff = recents.size() - 100;
            ActivityLogDao deleteHelper = new ActivityLogDao(context);
            deleteHelper.openDatabase();
            // The first DAO is already closed at this point, so a new one is opened for the
            // delete.
            deleteHelper.deleteOldestRecentActivity(diff);
            deleteHelper.closeDatabase();
            for (int i = 0; i < diff; i++) {
                recents.remove(recents.size() - 1);
            }
        }
        ouputList.addAll(recents);
    }
}
