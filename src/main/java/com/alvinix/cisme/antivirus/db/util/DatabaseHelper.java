/*
 * Creates and upgrades the SQLite file antivirus.db that the DAOs use. It holds scan logs, recent
 * activities, scanned and cached apps, filters and blocked items.
 */
package com.alvinix.cisme.antivirus.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();


    public DatabaseHelper(Context context) {
        // Raising version 5 makes SQLiteOpenHelper call onUpgrade on existing installs.
        super(context, "antivirus.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS scanlog(_id integer primary key autoincrement, time long, scantype int, virus int, risk int, appcount int, appname varChar(100));");
        // This table has no primary key, so identical rows can be stored more than once.
        database.execSQL("CREATE TABLE IF NOT EXISTS recentactivities(time long,  title varchar(100),  summary varchar(100), apptype int, operationtype int);");
        database.execSQL("CREATE TABLE IF NOT EXISTS scanresultapps(packagename varChar(300), sourcedir varChar(300), appname varchar(100), verdict varchar(100), apptype int,issdcardfile int, PRIMARY KEY(packagename));");
        database.execSQL("CREATE TABLE IF NOT EXISTS cachedapps(packagename varChar(300), sourcedir varChar(300), appname varchar(100), verdict varchar(100), apptype int,issdcardfile int, PRIMARY KEY(packagename));");
        database.execSQL("CREATE TABLE IF NOT EXISTS filters(_id integer primary key, parentId integer, guid int, name varChar(128));");
        database.execSQL("CREATE TABLE IF NOT EXISTS blockeditems(_id integer primary key autoincrement, unique_field varChar(128), name varChar(128), date long, block_type integer);");
        // The index covers lookups by unique_field together with block_type.
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_blocker ON blockeditems(unique_field, block_type)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only scanresultapps is dropped. onCreate then recreates it, while the IF NOT EXISTS
        // clauses leave the other tables and their data as they are, so schema changes to those
        // tables need their own upgrade steps.
        database.execSQL("DROP TABLE IF EXISTS scanresultapps");
        this.onCreate(database);
    }
}
