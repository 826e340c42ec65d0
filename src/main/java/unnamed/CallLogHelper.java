/*
 * Reads the device call log through the CallLog content provider and turns rows into CallLogItem
 * objects. getLatestCallLog asks queryCallLogs for at most one entry. queryCallLogs reads all rows
 * newest first, keeps outgoing, incoming and missed calls, and passes them to filterCallLogs.
 * filterCallLogs drops rows with no number, fills a blank name and applies the limit. setContext
 * must be called on the shared instance first, because a null context makes every query return
 * null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.iflytek.mobiwallet.base.call.log.CallLogItem;

import java.util.ArrayList;
import java.util.List;

public class CallLogHelper {

	/**
	 * 用于访问通话记录Provider的Context
	 */
	private Context context;
	private int queryLimit = 10;

	/**
	 * The instance is created when getInstance first touches this holder, and class initialization
	 * makes that happen once across threads.
	 */
	static class SingletonHolder {
		static CallLogHelper instance = new CallLogHelper();
	}

	public static CallLogHelper getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Replaces the context for every user of the shared instance; CallStateListener calls it
	 * before each query.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Rows come back in DATE DESC order, so element 0 is the newest qualifying call; returns null
	 * when none is found.
	 */
	public CallLogItem getLatestCallLog() {
		CallLogItem callLog = null;
		List<CallLogItem> permiumPhoneNumbers = queryCallLogs(1);
		if (permiumPhoneNumbers != null && permiumPhoneNumbers.size() > 0) {
			callLog = permiumPhoneNumbers.get(0);
		}
		return callLog;
	}

	/**
	 * 查询CallLog数据库
	 * 
	 * @param quantity
	 *            最多返回的条数，小于0表示不限制
	 * @return List<CallLogItem>
	 */
	private List<CallLogItem> queryCallLogs(int quantity) {
		if (context == null) {
			// 空指针判断
			return null;
		}
		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			// 空指针判断
			return null;
		}
		// 需要查询的字段所对应的字符号
		String model = AppEnvironment.getModel();

		String[] projection;
		// On GT-I9300 an extra logtype column is requested, and rows are kept only when it equals
		// "100" ignoring case. Other models get the standard seven columns.
		if (model.equals(DeviceModels.modelGtI9300)) {
			projection = new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
					CallLog.Calls.DATE, "logtype", CallLog.Calls.NEW, CallLog.Calls.DURATION, CallLog.Calls._ID, };
		} else {
			projection = new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
					CallLog.Calls.DATE, CallLog.Calls.NEW, CallLog.Calls.DURATION, CallLog.Calls._ID };
		}

		Cursor cursor = null;
		List<CallLogItem> callLogs = new ArrayList<CallLogItem>();
		try {
			// 从通话记录表中查询电话号码，时间等字段
			cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE
					+ " DESC ");
			if (cursor == null) {
				AppLog.logDebug("CallLogHelper", "queryCallLogDatabase cursor is null");
			} else if (cursor.getCount() == 0) {
				AppLog.logDebug("CallLogHelper", "queryCallLogDatabase cursor count is 0");
			} else {
				// The literal column names are the values of the CallLog.Calls constants in the
				// projection: number, name, date, type, new, duration and _id.
				while (cursor.moveToNext()) {
					String number = cursor.getString(cursor.getColumnIndex("number")); // 电话号码
					String name = cursor.getString(cursor.getColumnIndex("name")); // 联系人姓名
					// date is the epoch-millisecond value read as text; CallStateListener parses
					// it with Long.valueOf.
					String date = cursor.getString(cursor.getColumnIndex("date")); // 通话时间
					int type = cursor.getInt(cursor.getColumnIndex("type")); // 通话类型
					int isRead = cursor.getInt(cursor.getColumnIndex("new")); // 是否未读
					String duration = cursor.getString(cursor.getColumnIndex("duration")); // 通话时长
					int id = cursor.getInt(cursor.getColumnIndex("_id"));

					// 通话类型为去电、来电或未接来电
					if (CallLog.Calls.OUTGOING_TYPE == type || CallLog.Calls.INCOMING_TYPE == type
							|| CallLog.Calls.MISSED_TYPE == type) {
						if (model.equals(DeviceModels.modelGtI9300)) {
							String id2 = cursor.getString(cursor.getColumnIndex("logtype"));
							if (!id2.equalsIgnoreCase("100")) {
								continue;
							}
						}

						CallLogItem callLog = new CallLogItem();
						callLog.setCallLogName(name);
						callLog.setCallLogNumber(number);
						callLog.setCallLogType(type);
						callLog.setCallLogDate(date);
						callLog.setCallLogIsRead(isRead);
						callLog.setCallLogDuration(duration);
						callLog.setID(id);
						callLogs.add(callLog);
					}
				}
			}
		} catch (Exception e) {
			// Any exception or OutOfMemoryError during the scan is logged and swallowed, so rows
			// collected before it are still returned.
			AppLog.logError("CallLogHelper", "", e);
		} catch (OutOfMemoryError e) {
			AppLog.logError("CallLogHelper", "", e);
		} finally {
			// The cursor is closed on every path, including after a caught error.
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		// Returns null, not an empty list, when no row qualified.
		if (callLogs.size() == 0) {
			return null;
		} else {
			return filterCallLogs(callLogs, quantity);
		}
	}

	/**
	 * 过滤号码为空的记录，联系人为空时设为“未知”，最多保留quantity条
	 * 
	 * @param callLogs
	 *            List<CallLogItem>
	 * @return List<CallLogItem>
	 */
	private List<CallLogItem> filterCallLogs(List<CallLogItem> callLogs, int quantity) {
		// Only entries with a non-empty number count toward quantity, and a negative quantity
		// disables the limit. E.g. quantity 1 with rows [no number, 555, 666] yields just the 555
		// entry. Each kept entry is copied into a new CallLogItem.
		List<CallLogItem> callLogsItem = new ArrayList<CallLogItem>();
		int i = 0;
		int cnt = callLogs.size();
		if (cnt == 0) {
			callLogsItem = null;
			return callLogsItem;
		}
		for (CallLogItem callLogItem : callLogs) {
			if (callLogItem != null) {
				String number = callLogItem.getCallLogNumber();
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				if (quantity >= 0) {
					if (i >= quantity) {
						break;
					} else {
						i++;
					}
				}
				String name = callLogItem.getCallLogName();
				if (TextUtils.isEmpty(name)) {
					name = "未知";
				}
				String date = callLogItem.getCallLogDate();
				String duration = callLogItem.getCallLogDuration();
				int type = callLogItem.getCallLogType();
				int isRead = callLogItem.getCallLogIsRead();
				int id = callLogItem.getID();
				CallLogItem callLog = new CallLogItem();
				callLog.setCallLogName(name);
				callLog.setCallLogNumber(number);
				callLog.setCallLogType(type);
				callLog.setCallLogDate(date);
				callLog.setCallLogIsRead(isRead);
				callLog.setCallLogDuration(duration);
				callLog.setID(id);
				callLogsItem.add(callLog);
			}
		}
		return callLogsItem;
	}
}
