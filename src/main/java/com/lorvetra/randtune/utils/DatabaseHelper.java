/*
 * Opens the app's SQLite database through OrmLite and builds the call, alarm and SMS tables when
 * the database is first created. Older schemas are migrated by adding the tables that each later
 * version introduced. DAOs for calls, alarms and SMS are built lazily from the helper's connection
 * source and cached in fields, and close() discards the call and alarm ones. The clear methods
 * each empty one table but keep its schema in place.
 */
package com.lorvetra.randtune.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvetra.randtune.dao.AlarmDAO;
import com.lorvetra.randtune.dao.PhoneCallDAO;
import com.lorvetra.randtune.dao.SmsDAO;
import com.lorvetra.randtune.models.AlarmModel;
import com.lorvetra.randtune.models.PhoneCallModel;
import com.lorvetra.randtune.models.SmsModel;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    /**
     * File name passed to the platform helper; changing it opens a different, empty database
     * rather than renaming the existing one.
     */
    private static String DATABASE_NAME ="randtone.db";
    /**
     * Schema that onCreate builds; onUpgrade holds steps starting from versions 1 and 2, so stored
     * versions below 3 are brought up to it.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String TAG = "RANDTUNE DATABASE";

    private PhoneCallDAO phoneCallDAO = null;
    private AlarmDAO alarmDAO = null;

    public DatabaseHelper(Context context) {
        super(context,DATABASE_NAME, null, DATABASE_VERSION);
    }



    /**
     * Runs only when no database file exists yet, so all three tables are created at once. A
     * failure is logged and rethrown unchecked, so the opening call fails instead of carrying on
     * without tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PhoneCallModel.class);
            TableUtils.createTable(connectionSource, AlarmModel.class);
            TableUtils.createTable(connectionSource, SmsModel.class);
        } catch (java.sql.SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            throw new RuntimeException(e);
        }
    }

    // Applies the upgrade steps one version at a time until the current version is reached
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Each step re-enters this method with oldVersion one higher. From version 1 the alarms
        // table and then the sms table are created; at 3 no case matches and the chain stops.
        // newVersion is passed along but never compared.
        switch (oldVersion){
            case 1 :
                updateFromVersion1(sqLiteDatabase, connectionSource, oldVersion, newVersion);
                break;
            case 2 :
                updateFromVersion2(sqLiteDatabase, connectionSource, oldVersion, newVersion);
        }
    }

    private void updateFromVersion2(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.d(TAG, "updating DB from ver 2, adding table 'sms' ");
            // A failure here is only logged; the chain still goes on to the next step.
            TableUtils.createTable(getConnectionSource(), SmsModel.class);
        } catch (java.sql.SQLException e) {
            Log.d(TAG,"error updating DB from ver 2 with error === "+ Log.getStackTraceString(e));
        }
        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
    }

    private void updateFromVersion1(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.d(TAG, "updating DB from ver 1, adding table alarms ");
            TableUtils.createTable(getConnectionSource(), AlarmModel.class);
        } catch (java.sql.SQLException e) {
            Log.d(TAG,"error updating DB from ver 1 with error === "+ Log.getStackTraceString(e));
        }
        onUpgrade(sqLiteDatabase, connectionSource, oldVersion + 1, newVersion);
    }

    public PhoneCallDAO getPhoneCallDAO() throws SQLException {
        // Built on the first call and reused until close() resets the field.
        if(phoneCallDAO == null) {
            phoneCallDAO = new PhoneCallDAO(getConnectionSource(), PhoneCallModel.class);
        }
        return phoneCallDAO;
    }

    public AlarmDAO getAlarmDAO() throws SQLException{
        if(alarmDAO == null)
            alarmDAO = new AlarmDAO(getConnectionSource(), AlarmModel.class);
        return alarmDAO;
    }

    /**
     * Deletes every row but keeps the table; an SQLException is printed and not reported to the
     * caller.
     */
    public void clearPhoneCallTable() {
        try {
            TableUtils.clearTable(getConnectionSource(), PhoneCallModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached call and alarm DAOs so later getter calls build new ones instead of reusing
     * DAOs made before closing.
     */
    @Override
    public void close() {
        super.close();
        phoneCallDAO =null;
        alarmDAO = null;
    }

    public void clearAlarmTable() {
        try {
            TableUtils.clearTable(getConnectionSource(), AlarmModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SmsDAO getSmsDAO() throws SQLException {
        if(smsDAO == null)
            smsDAO = new SmsDAO(getConnectionSource(), SmsModel.class);
        return smsDAO;
    }

    public void clearSmsTable() {
        try {
            TableUtils.clearTable(getConnectionSource(), SmsModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cache for getSmsDAO, filled on its first call and reused afterwards.
     */
    private SmsDAO smsDAO = null;
}
