/*
 * Gives the whole process one SQLiteOpenHelper for the database file model.db at schema version 1.
 * It is created lazily on the first request and reused afterwards.
 */
package com.brameria.yayiuser.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作DatabaseHelper 创建基础的db
 */
public class AppDataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "model.db";// db 名称
    private static final int DB_VERSION = 1;// db 版本号

    private static AppDataBaseHelper dbOpenHelper = null;

    private AppDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that racing first calls build just one helper; the Context passed on later
     * calls is ignored because the first instance is kept.
     */
    public synchronized static AppDataBaseHelper getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new AppDataBaseHelper(context);
        }
        return dbOpenHelper;
    }

    // 当DATABASE_VERSION大于当前版本时，调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

}
