/*
 * Opens version 1 of the flowsaleSDK.db database and creates one table from SQL passed in by the
 * caller. When either the table name or the SQL is empty, neither is stored, and table creation
 * and upgrade only log a message.
 */
package com.iflytek.flow.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.flow.base.util.DebugLog;

public class FlowDbHelper extends SQLiteOpenHelper
{
    private String tableName = "";
    private String createTableSql;
    public FlowDbHelper(Context context, String tableName, String createTableSql) {
        // SQLiteOpenHelper runs onCreate only when this database file is first created, so with
        // several helpers on the same file only the table of the first one to open it is made
        // here.
        super(context, "flowsaleSDK.db", null, 1);

        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(createTableSql)) {
            this.tableName = tableName;
            this.createTableSql = createTableSql;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(createTableSql)) {

            db.execSQL(createTableSql);

        } else {
            DebugLog.log("FLowDBHelper", "表名或者建立表格的SQL语句为空,无法创建表格");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade drops the table and recreates it empty, so its stored rows are lost.
        if (newVersion > oldVersion) {

            if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(createTableSql)) {

                String sql = "DROP TABLE IF EXISTS " + tableName;
                db.execSQL(sql);
                onCreate(db);

            } else {
                DebugLog.log("FLowDBHelper", "表名或者建立表格的SQL语句为空,无法更新表格");
            }
        }
    }
}
