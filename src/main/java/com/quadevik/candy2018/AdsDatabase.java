/*
 * Keeps the latest ads response from the server as a single text row in a local SQLite database.
 * saveAdsData drops and recreates the table before each insert, so stored data is replaced
 * wholesale rather than appended, and getAdsData reads back the text of every row.
 * SplashScreenActivity writes here after each successful ads fetch.
 */
package com.quadevik.candy2018;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsDatabase extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "AdsManager";
    private static final String TABLE_ADSDATA = "AdsData";
    private static final String KEY_ID = "id";
    private static final String KEY_ADS_DATA = "server_data";

    public AdsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_ADS_TABLE = "CREATE TABLE " + TABLE_ADSDATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ADS_DATA + " TEXT" + ")";
        db.execSQL(CREATE_ADS_TABLE);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADSDATA);
        onCreate(db);
    }

    /**
     * Because saveAdsData leaves exactly one row, the list holds that one entry after a save and
     * is empty before any save.
     */
    public List<String> getAdsData() {
        List<String> adsDataList = new ArrayList<String>();
        String selectQuery = "SELECT  * FROM " + TABLE_ADSDATA;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is server_data, since SELECT * returns id first as column 0.
                adsDataList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return adsDataList;
    }

    public void saveAdsData(String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Dropping and recreating resets the table to empty, so the following insert leaves
        // exactly one row.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_ADSDATA;
        db.execSQL(DROP_TABLE);
        String CREATE_ADSDATA_TABLE = "CREATE TABLE " + TABLE_ADSDATA + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ADS_DATA + " TEXT" + ")";
        db.execSQL(CREATE_ADSDATA_TABLE);
        ContentValues values = new ContentValues();
        values.put(KEY_ADS_DATA, data);
        db.insert(TABLE_ADSDATA, null, values);
        db.close();
    }

}
