package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Represents a general database.
 * 
 * @param <T> type of the stored rows
 */
public abstract class AbstractDatabase<T> {

	private static final String TAG = "CommonDatabase";

	protected Context context;
	protected SQLiteDatabase database;
	protected String databaseName;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context of database
	 * @param name
	 *            name of database
	 */
	public AbstractDatabase(Context context, String name) {
		this.context = context;
		this.databaseName = name;
	}

	/**
	 * For subclass to implement, return corresponding type of data from
	 * database cursor.
	 * 
	 * @param cursor
	 * @return data if operated successfully, otherwise null
	 */
	protected abstract T fromCursor(Cursor cursor);

	/**
	 * For subclass to implement, return corresponding values of data. This
	 * will be used as argument of insert() and update().
	 * 
	 * @param data
	 * @return values if operated successfully, otherwise null
	 */
	protected abstract ContentValues toContentValues(T data);

	/**
	 * Opens the database if it hasn't been opened.
	 * 
	 * @param context
	 * @return true if succeeded
	 */
	protected synchronized boolean openDatabase(Context context) {
		boolean attached = true;
		// A handle that is null or closed is reopened; an already open one returns true without
		// work.
		if (database == null || !database.isOpen()) {
			if (null != context) {
				try {
					database = context.openOrCreateDatabase(databaseName,
							Context.MODE_PRIVATE, null);
				} catch (Exception e) {
					GuardLogger.logWarn(TAG, e.toString());
					attached = false;
				}
			} else {
				// A null context cannot open the database, so the method reports false.
				attached = false;
			}
		}
		return attached;
	}

	/**
	 * Closes the database if it's open.
	 */
	public synchronized void close() {
		if ((database != null) && database.isOpen()) {
			database.close();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// This is a fallback close during garbage collection; close() is a no-op when nothing is
		// open.
		close();
		super.finalize();
	}

	/**
	 * Insert a row into corresponding table, with specified table name.
	 * 
	 * @param data
	 * @param tableName
	 * @return row id if operated successfully, otherwise -1
	 */
	protected synchronized long insertRow(T data, String tableName) {
		// The insert, update and query methods use database directly, so openDatabase must have
		// succeeded before them. Errors are logged and turn into -1 or null.
		long insertRow = -1;
		try {
			ContentValues updateValues = toContentValues(data);
			// A null from toContentValues skips the write and returns -1.
			if (updateValues != null) {
				insertRow = database
						.insert(tableName, null, updateValues);
			}
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e.getCause());
		}
		return insertRow;
	}

	/**
	 * Update corresponding rows in specified table, with given conditions.
	 * 
	 * @param data
	 *            new data to update
	 * @param selection
	 *            conditions of selection
	 * @param selectionArgs
	 * @param tableName
	 * @return number of rows if operated successfully, otherwise -1
	 */
	protected synchronized int updateRow(T data, String selection,
			String[] selectionArgs, String tableName) {
		int updateCount = -1;
		try {
			ContentValues updateValues = toContentValues(data);
			// A null from toContentValues skips the write and returns -1.
			if (updateValues != null) {
				updateCount = database.update(
						tableName, updateValues, selection, selectionArgs);
			}
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e.getCause());
		}
		return updateCount;
	}

	/**
	 * Query all rows in specified table.
	 * 
	 * @param tableName
	 * @return list of data if operated successfully, otherwise null
	 */
	protected synchronized ArrayList<T> queryAll(String tableName) {
		ArrayList<T> list = null;

		try {
			// Null selection and arguments select every row in the table.
			list = queryRows(null, null, tableName);
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e.getCause());
		}

		return list;
	}

	/**
	 * Query corresponding rows in specified table, with given conditions.
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @param tableName
	 * @return list of data if operated successfully, otherwise null
	 */
	protected synchronized ArrayList<T> queryRows(String selection,
			String[] selectionArgs, String tableName) {
		Cursor cursor = null;
		ArrayList<T> list = null;

		try {
			cursor = database.query(
					tableName, null, selection, selectionArgs, null, null,
					null);
			// No matching rows returns null, not an empty list.
			if ((cursor != null) && cursor.moveToFirst()) {
				list = new ArrayList<T>();
				do {
					// build a data item
					T data = fromCursor(cursor);
					// Rows for which fromCursor returns null are dropped from the list.
					if (data != null) {
						list.add(data);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			GuardLogger.logWarn(TAG, "", e.getCause());
		} finally {
			// The cursor is closed on success and on error alike.
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

}
