/*
 * Base for the DAO classes: each instance builds its own DatabaseHelper and holds a database field
 * that stays unset until openDatabase fills it with a writable connection.
 */
package com.alvinix.cisme.antivirus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvinix.cisme.antivirus.db.util.DatabaseHelper;

public abstract class BaseDatabase {
    private final static String TAG = BaseDatabase.class.getSimpleName();
    protected DatabaseHelper helper;
    protected SQLiteDatabase database;
    protected final Context context;

    public BaseDatabase(Context context) {
        this.context = context;
        helper = new DatabaseHelper(this.context);
    }

    public final BaseDatabase openDatabase() {
        try {
            // On failure the error is logged and database keeps its previous value; this is
            // returned either way for chaining.
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return this;
    }

    public final void closeDatabase() {
        try {
            helper.close();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
