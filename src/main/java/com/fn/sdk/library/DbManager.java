/*
 * Process-wide holder for the report database. initDbManager must run once before getInstance,
 * which otherwise throws IllegalStateException. openDb and closeDb keep a reference count so one
 * shared SQLiteDatabase serves all callers, and each openDb must be paired with exactly one
 * closeDb.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {

    private static DbManager instance;

    private ReportDbHelper helper;


    private static SQLiteDatabase database;
    private AtomicInteger refCount = new AtomicInteger(0);


    private DbManager(Context context) {
        helper = new ReportDbHelper(context);
    }

    /**
     * 单例模式
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DbManager is not init in application");
        }
        return instance;
    }

    public synchronized void closeDb() {
        // For example, two opens followed by two closes take the count 2→1, which keeps the
        // database open, then 1→0, which closes it.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }

    }

    public synchronized SQLiteDatabase openDb() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }


    public static void initDbManager(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }

    }

}
