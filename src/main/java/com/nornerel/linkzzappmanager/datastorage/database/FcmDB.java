/*
 * Stores push topic names in one SQLite table with an integer primary key and a text column. Rows
 * are inserted one at a time, read back as Fcm objects, or all deleted at once; the CREATE and
 * DROP statements are returned as text for the owning DataHandler to execute.
 */
package com.nornerel.linkzzappmanager.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.nornerel.linkzzappmanager.datastorage.DataHandler;
import com.nornerel.linkzzappmanager.entity.Fcm;

import java.util.ArrayList;

public class FcmDB {
    private static final String TABLE_FCM = "FcmTable";

    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_FCMTOPIC = "fcmTopic";

    private DataHandler dataHandler;

    public FcmDB(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    public void deleteFcm() {
        String sql = "delete from " + TABLE_FCM;
        dataHandler.getWritableDatabase().execSQL(sql);
    }

    public ArrayList<Fcm> getFcms() {
        String sql = "Select * FROM " + TABLE_FCM;

        // Reads every row in table order; an empty table gives an empty list, and the cursor is
        // closed before returning.
        Cursor cursor = dataHandler.getWritableDatabase().rawQuery(sql, null);
        ArrayList<Fcm> fcms = new ArrayList<>();
        while (cursor.moveToNext()) {
            fcms.add(convert(cursor));
        }
        cursor.close();
        return fcms;
    }

    public void addFcm(Fcm fcm) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FCMTOPIC, fcm.getFcmTopic());

        // ID is left out of the values, so SQLite assigns it as the INTEGER PRIMARY KEY rowid.
        dataHandler.getWritableDatabase().insert(TABLE_FCM, null, values);
    }

    private Fcm convert(Cursor cursor) {
        Fcm fcm = new Fcm();
        fcm.setID(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        fcm.setFcmTopic(cursor.getString(cursor.getColumnIndex(COLUMN_FCMTOPIC)));

        return fcm;
    }

    public String createFcmTable() {
        return "CREATE TABLE " + TABLE_FCM + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_FCMTOPIC + " TEXT" + ")";
    }

    public String dropFcmTable() {
        return "DROP TABLE IF EXISTS " + TABLE_FCM;
    }
}
