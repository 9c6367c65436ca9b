/*
 * Wraps one SQLite database behind a process-wide singleton and forwards push-topic operations to
 * an FcmDB helper that holds this open helper. When the database file is first created, onCreate
 * runs the table statement that the FcmDB helper returns, and every read or write then goes
 * through the helper's getWritableDatabase.
 */
package com.nornerel.linkzzappmanager.datastorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornerel.linkzzappmanager.datastorage.database.FcmDB;
import com.nornerel.linkzzappmanager.entity.Fcm;
import com.nornerel.linkzzappmanager.manager.LogManager;

import java.util.ArrayList;

public class DataHandler extends SQLiteOpenHelper {

    private static DataHandler instance;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "NorneRelManagerDB.db";

    private FcmDB fcmDB;


    /**
     * Synchronized so that concurrent first calls create only one instance; the application
     * context is kept so that the static field does not hold an activity.
     */
    public static synchronized DataHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DataHandler(context.getApplicationContext());
        }
        return instance;
    }

    private DataHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        fcmDB = new FcmDB(this);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogManager.ShowLog(LogManager.DB, "create db");
        //create table
        db.execSQL(fcmDB.createFcmTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogManager.ShowLog(LogManager.DB, "upgrade db");
    }

    public void addFcm(Fcm fcm) {
        fcmDB.addFcm(fcm);
    }

    public ArrayList<Fcm> getFcms() {
        return fcmDB.getFcms();
    }

    public void deleteFcm() {
        fcmDB.deleteFcm();
    }

}
