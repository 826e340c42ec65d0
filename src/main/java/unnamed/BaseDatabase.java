/*
 * Wraps one SQLite database, opened by name in private mode, with synchronized insert, update,
 * delete and query helpers for any table of row type T. Subclasses supply toValues for writes and
 * fromCursor for reads. Every helper uses the shared db handle directly, so openDatabase must
 * succeed first. Failures are logged and returned as false, 0, -1 or null instead of being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class BaseDatabase<T> {
    protected Context context;

    protected String databaseName;

    protected SQLiteDatabase db;

    public BaseDatabase(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Reuses the handle when it is already open. Returns false when context is null or opening
     * throws, and leaves db as it was.
     */
    protected synchronized boolean openDatabase(Context context) {
        boolean result = true;
        if (db == null || !db.isOpen()) {
            try {
                if (context != null) {
                    db = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                if(AppLog.isLoggable()){
                    GuardLogger.logWarn("CommonDatabase", "", e.getCause());
                }
                result = false;
            }
        }
        return result;
    }

    public synchronized void closeDatabase() {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Builds the selection from the numeric id, so id 42 gives id=42; the table needs a column
     * named id.
     */
    protected synchronized int deleteById(long id, String table) {
        return deleteWhere("id=" + id, null, table);
    }

    /**
     * Returns the number of rows deleted, or 0 when the delete throws, which includes the case
     * where db was never opened.
     */
    protected synchronized int deleteWhere(String selection, String[] selectionArgs, String table) {
        int result = 0;
        try {
            result = db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        }
        return result;
    }

    /**
     * A null where clause deletes every row and returns how many were removed.
     */
    protected synchronized int deleteAll(String table) {
        int result = 0;
        try {
            result = db.delete(table, null, null);
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        }
        return result;
    }

    /**
     * Closes the handle when the object is collected, in case closeDatabase was never called.
     */
    @Override
    protected void finalize() throws Throwable {
        closeDatabase();
        super.finalize();
    }

    /**
     * Runs the given string as one SQL statement, so callers pass the full CREATE statement.
     * Returns false when the database is not open or execution fails.
     */
    protected synchronized boolean createTable(String table) {
        boolean result = false;
        if (db != null && db.isOpen()) {
            try {
                db.execSQL(table);
                result = true;
            } catch (Exception e) {
                if(AppLog.isLoggable()){
                    GuardLogger.logWarn("CommonDatabase", "", e.getCause());
                }
            }
        }
        return result;
    }

    /**
     * Returns the new row id, or -1 when toValues yields null, the insert fails or an exception is
     * caught.
     */
    protected synchronized long insert(T info, String table) {
        long result = -1;
        try {
            ContentValues values = toValues(info);
            if (values != null) {
                result = db.insert(table, null, values);
            }
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        }
        return result;
    }

    protected synchronized int updateById(T info, long id, String table) {
        return update(info, "id=" + id, null, table);
    }

    /**
     * Starts at -1 so that a failure, or a null from toValues, can be told apart from a valid
     * update that matched 0 rows.
     */
    protected synchronized int update(T info, String selection, String[] selectionArgs, String table) {
        int result = -1;
        try {
            ContentValues values = toValues(info);
            if (values != null) {
                result = db.update(table, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        }
        return result;
    }

    protected synchronized ArrayList<T> queryAll(String table) {
        ArrayList<T> result = null;
        try{
            result = queryList(null, null, table);
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        }
        return result;
    }

    /**
     * Returns null, not an empty list, when nothing matches or the query fails. Rows for which
     * fromCursor returns null are skipped, and the cursor is closed in every case.
     */
    protected synchronized ArrayList<T> queryList(String selection, String[] selectionArgs, String table) {
        ArrayList<T> result = null;

        Cursor cursor = null;
        try {
            cursor = db.query(table, null, selection, selectionArgs,null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<T>();
                do {
                    T item = fromCursor(cursor);
                    if (item != null) {
                        result.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps only the first matching row; returns null when no row matches.
     */
    protected synchronized T queryById(long id, String table) {
        T result = null;
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, "id=" + id, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = fromCursor(cursor);
            }
        } catch (Exception e) {
            GuardLogger.logWarn("CommonDatabase", "", e.getCause());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returning null makes insert and update skip the write.
     */
    protected abstract ContentValues toValues(T info);

    /**
     * Called with the cursor already on a row; a null result drops that row from queryList.
     */
    protected abstract T fromCursor(Cursor cursor);

}
