/*
 * Base for extension log records, kept as an insertion-ordered map of named values. Subclasses
 * supply the type, and fillCommonParams adds package, ap code, version and device code taken from
 * the AppEnvironment store. toString serialises the map as "key:value;" pairs. Each record also
 * carries a priority from 1 to 5, defaulting to 3.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 所有拓展日志的基类，规定了一些通用的字段，但没有开始上传日志的入口
 */
public abstract class BaseLog {
	protected Context context;
	protected int logLevel = 3;
	protected AppEnvironment info;
	protected String packageName;
	private Map<String, Object> params;
	/**
	 * A SimpleDateFormat is not thread-safe, so one record's formatTime should not be called from
	 * several threads at once.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	public BaseLog(Context context) {
		this.context = context;
		info = AppEnvironment.getInstance(context);
		// LinkedHashMap keeps insertion order, so toString follows putParam order. Putting an
		// existing key again replaces its value but keeps its original position.
		params = new LinkedHashMap<String, Object>();
		packageName = context.getPackageName();
	}

	abstract protected String getType();

	protected String getVersion() {
		return info.getStore().getVersion();
	}

	protected String getApCode() {
		return info.getStore().getApCode().toString();
	}

	protected String getDeviceCode() {
		return info.getStore().getDeviceCode();
	}

	protected String getPackageName() {
		return packageName;
	}

	public final String formatTime(long time) {
		String result = "";
		try {
			result = dateFormat.format(new Date(time));
		} catch (Exception e) {
			// On failure the cause is logged and an empty string is returned.
			GuardLogger.logWarn("IFlyBaseLog", "", e.getCause());
		}
		return result;
	}

	public final void putParam(String key, Object value) {
		// A null key or null value is dropped silently, so a common field whose getter returns
		// null simply does not appear.
		if (key == null || value == null) {
			return;
		}
		params.put(key, value);
	}

	public void fillCommonParams() {
		putParam("type", getType());
		putParam("usedapp", getPackageName());
		putParam("apcode", getApCode());
		putParam("version", getVersion());
		putParam("df", getDeviceCode());
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		Set<String> keySet = params.keySet();
		for (String key : keySet) {
			Object value = params.get(key);
			// For example, type "op" then usedapp "a.b" gives "type:op;usedapp:a.b;", and an empty
			// map gives "".
			builder.append(key).append(":").append(value).append(";");
		}
		return builder.toString();
	}

	/**
	 * 设置日志优先级
	 * 
	 */
	public void setLogLevel(int logLevel) {
		// Values outside 1..5 are ignored and the current level is kept.
		if (logLevel < 1 || logLevel > 5) {
			return;
		}

		this.logLevel = logLevel;
	}

	/**
	 * 获取日志优先级
	 * 
	 */
	public int getLogLevel() {
		return logLevel;
	}

}
