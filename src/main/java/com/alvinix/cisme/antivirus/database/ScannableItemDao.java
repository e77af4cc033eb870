/*
 * Keeps lists of ScannableItemInfo in tables that share one column layout, such as cachedapps and
 * scanresultapps, with the table named by the caller. Reads turn the apptype number into a
 * ScanStatus and the issdcardfile flag into an ItemSource, and leave out any item whose label is
 * on the safe list. Each query or write opens the connection first and closes it once it has
 * succeeded, so callers don't need to open it beforehand.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScannableItemDao extends BaseDatabase {
    private final static String TAG = ScannableItemDao.class.getSimpleName();

    public ScannableItemDao(Context context) {
        super(context);
    }

    // Drops SD card entries whose files no longer exist
    public final void removeMissingFiles() {
        // Both lists come through queryItems, so safe-listed entries are never checked here.
        List cachedApps = queryItems("cachedapps");
        List scanResultApps = queryItems("scanresultapps");
        int i;
        for (i = 0; i < cachedApps.size(); i++) {
            ScannableItemInfo info = (ScannableItemInfo) cachedApps.get(i);
            if (info.sourceType.equals(ItemSource.SDCARD_FILE) && !new File(info.path).exists()) {
                // The path is passed as the packagename match, and each delete opens and closes
                // its own connection.
                deleteItemByPackage("cachedapps", info.path);
            }
        }
        for (i = 0; i < scanResultApps.size(); i++) {
            ScannableItemInfo info = (ScannableItemInfo) scanResultApps.get(i);
            if (info.sourceType.equals(ItemSource.SDCARD_FILE) && !new File(info.path).exists()) {
                deleteItemByPackage("scanresultapps", info.path);
            }
        }
    }

    /**
     * Returns an empty list if the query throws or the table is empty.
     */
    public final List queryItems(String tableName) {
        openDatabase();
        Cursor cursor = null;
        List list = new ArrayList();
        try {
            cursor = database.query(true, tableName, null, null, null, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ScannableItemInfo info = new ScannableItemInfo();
                    // Column names cross over: packagename fills label and appname fills
                    // packageName, matching how insertItem writes them.
                    info.label = cursor.getString(cursor.getColumnIndex("packagename"));
                    info.packageName = cursor.getString(cursor.getColumnIndex("appname"));
                    info.path = cursor.getString(cursor.getColumnIndex("sourcedir"));
                    info.threatLevel = cursor.getInt(cursor.getColumnIndex("apptype"));
                    info.description = cursor.getString(cursor.getColumnIndex("verdict"));
                    // Example: apptype 2 gives RISK, 1 gives NEEDS_ATTENTION, and 0 or any other
                    // value gives CLEAN.
                    switch (info.threatLevel) {
                        case 1:
                            info.status = ScanStatus.NEEDS_ATTENTION;
                            break;
                        case 2:
                            info.status = ScanStatus.RISK;
                            break;
                        default:
                            info.status = ScanStatus.CLEAN;
                            break;
                    }
                    // 0 marks an SD card file and 1 an app; any other value leaves sourceType as
                    // the new ScannableItemInfo had it.
                    if (cursor.getInt(cursor.getColumnIndex("issdcardfile")) == 0) {
                        info.sourceType = ItemSource.SDCARD_FILE;
                    } else if (cursor.getInt(cursor.getColumnIndex("issdcardfile")) == 1) {
                        info.sourceType = ItemSource.APP;
                    }
                    // Items on the safe list are left out
                    if (!SafeListHelper.getSafeListPackageNames(context).contains(info.label)) {
                        list.add(info);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            closeDatabase();
        }
        return list;
    }

    /**
     * Stores 0 in issdcardfile for an SD card file and 1 for anything else; the new row id and any
     * failure are only logged.
     */
    public final void insertItem(String tableName, ScannableItemInfo scannableItemInfo) {
        ContentValues cv = new ContentValues();
        int isSdcardFile = scannableItemInfo.sourceType.equals(ItemSource.SDCARD_FILE) ? 0 : 1;
        cv.put("packagename", scannableItemInfo.label);
        cv.put("sourcedir", scannableItemInfo.path);
        cv.put("appname", scannableItemInfo.packageName);
        cv.put("apptype", Integer.valueOf(scannableItemInfo.threatLevel));
        cv.put("verdict", scannableItemInfo.description);
        cv.put("issdcardfile", Integer.valueOf(isSdcardFile));
        try {
            openDatabase();
            Log.e(TAG, String.valueOf(database.insert(tableName, null, cv)));
            database.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Inserts only APP and SDCARD_FILE items, one connection open and close per item, with no
     * transaction around the batch.
     */
    public final void insertItems(String tableName, List list) {
        for (ScannableItemInfo item : (List<ScannableItemInfo>) list) {
            if (item.sourceType.equals(ItemSource.APP) || item.sourceType.equals(ItemSource.SDCARD_FILE)) {
                insertItem(tableName, item);
            }
        }
    }

    /**
     * Removes every row of the named table; errors are logged and swallowed.
     */
    public final void clearTable(String tableName) {
        try {
            openDatabase();
            database.delete(tableName, null, null);
            closeDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Removes rows whose packagename column equals the given string.
     */
    public final void deleteItemByPackage(String tableName, String packageName) {
        try {
            openDatabase();
            database.delete(tableName, "packagename=?", new String[]{packageName});
            closeDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
