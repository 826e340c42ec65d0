/*
 * Stores DownloadInfo records in the single SQLite table DownloadTask4 of the donwload_task.db
 * database, using the generic helpers inherited from BaseDatabase. The constructor opens the
 * database and creates the table if it is absent. Every public method is synchronized, calls
 * openDatabase first, and then delegates to a base helper with the table name. toValues and
 * fromCursor map a DownloadInfo to a row and back, and both must stay in step with the CREATE
 * TABLE column list.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.ArrayList;

public class DownloadTaskDao extends BaseDatabase<DownloadInfo> {

    public DownloadTaskDao(Context context) {
        super(context, "donwload_task.db");
        openDatabase(context);
        // id is AUTOINCREMENT and toValues never writes it, so SQLite assigns ids on insert.
        // Boolean fields live in INTEGER columns as 1 or 0.
        final String sql = "CREATE TABLE IF NOT EXISTS DownloadTask4 ( " +
                "id INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT, " +
                "type INTEGER, " +
                "url TEXT NOT NULL, " +
                "title TEXT, retry_cnt INTEGER, view INTEGER, " +
                "specified_path TEXT, file_path TEXT, mime_type TEXT, status INTEGER, " +
                "error_code INTEGER, total_length INTEGER, " +
                "current_length INTEGER, visibility INTEGER, " +
                "foreground INTEGER, delete_db INTEGER, " +
                "cover INTEGER, range INTEGER, etag TEXT, " +
                "additional_info TEXT)";
        createTable(sql);
    }

    public synchronized DownloadInfo findByUrl(String url) {
        openDatabase(context);
        DownloadInfo info = null;
        // Passing null for the columns selects every column, which fromCursor needs because it
        // reads all of them by name.
        Cursor cursor = db.query("DownloadTask4", null, "url=?",
                new String[]{url}, null, null, null);
        // There is no orderBy, so when several rows share a url, SQLite decides which row comes
        // first. The method returns null when no row matches.
        if (cursor != null && cursor.moveToFirst()) {
            // take the first row that can be read into a DownloadInfo
            do {
                // This class's fromCursor returns non-null for any non-null cursor, so the loop
                // stops at the first row.
                info = fromCursor(cursor);
            } while (info == null && cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return info;
    }

    public synchronized DownloadInfo findById(long id) {
        openDatabase(context);
        return queryById(id, "DownloadTask4");
    }

    public synchronized ArrayList<DownloadInfo> getAll() {
        openDatabase(context);
        return queryAll("DownloadTask4");
    }

    public synchronized int update(DownloadInfo info) {
        openDatabase(context);
        // The row is found by info.getId(), so info must come from an earlier insert or load to
        // match an existing row.
        return updateById(info, info.getId(), "DownloadTask4");
    }

    public synchronized int delete(long id) {
        openDatabase(context);
        return deleteById(id, "DownloadTask4");
    }

    public synchronized int deleteAll() {
        openDatabase(context);
        return deleteAll("DownloadTask4");
    }

    public synchronized long insert(DownloadInfo info) {
        openDatabase(context);
        // toValues leaves out id, so the new row gets a fresh id from AUTOINCREMENT.
        return insert(info, "DownloadTask4");
    }

    @Override
    protected ContentValues toValues(DownloadInfo info) {
        // Returns null for null info. id is never written, so an update cannot change a row's id.
        ContentValues cv = null;
        if (info != null) {
            cv = new ContentValues();
            cv.put("type", info.getType());
            cv.put("url", info.getUrl());
            cv.put("file_path", info.getFilePath());
            cv.put("mime_type", info.getMimeType());
            cv.put("status", info.getStatus());
            cv.put("error_code", info.getErrorCode());
            cv.put("total_length", info.getTotleBytes());
            cv.put("current_length", info.getCurrentBytes());
            cv.put("visibility", info.getVisibility());
            cv.put("etag", info.getETag());
            cv.put("title", info.getTitle());
            // Booleans are stored as 1 or 0. fromCursor turns them back with == 1, so any
            // other stored value reads as false.
            cv.put("view", info.isView());
            cv.put("range", info.isRange());
            cv.put("delete_db", info.isDeleteDB());
            cv.put("retry_cnt", info.getRetryCnt());
            // The redirect url lives in the additional_info column. fromCursor passes that
            // column back as the last constructor argument.
            cv.put("additional_info", info.getRedirectUrl());
            cv.put("cover", info.isCover());
            cv.put("foreground", info.isForeground());
            cv.put("specified_path", info.getSpecifiedPath());
        }
        return cv;
    }

    @Override
    protected DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo downloadInfo = null;
        if (cursor != null) {
            // The arguments must follow DownloadInfo's constructor order exactly.
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of
            // these columns.
            downloadInfo = new DownloadInfo(
                    cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("type")),
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("url")),
                    cursor.getString(cursor.getColumnIndexOrThrow("file_path")),
                    cursor.getString(cursor.getColumnIndexOrThrow("specified_path")),
                    cursor.getString(cursor.getColumnIndexOrThrow("mime_type")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("error_code")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("total_length")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("current_length")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("visibility")),
                    cursor.getString(cursor.getColumnIndexOrThrow("etag")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("retry_cnt")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("foreground")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("view")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("range")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("cover")) == 1,
                    cursor.getInt(cursor.getColumnIndexOrThrow("delete_db")) == 1,
                    cursor.getString(cursor.getColumnIndexOrThrow("additional_info")));
        }
        return downloadInfo;
    }
}
