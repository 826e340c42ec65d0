/*
 * Keeps notices in the SQLite table flowBlcNotice through FlowDbHelper and returns those due to be
 * shown. insertNotice writes one notice. queryNotices reads rows matching fixed action, show and
 * type ids and turns each into a BlcNotificationInfo via parseCursor. onNoticeShown lowers the
 * remaining show count, either updating the row or deleting it after its last show. Each operation
 * opens its own database, logs and swallows any exception, and closes the database in finally, so
 * callers never see a failure.
 */
package com.iflytek.flow.modules.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.flow.base.db.FlowDbHelper;
import com.iflytek.flow.base.util.DebugLog;
import com.iflytek.flow.modules.notice.entity.BlcNotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class BlcNoticeDataManager {
    private final String[] columns = {
        "msgId",
        "noticeBarTitle",
        "noticeBarContent",
        "typeId",
        "actionId",
        "startTime",
        "endTime",
        "showTimes",
        "openUrl",
        "showId"
    };

    private Context context;
    /**
     * Static, so each constructor rebuilds and overwrites the same text, which all instances
     * share.
     */
    private static String createTableSql = "";

    private FlowDbHelper dbHelper;

    private void buildCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
            .append("flowBlcNotice")
            .append(" (")
            .append("msgId").append(" INTEGER PRIMARY KEY NOT NULL, ")
            .append("noticeTitle").append(" TEXT NOT NULL,")
            .append("content").append(" TEXT NOT NULL,")
            .append("typeId").append(" CHAR(4),")
            .append("actionId").append(" CHAR(4),")
            .append("startTime").append(" TEXT NOT NULL,")
            .append("endTime").append(" TEXT NOT NULL, ")
            .append("showTimes").append(" INTEGER, ")
            .append("openUrl").append(" TEXT NOT NULL, ")
            .append("showId").append(" CHAR(4) ,")
            .append("picUrl").append(" TEXT )");

        createTableSql = builder.toString();
    }

    public BlcNoticeDataManager(Context context) {
        this.context = context;
        buildCreateTableSql();
        // The helper gets the table name and the CREATE TABLE IF NOT EXISTS text, so
        // buildCreateTableSql must run before this line.
        dbHelper = new FlowDbHelper(this.context, "flowBlcNotice", createTableSql);
    }

    /**
     * 插入一条消息
     */
    public void insertNotice(BlcNotificationInfo info) {
        SQLiteDatabase db = null;
        // A null info does nothing and opens no database.
        if (info != null) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("msgId", info.getMsgId());
                values.put("noticeTitle", info.getNoticeTitle());
                values.put("content", info.getContent());
                values.put("typeId", info.getTypeId());
                values.put("actionId", info.getActionId());
                values.put("startTime", info.getStartTime());
                values.put("endTime", info.getEndTime());
                values.put("showTimes", info.getShowTimes());
                values.put("openUrl", info.getOpenUrl());
                values.put("showId", info.getShowId());
                values.put("picUrl", info.getPicUrl());
                // Returns the new row id, or -1 when the row is rejected, for example a duplicate
                // msgId (the primary key) or a null noticeTitle, content, startTime, endTime or
                // openUrl; the id is only logged.
                long row = db.insert("flowBlcNotice", null, values);
                DebugLog.log("BlcNoticeDataManager", "消息插入,列表的id = " + row);
            } catch (Exception e) {
                DebugLog.log("BlcNoticeDataManager", "" + e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

    }

    /**
     * 更新显示次数
     */
    public void updateShowTimes(BlcNotificationInfo info) {
        SQLiteDatabase db = null;
        if (info != null) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("showTimes", info.getShowTimes());
                // Only showTimes changes. The row is matched on msgId passed as a string, and an
                // unknown id updates zero rows without error.
                db.update("flowBlcNotice", values,
                    "msgId" + " = ?",
                    new String[] { String.valueOf(info.getMsgId()) });
            } catch (Exception e) {
                DebugLog.log("BlcNoticeDataManager", "" + e);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

    }

    /**
     * 通过消息Id删除一条消息
     */
    public void deleteByMsgId(int msgId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Deleting an id that is not stored removes nothing and raises no error.
            db.delete("flowBlcNotice",
                "msgId" + " = ?", new String[] { String.valueOf(msgId) });
        } catch (Exception e) {
            DebugLog.log("BlcNoticeDataManager", "" + e);
        } finally {
            if (db != null){
                db.close();
            }
        }

    }

    /**
     * 查询消息
     */
    public List<BlcNotificationInfo> queryNotices() {
        List<BlcNotificationInfo> listInfo = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Returns only rows with actionId "3001", showId "2001" and typeId "1022"; startTime
            // and endTime are not compared here.
            cursor = db.query("flowBlcNotice", null,
                "actionId" + " = ? AND " +
                    "showId" + " = ?  AND " +
                    "typeId" + " = ?",
                new String[] { "3001",
                    "2001",
                    "1022" }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                DebugLog.log("BlcNoticeDataManager", "数据库中有" + cursor.getCount() + "条符合条件的消息");
                // Each row becomes a new BlcNotificationInfo; if an exception stops the loop, the
                // rows added so far are still returned.
                while (cursor.moveToNext()) {
                    BlcNotificationInfo notificationInfo = parseCursor(cursor);
                    if (notificationInfo != null) {
                        listInfo.add(notificationInfo);
                    }
                    DebugLog.log("BlcNoticeDataManager",notificationInfo.toString());
                }
            } else {
                DebugLog.log("BlcNoticeDataManager", "数据库中没有消息");
            }
        } catch (Exception e) {
            DebugLog.log("BlcNoticeDataManager", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Empty when nothing matches or the query throws, but never null.
        return listInfo;
    }

    /**
     * Reads each field by column name, so these names must match the create statement above;
     * returns null only for a null cursor.
     */
    private BlcNotificationInfo parseCursor(Cursor cursor) {
        BlcNotificationInfo info = null;
        if (cursor != null) {
            info = new BlcNotificationInfo();
            info.setMsgId(cursor.getInt(cursor.getColumnIndex("msgId")));
            info.setNoticeTitle(cursor.getString(cursor.getColumnIndex("noticeTitle")));
            info.setContent(cursor.getString(cursor.getColumnIndex("content")));
            info.setTypeId(cursor.getString(cursor.getColumnIndex("typeId")));
            info.setActionId(cursor.getString(cursor.getColumnIndex("actionId")));
            info.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
            info.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
            info.setShowTimes(cursor.getInt(cursor.getColumnIndex("showTimes")));
            info.setOpenUrl(cursor.getString(cursor.getColumnIndex("openUrl")));
            info.setShowId(cursor.getString(cursor.getColumnIndex("showId")));
            info.setPicUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
        }
        return info;
    }

    /**
     * 通知已经展示,更新剩余展示次数或删除消息
     */
    public void onNoticeShown(BlcNotificationInfo notice) {
        if (notice != null) {
            int times = notice.getShowTimes();
            // Example: showTimes 3 becomes 2 and is written back, while 1, 0 or a negative count
            // deletes the row. The passed object itself also gets the new count.
            if (times > 1){
                DebugLog.log("BlcNoticeDataManager", notice.getMsgId()
                    + ":消息的展示次数还剩:" + (times - 1) + ",更新数据库");
                notice.setShowTimes(times - 1);
                updateShowTimes(notice);
            } else {
                DebugLog.log("BlcNoticeDataManager", notice.getMsgId()+ ":消息展示完毕,删除数据库中的消息");
                deleteByMsgId(notice.getMsgId());
            }
        }
    }
}
