/*
 * Singleton that turns an operation event into an OperationLog. It fills in timing, result and
 * common fields, copies the caller's params, and sets the caller package and priority. It then
 * writes the text to GuardLogger's operation log and forwards the raw event to
 * BlcRequestDispatcher. The instance is built lazily by the holder class on the first getInstance.
 * Every getInstance call overwrites the static context and package name that later writes use.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * 日志生成的总调度类 决定每个打点日志如何生成操作日志
 */
public class BlcLogger {
	static Context appContext;
	private static String packageName;

	public static BlcLogger getInstance(Context context) {
		// Set before INSTANCE is first touched, so the timer task created in the constructor
		// already finds a context.
		appContext = context.getApplicationContext();
		packageName = context.getPackageName();
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Timer(true) runs on a daemon thread. The first forced upload happens ten minutes after
	 * creation, then every ten minutes.
	 */
	private BlcLogger() {
		// 定时强制上传缓存的日志，每10分钟一次
		new Timer(true).schedule(new BlcLogger$1(), 10 * 60 * 1000L, 10 * 60 * 1000L);
	}

	static class InstanceHolder {
		static BlcLogger INSTANCE = new BlcLogger();
	}

	public void writeLog(String opCode, long startTime, String result,
			Map<String, String> opParams, String packageName) {
		if (opCode == null) {
			GuardLogger.logVerbose("BlcLogAdapter",
					"appendOpLog  | opCode is null");
			return;
		}
		// The end time is taken here, so the logged duration runs from the caller's startTime to
		// this call.
		long endTime = System.currentTimeMillis();
		// createLog returns null only for a null opcode, which was rejected above.
		OperationLog log = createLog(appContext, opCode, startTime, endTime,
				result);

		if (opParams != null && opParams.size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = opParams.entrySet()
					.iterator();

			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();

				String key = next.getKey();
				String value = next.getValue();
				log.putParam(key, value);
			}
		}
		log.setCallerPackage(packageName);
		// Examples: "LX_ANY" gives 5, a code in HIGH_CODES gives 5, a code only in LOW_CODES gives
		// 1, and any other code gives 5.
		log.setLogLevel(getPriority(opCode));
		GuardLogger
				.logVerbose("BlcLogAdapter", log.toString());
		GuardLogger.appendOperationLog(log.toString() + "Priority:"
				+ log.getLogLevel());

		// The dispatcher receives the caller's params as given, without the common fields added to
		// the log record.
		BlcRequestDispatcher.getInstance(appContext).sendOpLog(opCode,
				startTime, result, packageName, opParams);
	}

	/**
	 * 记录操作信息
	 * 
	 * @param opCode
	 * @param startTime
	 * @param result
	 * @param opParams
	 */
	public void logOperation(String opCode, long startTime, String result,
			Map<String, String> opParams) {
		// Uses the package name stored by the most recent getInstance call.
		writeLog(opCode, startTime, result, opParams, packageName);
	}

	/**
	 * 创建一条日志
	 * 
	 * @param opcode
	 *            操作码
	 * @param startTime
	 *            操作开始时间
	 * @param endTime
	 *            操作结束时间
	 * @param ret
	 *            结果码
	 */
	private OperationLog createLog(Context context, String opcode,
			long startTime, long endTime, String ret) {
		OperationLog log = new OperationLog(context);
		if (opcode == null) {
			return null;
		}
		log.setOpCode(opcode);
		if (ret != null) {
			log.setResult(ret);
		}
		log.setStartTime(startTime);
		log.setEndTime(endTime);
		log.fillCommonParams();
		return log;
	}

	/**
	 * 获取操作码的优先级 sdk自定义功能： 对拥有特定前缀的opcode，直接赋高优先级 优先级列表在OpCodeTable里定义
	 * 
	 * @param opcode
	 * @return
	 */
	private int getPriority(String opcode) {
		int level = 5;
		if (opcode == null) {
			opcode = "";
		}
		if (opcode.startsWith("LX_")) {
			return level;
		}

		// 获取高优先级表中的操作码
		for (String tmpCode : OpCodeTable.HIGH_CODES) {
			if (opcode.equals(tmpCode)) {
				level = 5;
				return level;
			}
		}
		for (String tmpCode : OpCodeTable.LOW_CODES) {
			if (opcode.equals(tmpCode)) {
				level = 1;
				return level;
			}
		}

		return level;
	}
}
