/*
 * SQLiteOpenHelper for the report database. It names the database file, its version, the single
 * table and that table's columns, which ReportDao imports statically, and it creates the table
 * when the database is first opened.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper{

    public static final String DB_NAME="fn_report.db";
    public static final int DB_VERSION=1;
    public static final String TABLE_NAME="请求上报";
    public static final String ORDER_ID="order_id";
    public static final String CHANNEL_ID ="channel_id";
    public static final String FN_APP_ID ="fn_appid";
    public static final String FN_ADS_ID ="fn_adsid";
    public static final String TH_APP_ID ="th_appid";
    public static final String TH_ADS_ID ="th_adsid";
    public static final String REPORT_STATE="report_state";
    public static final String CREATE_TIME="create_time";
    public static final String REPORT_TIME="report_time";//上报时间

    public ReportDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the only integer column and auto-increments; every other column is varchar, so
        // states and times are stored as text.
        db.execSQL("create table "+TABLE_NAME+"("
                +"id integer primary key autoincrement"+", "
                + ORDER_ID +" varchar"+", "
                + CHANNEL_ID+" varchar"+", "
                + FN_APP_ID +" varchar"+", "
                + FN_ADS_ID +" varchar"+", "
                + TH_APP_ID +" varchar"+", "
                + TH_ADS_ID +" varchar"+", "
                + REPORT_STATE+" varchar"+", "
                + CREATE_TIME+" varchar"+", "
                + REPORT_TIME+" varchar"+")");
    }

    /**
     * While DB_VERSION stays 1 this is not reached; if the version were raised, this empty body
     * would leave the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
