/*
 * Wraps android.util.Log behind one static switch, which starts off, and prefixes every tag with
 * "BLC_"; it can also append timestamped lines to a log file on external storage. Each level
 * method returns Log's result when enabled and 0 when disabled. setDebugable changes the flag for
 * every caller in the process.
 */
package com.iflytek.blc30.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 可开关的日志工具
 */
public class Logger {
	protected static boolean isDebugable = false;
	/**
	 * Computed once when the class loads, from the external storage root; log2File writes
	 * "blc_android.log" in this directory.
	 */
	public static final String DIR_EXT_VIAFLY = Environment
			.getExternalStorageDirectory().getPath()
			+ "/blc/";// 默认log文件路径

	public static int d(String tag, String msg) {
		return isDebugable ? Log.d("BLC_" + tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return isDebugable ? Log.d("BLC_" + tag, msg, tr) : 0;
	}

	public static int e(String tag, String msg) {
		return isDebugable ? Log.e("BLC_" + tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isDebugable ? Log.e("BLC_" + tag, msg, tr) : 0;
	}

	public static int i(String tag, String msg) {
		return isDebugable ? Log.i("BLC_" + tag, msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return isDebugable ? Log.i("BLC_" + tag, msg, tr) : 0;
	}

	public static boolean isDebugable() {
		return isDebugable;
	}

	/**
	 * 写日志到文件
	 */
	public static void log2File(String tag, String msg) {
		if (!isDebugable) {
			return;
		}
		// Echoes the message to logcat first, then appends it to the file; each entry reads
		// "yyyy-MM-dd HH:mm:ss:[BLC_tag]msg" followed by a newline.
		d(tag, msg);
		File dir = new File(DIR_EXT_VIAFLY);
		File file = new File(DIR_EXT_VIAFLY + "blc_android" + ".log");
		FileOutputStream fos = null;

		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Opens in append mode so earlier entries are kept; if the directory could not be
			// created, this throws FileNotFoundException, which is printed and swallowed like any
			// other IOException.
			fos = new FileOutputStream(file, true);
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdfTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String timeString = sdfTime.format(calendar.getTime());
			fos.write(timeString.getBytes());
			// 时间与内容之间加上 ":"
			fos.write(58);
			// getBytes encodes the tag and message with the platform default charset.
			byte[] temp = ("[BLC_" + tag + "]" + msg).getBytes();
			fos.write(temp);
			fos.write(10);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static void setDebugable(boolean isDebugable) {
		Logger.isDebugable = isDebugable;
	}

	public static int v(String tag, String msg) {
		return isDebugable ? Log.v("BLC_" + tag, msg) : 0;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return isDebugable ? Log.v("BLC_" + tag, msg, tr) : 0;
	}

	public static int w(String tag, String msg) {
		return isDebugable ? Log.w("BLC_" + tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return isDebugable ? Log.w("BLC_" + tag, msg, tr) : 0;
	}

	public static int w(String tag, Throwable tr) {
		return isDebugable ? Log.w("BLC_" + tag, tr) : 0;
	}
}
