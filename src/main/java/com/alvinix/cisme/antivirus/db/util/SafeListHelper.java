/*
 * Manages the list of trusted apps kept behind the trusted-list content provider. Reads query the
 * provider's package_name column. getSafeListApps also resolves each name through PackageManager
 * into an AppItem with a label, version and icon, while getSafeListPackageNames returns the raw
 * strings. Adding sends a report through the web service, logs an activity and inserts a row.
 * Removing logs and deletes the matching rows, and clearing deletes all of them.
 */
package com.alvinix.cisme.antivirus.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.contract.TrustedListContract;
import com.alvinix.cisme.antivirus.model.AppItem;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.mail.FalsePositiveMailer;
import com.alvinix.cisme.antivirus.util.AppPackageUtils;
import com.alvinix.cisme.comodolib.webserviceinterface.WebServiceConnectionAdapter;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public final class SafeListHelper {

    private static final String TAG = SafeListHelper.class.getSimpleName();

    private SafeListHelper() {
    }

    public static List getSafeListApps(Context context) {

        String[] PROJECTION = new String[]{"package_name"};

        List targetList = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(TrustedListContract.TrustedListColumns.CONTENT_URI, PROJECTION, null, null, null);

            // Any exception from the query or the loop is caught below, and the apps collected up
            // to that point are still returned.
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));

                    try {
                        AppItem appItem = new AppItem();
                        // In this code, versionName holds the package name, installPath the
                        // version name and packageName the display label.
                        appItem.versionName = packageName;
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appItem.versionName, 0);
                        PackageInfo packageInfo = packageManager.getPackageInfo(appItem.versionName, 0);
                        appItem.installPath = packageInfo.versionName;
                        try {
                            appItem.packageName = applicationInfo.loadLabel(packageManager).toString();
                        } catch (Resources.NotFoundException e) {
                            // If the label resource is missing, the name from ApplicationInfo is
                            // used instead, and that name may be null.
                            appItem.packageName = applicationInfo.name;
                        }

                        appItem.icon = applicationInfo.loadIcon(packageManager);
                        targetList.add(appItem);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return targetList;
    }

    public static void addToSafeList(Context context, ScannableItemInfo info) {
        try{
            FalsePositiveMailer mailer = new FalsePositiveMailer();
            String report = FalsePositiveMailer.buildFalsePositiveReport(context, info.packageName, info.label);
            WebServiceConnectionAdapter adapter = new WebServiceConnectionAdapter(context, mailer, mailer);
            // The report URL base comes from the report.url system property, with a built-in
            // default. Any failure is only logged, so the local steps below still run.
            adapter.requestToServiceJson(1, System.getProperty("report.url", "https://api.example") + "/ws.php?op=sendEmail", report);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }

        // Logs the activity in category 6 with the item's threat level as priority. This call is
        // outside any try, so an exception here stops the insert below.
        ActivityLog.logActivity(context, String.format(context.getString(R.string.added_safe_list), info.packageName), AppPackageUtils.getThreatLevel(info), 6);

        try{
            ContentValues values = new ContentValues();
            // The row stores info.label, which is also the value removeFromSafeList matches on.
            values.put("package_name", info.label);
            context.getContentResolver().insert(TrustedListContract.TrustedListColumns.CONTENT_URI, values);
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static List getSafeListPackageNames(Context context) {
        String[] PROJECTION = new String[]{"package_name"};

        List targetList = new ArrayList();
        Cursor cursor = null;

        try {
            try{
                cursor = context.getContentResolver().query(TrustedListContract.TrustedListColumns.CONTENT_URI, PROJECTION, null, null, null);
                // Names are copied without checking PackageManager, so entries for uninstalled
                // packages are included here.
                if (cursor.moveToFirst()) {
                    do {
                        String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                        targetList.add(packageName);
                    } while (cursor.moveToNext());
                }
            }catch (Exception e){
                Log.e(TAG, e.getMessage(), e);
            }

        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return targetList;
    }

    public static void removeFromSafeList(Context context, ScannableItemInfo info) {
        // Logging happens before the delete, and neither step is wrapped, so provider errors reach
        // the caller.
        ActivityLog.logActivity(context, String.format(context.getString(R.string.removed_safe_list), info.packageName), AppPackageUtils.getThreatLevel(info), 6);
        String[] selectionArgs = {info.label};

        context.getContentResolver().delete(
                TrustedListContract.TrustedListColumns.CONTENT_URI,
                "package_name = ? ",
                selectionArgs
        );
    }

    public static void clearSafeList(Context context) {
        // A null selection asks the provider to delete every row, and no activity is logged.
        context.getContentResolver().delete(
                TrustedListContract.TrustedListColumns.CONTENT_URI,
                null,
                null
        );
    }
}
