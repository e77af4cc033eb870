/*
 * Stands in for the call log and contacts content providers under Robolectric, backed by one
 * in-memory SQLite database that static helpers fill. register must run first in each test: it
 * replaces the database and binds this class to both authorities. query sends call log URIs to the
 * calls table and phone lookup URIs to an exact number match on phones; other contacts URIs go to
 * phones with the caller's own selection and order. Writes through the resolver change nothing, so
 * rows come only from call and contact.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's call log and contacts providers for tests: rows the test puts in, answered through
 * SQL with the projection, selection and order the app asks for.
 */
public class FakePhoneProvider extends ContentProvider {
    private static SQLiteDatabase db;

    /** Registers the two providers with an empty call log and no contacts. */
    public static void register() {
        // A null path makes an in-memory database, so each register starts from empty tables and
        // drops the rows of earlier tests.
        db = SQLiteDatabase.create(null);
        // The columns are left untyped, so SQLite keeps values as given; presentation and duration
        // take their defaults when call leaves them out.
        db.execSQL("CREATE TABLE calls(number, date, type, name, presentation DEFAULT 1, duration DEFAULT 0)");
        db.execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY, data1, display_name, has_phone_number DEFAULT 1)");
        Robolectric.setupContentProvider(FakePhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(FakePhoneProvider.class, ContactsContract.AUTHORITY);
    }

    public static void call(String number, long date, int type, int duration) {
        db.execSQL("INSERT INTO calls(number, date, type, duration) VALUES (?,?,?,?)", new Object[]{number, date, type, duration});
    }

    public static void contact(String name, String number) {
        db.execSQL("INSERT INTO phones(display_name, data1) VALUES (?,?)", new Object[]{name, number});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
            return db.query("calls", projection, selection, args, null, null, order);
        }
        // Phone lookup URIs carry the number as their last path segment; it is matched exactly,
        // and the caller's selection is not used.
        if (uri.getPathSegments().get(0).equals("phone_lookup")) {
            return db.query("phones", projection, "data1=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        // COLLATE LOCALIZED is stripped so the sort runs with SQLite's default collation; replace
        // is called on order, so this path needs a non-null order.
        return db.query("phones", projection, selection, args, null, null, order.replace("COLLATE LOCALIZED", ""));
    }

    @Override
    public boolean onCreate() {
        // Reports the provider as ready; the database comes from register, not from here.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
