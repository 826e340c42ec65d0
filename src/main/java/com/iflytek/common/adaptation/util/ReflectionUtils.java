/*
 * Queries a content URI with no projection, selection or sort, only to read the cursor's column
 * names. It returns an empty list when the query yields no cursor or throws.
 */
package com.iflytek.common.adaptation.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 读取内容提供者表的列名（用于判断短信库是否带双卡标记列）。
 */
public class ReflectionUtils {

	/** 查询失败或无权限时返回空列表。 */
	public static ArrayList<String> getDataBaseColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			return cursor == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		} catch (RuntimeException e) {
			return new ArrayList<String>();
		} finally {
			// The cursor is closed in finally, so it is released on both the return path and the
			// exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
