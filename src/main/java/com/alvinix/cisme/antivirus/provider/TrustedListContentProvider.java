/*
 * Exposes one SQLite table of unique package names through a content provider that accepts two URI
 * shapes: the whole table, or one row by its numeric id. onCreate only builds the nested open
 * helper, and query, insert, update and delete each open the database through it. A row URI
 * becomes an extra "id = ?" clause added to the caller's selection. Changes that touch at least
 * one row notify observers of the URI the caller passed, and query registers its cursor on that
 * same URI.
 */
package com.alvinix.cisme.antivirus.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.contract.TrustedListContract;

public class TrustedListContentProvider extends ProviderBase{
    private static final String TAG = TrustedListContentProvider.class.getSimpleName();
    /**
     * Built with -1 as the no-match code, so an unknown URI makes getType throw, while delete,
     * query and update compare only against 1 and treat such a URI like the table URI.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    private SQLiteOpenHelper dbHelper;

    static {
        // Code 0 is the table and code 1 is "trustedlist/<digits>"; the # wildcard matches only
        // digits, so "trustedlist/abc" yields -1.
        String authority = "com.mobifone.antivirus.provider.TrustedListContentProvider";
        uriMatcher.addURI(authority, "trustedlist", 0);
        uriMatcher.addURI(authority, "trustedlist/#", 1);
    }

    final class TrustedListDbHelper extends SQLiteOpenHelper {
        TrustedListDbHelper(Context context) {
            // This is database version 1; raising the number runs onUpgrade, which throws away
            // every stored row.
            super(context, "trustedlist", null, 1);
        }

        public final void onCreate(SQLiteDatabase sqlitedatabase) {
            // Because package_name is unique, inserting a name that is already stored fails, and
            // SQLiteDatabase.insert returns -1.
            sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE IF NOT EXISTS ").append("trustedlist").append("(id integer primary key autoincrement, package_name text unique);").toString());
        }

        public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
            // Drops the table with all its entries, then calls onCreate to make it again empty.
            sqlitedatabase.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("trustedlist").toString());
            onCreate(sqlitedatabase);
        }
    }

    public int delete(Uri uri, String selection, String selectionArgs[]) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        // A single-row uri narrows the caller's selection to that row's id.
        if (uriMatcher.match(uri) == 1) {
            // concatenateWhere returns "(selection) AND (id = ?)" for a non-empty selection, or
            // just "id = ?" otherwise. The id is appended last so it binds to that final
            // placeholder, e.g. trustedlist/7 with no selection deletes only row 7.
            selection = DatabaseUtils.concatenateWhere(selection, "id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        // When nothing was deleted, no notification is sent.
        int count = sqlitedatabase.delete("trustedlist", selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Only the two registered codes get a type; anything else throws instead of returning
        // null.
        switch (uriMatcher.match(uri)) {
            case 0:
                type = "trusted_list";
                break;

            case 1:
                type = "trusted_single";
                break;

            default:
                throw new RuntimeException((new StringBuilder()).append("unknown uri ").append(uri.toString()).toString());
        }
        return type;
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        // The URI is not matched here, so a row URI inserts just as the table URI does. A
        // duplicate package name gives -1 and takes the logging branch, which returns null.
        long rowId = sqlitedatabase.insert("trustedlist", null, contentvalues);
        Uri inserted = null;
        if (rowId > 0L) {
            // The returned URI is the contract's CONTENT_URI plus the new row id, not the incoming
            // uri.
            inserted = ContentUris.withAppendedId(TrustedListContract.TrustedListColumns.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            Log.e(TAG, (new StringBuilder()).append("fail to insert row into ").append(uri.toString()).toString());
        }

        return inserted;
    }

    @Override
    public boolean onCreate() {
        // The database itself opens only on the first getReadable/getWritableDatabase call.
        dbHelper = new TrustedListDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String [] projection, String selection, String [] selectionArgs, String sortOrder) {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        if (uriMatcher.match(uri) == 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        // Results are always ordered newest id first; the sortOrder argument is not passed on.
        Cursor queried = sqlitedatabase.query("trustedlist", projection, selection, selectionArgs, null, null, " id desc");
        // Ties the cursor to the same URI that insert, update and delete notify, so watchers of
        // that URI see later changes.
        queried.setNotificationUri(getContext().getContentResolver(), uri);
        return queried;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String [] selectionArgs) {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        int count = sqlitedatabase.update("trustedlist", values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }
}
