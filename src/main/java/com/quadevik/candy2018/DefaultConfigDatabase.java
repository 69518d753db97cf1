/*
 * Holds the last downloaded default configuration text as a single row in its own SQLite database,
 * separate from the ads data database. saveDefaultConfigData replaces the table's contents on
 * every call, and getDefaultConfigData returns the stored text rows. SplashScreenActivity saves
 * here only when the first-run config fetch returns a response.
 */
package com.quadevik.candy2018;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultConfigDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "DefaultConfig";
    private static final String TABLE_DEFAULTCONFIG = "DefaultConfigData";
    private static final String KEY_ID = "id";
    private static final String KEY_DEFAULTCONFIG_DATA = "defaultconfig_data";

    public DefaultConfigDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_DEFAULTCONFIG_TABLE = "CREATE TABLE " + TABLE_DEFAULTCONFIG + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DEFAULTCONFIG_DATA + " TEXT" + ")";
        db.execSQL(CREATE_DEFAULTCONFIG_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards the stored config instead of migrating it; the next successful save
        // refills the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEFAULTCONFIG);
        onCreate(db);
    }

    public List<String> getDefaultConfigData() {
        List<String> configDataList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_DEFAULTCONFIG;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Index 1 is defaultconfig_data; index 0 is the integer id.
                configDataList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return configDataList;
    }

    public void saveDefaultConfigData(String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Recreating the table before inserting means each save leaves one row, and the previously
        // stored config is gone even if the insert then fails.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_DEFAULTCONFIG;
        db.execSQL(DROP_TABLE);
        String CREATE_DEFAULTCONFIG_TABLE = "CREATE TABLE " + TABLE_DEFAULTCONFIG + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DEFAULTCONFIG_DATA + " TEXT" + ")";
        db.execSQL(CREATE_DEFAULTCONFIG_TABLE);
        ContentValues values = new ContentValues();
        values.put(KEY_DEFAULTCONFIG_DATA, data);
        db.insert(TABLE_DEFAULTCONFIG, null, values);
        // The database is closed after saving, so the next call reopens it through
        // getWritableDatabase.
        db.close();
    }

}
