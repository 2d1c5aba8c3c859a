/*
 * Local queue of ad-request reports kept in SQLite and uploaded in batches. insertReport, or
 * runInsert on a new thread, adds a row in state 1. runReport reads every state-1 row, posts the
 * batch as JSON, and when the server answers with state "4" marks those rows state 2, after which
 * delData can remove them. Uploads are throttled to one per ten seconds after an accepted upload,
 * and only one runs at a time. Every database access goes through DbManager's open/close reference
 * count.
 */
package com.fn.sdk.library;

import static com.fn.sdk.library.ReportDbHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fn.sdk.httpapi.databean.BaseDataResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReportDao
{

    /**
     * Wall-clock millis of the last upload the server accepted; it starts at zero, so the first
     * runReport is never throttled.
     */
    private static volatile long lastReportTime=0;

    // True while an upload is read, sent or awaiting its reply.
    private static final AtomicBoolean reporting = new AtomicBoolean(false);

    /**
     * Returns the value just stored; passing 0 lifts the ten-second throttle.
     */
    public static long setLastReportTime(long ts) {
        lastReportTime=ts;
        return lastReportTime;
    }

    //删除已上报数据
    public static void delData() {
        SQLiteDatabase database = DbManager.getInstance().openDb();
        // Only rows already marked uploaded are removed, so pending state-1 rows stay queued.
        final String sql = "delete from " + TABLE_NAME+" where report_state=2";
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Log.e("Dev2", "students删除失败原因:" + e.getMessage());
        } finally {
            // closeDb runs in finally so the reference count stays balanced even when execSQL
            // throws.
            DbManager.getInstance().closeDb();
        }
    }

    public static List<ReportBean> getRerortList(int state_zt) {
        List<ReportBean> list = new ArrayList<>();
        SQLiteDatabase database = DbManager.getInstance().openDb();
        // The state is compared as a quoted string, matching the text values "1" and "2" that the
        // inserts and updates store.
        String sql = "select *" + " from " + TABLE_NAME + " where " + REPORT_STATE + "=" + "'" + state_zt + "'";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                ReportBean apiBean = new ReportBean();
                // The key column is read by its literal name because the helper defines no
                // constant for it.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int ORDER_ID_ = cursor.getColumnIndex(ORDER_ID);
                int CHANNEL_ID_ = cursor.getColumnIndex(CHANNEL_ID);
                int FN_APP_ID_ = cursor.getColumnIndex(FN_APP_ID);
                int FN_ADS_ID_ = cursor.getColumnIndex(FN_ADS_ID);
                int TH_APP_ID_ = cursor.getColumnIndex(TH_APP_ID);
                int TH_ADS_ID_ = cursor.getColumnIndex(TH_ADS_ID);
                int REPORT_STATE_ = cursor.getColumnIndex(REPORT_STATE);
                int REPORT_TIME_ = cursor.getColumnIndex(REPORT_TIME);
                int CREATE_TIME_ = cursor.getColumnIndex(CREATE_TIME);
                apiBean.setId(id);
                apiBean.setOrder_id(cursor.getString(ORDER_ID_));
                apiBean.setChannel_id(cursor.getString(CHANNEL_ID_));
                apiBean.setFn_appid(cursor.getString(FN_APP_ID_));
                apiBean.setFn_adsid(cursor.getString(FN_ADS_ID_));
                apiBean.setTh_appid(cursor.getString(TH_APP_ID_));
                apiBean.setTh_adsid(cursor.getString(TH_ADS_ID_));
                apiBean.setReport_state(cursor.getString(REPORT_STATE_));
                // The batch therefore carries the time it was read for sending.
                apiBean.setReport_time(getTimes(new Date()));//上报时间
                apiBean.setCreate_time(cursor.getString(CREATE_TIME_));
                // Rows without an order id are never sent, and because only listed rows are
                // updated they also remain in state 1.
                if (!TextUtils.isEmpty(apiBean.getOrder_id())) {
                    list.add(apiBean);
                }
            }
            cursor.close();
        }
        // Closed only after the cursor is done, so the shared database stays open while rows are
        // read.
        DbManager.getInstance().closeDb();
        return list;
    }

    /*
     * 获取日期时间戳
     * */
    public static String getTimes(Date timeDate) {
        // Converts milliseconds to whole seconds; for example, 1234567 ms gives "1234", and null
        // gives an empty string.
        return timeDate == null ? "" : String.valueOf(timeDate.getTime() / 1000);
    }

    //插入状态1
    public static boolean insertReport(AdBean apiBead) {
        // Refuses rows without an order id, matching the filter applied when rows are read back.
        if (apiBead == null || TextUtils.isEmpty(apiBead.orderId)) {
            return false;
        }
        try {
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase database = DbManager.getInstance().openDb();
            database.beginTransaction();
            contentValues.put(ORDER_ID, apiBead.getOrderId());
            contentValues.put(CHANNEL_ID, apiBead.getChannelNumber());
            contentValues.put(FN_APP_ID, apiBead.getAppId());
            contentValues.put(FN_ADS_ID, apiBead.getAdsId());
            contentValues.put(TH_APP_ID, apiBead.getThirdAppId());
            contentValues.put(TH_ADS_ID, apiBead.getThirdAdsId());
            contentValues.put(REPORT_STATE, "1");//1请求上报  2已上报
            contentValues.put(CREATE_TIME, getTimes(new Date()));
            // insert returns the new row id, or -1 on failure, which becomes the false result.
            long insert = database.insert(TABLE_NAME, null, contentValues);
            contentValues.clear();
            database.setTransactionSuccessful();
            database.endTransaction();
            DbManager.getInstance().closeDb();
            return insert != -1;
        }
        catch (Exception e) {
        }
        // Any exception thrown while inserting ends up here as false.
        return false;
    }

    /**
     * Discards insertReport's result so the caller never waits for the disk write.
     */
    public static void runInsert(final AdBean apiBead) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                insertReport(apiBead);
            }
        }).start();
    }

    //三方上报
    public static void runReport(final Context context) {

        // For example, after an accepted upload at t=100000 ms, calls return here until the clock
        // passes t=110000 ms.
        if (System.currentTimeMillis()-lastReportTime<=1000*10){//时间限制
            return;
        }
        // Only the caller that flips the flag from false to true goes on; concurrent calls return
        // at once.
        if (!reporting.compareAndSet(false, true)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ReportBean> rerortList = getRerortList(1);
                    if (rerortList==null||rerortList.size()<=0){
                        // The flag has to be cleared on every exit path, or every later runReport
                        // would return early.
                        reporting.set(false);
                        return;
                    }
                    String json = JSON.toJSONString(rerortList);
                    CommonRequest.rePortRequest(context, json, new ResponseCallback<BaseDataResponse>() {
                        @Override
                        public void onSuccess(String requestId, BaseDataResponse response, String msg) {
                            try {
                            if (TextUtils.isEmpty(response.getState())){
                                return;
                            }
                            // Only state "4" counts as accepted; any other state leaves the rows
                            // in state 1 and the throttle unchanged, so they are sent again on the
                            // next call.
                            if (response.getState().equals("4")){
                                setLastReportTime(System.currentTimeMillis());
                                // Updates exactly the rows that were sent, by id, so rows inserted
                                // during the request stay pending.
                                updateRerortList(rerortList);
                            }
                            } finally {
                                // Runs in finally, so it also covers the early return on an empty
                                // state and any exception thrown while handling the reply.
                                reporting.set(false);
                            }
                        }

                        @Override
                        public void onSuccess(String requestId, byte[] response, String msg) {
                            // A byte-array reply is not inspected, so the rows stay pending.
                            reporting.set(false);

                        }

                        @Override
                        public void onTimeOut(String requestId, int error, String msg) {
                            reporting.set(false);

                        }

                        @Override
                        public void onError(String requestId, int error, String msg) {
                            reporting.set(false);

                        }
                    });
                } catch (Exception e) {
                    // Catches exceptions thrown before the request callback takes over, for
                    // example from the database read or from JSON serialization.
                    reporting.set(false);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //批量更新状态
    public static void updateRerortList(List<ReportBean> list) {
        SQLiteDatabase database = DbManager.getInstance().openDb();
        database.beginTransaction();
        try {
            // One UPDATE per row, keyed by id, inside a single transaction.
            for (int i = 0; i < list.size(); i++) {
                String sql = "update "+TABLE_NAME+" set "
                        + REPORT_STATE+"='2'"+", "+REPORT_TIME+"='" +getTimes(new Date())+"' where id="+"'"+list.get(i).getId()+"'";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            Log.e("report", "更新失败:"+e.getMessage());
        } finally {
            // Because this runs in finally, any updates made before an exception are still
            // committed.
            database.setTransactionSuccessful();
            database.endTransaction();
            DbManager.getInstance().closeDb();
        }
    }
}
