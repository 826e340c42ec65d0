/*
 * Static facade over one shared JniBlc instance that forwards every call to the native log
 * library. init must run first: it sets the debug flag, creates a "blc" work directory under the
 * app files directory, loads the native library, initialises the native side with a JniSettings
 * and attaches a PlatformInfoProvider. Every other method checks the inited flag, then either
 * forwards to jniBlc or logs an error and returns a default (-1 for request IDs, null for
 * getValue). destroy clears the flag, so init can run again. Methods that take an extra map
 * flatten it into parallel key and value arrays before the native call.
 */
package com.iflytek.blc30.core;

import android.content.Context;

import com.iflytek.blc30.jni.JniBlc;
import com.iflytek.blc30.jni.JniSettings;
import com.iflytek.blc30.observer.AnonLoginObserver;
import com.iflytek.blc30.observer.FeedbackObserver;
import com.iflytek.blc30.observer.GetConfigObserver;
import com.iflytek.blc30.observer.LogUploadObserver;
import com.iflytek.blc30.observer.NoticeObserver;
import com.iflytek.blc30.observer.VersionObserver;
import com.iflytek.blc30.param.Attachment;
import com.iflytek.blc30.util.Logger;

import java.io.File;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BLC {

	/**
	 * Once true it stays true: destroy does not reset it, so a later init skips the loading loop
	 * and reuses the loaded library.
	 */
	private static Boolean libLoaded = false;
	/**
	 * Guards every public method; only a fully successful init sets it and only destroy clears it.
	 */
	private static Boolean inited = false;
	/**
	 * Created when the class loads and shared by all calls, including after destroy and a new
	 * init.
	 */
	private static JniBlc jniBlc = new JniBlc();

	/**
	 * Private so the class is used only through its static methods.
	 */
	private BLC() {

	}

	/**
	 * 加载libBlc30.so动态库 <br>
	 * 最多尝试5次
	 */
	private static boolean loadNativeLibrary() {
		// The counter bounds the retries; it is local, so each init call gets a fresh budget of
		// attempts.
		int i = 0;
		// The comparison uses i before the increment, so the body runs at most five times (i =
		// 1..5); if the library is already loaded the loop is skipped and true is returned at
		// once.
		while (!libLoaded && i++ < 5) {
			try {
				System.loadLibrary("Blc30");
				libLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				Logger.e("BLC", "load Blc.so failed, retry count: " + i);
				// Left false so the loop tries again until the attempt count runs out.
				libLoaded = false;
			}
		}
		return libLoaded;
	}

	/**
	 * 增加日志附件 <br>
	 * 
	 * @param attachLogName
	 *            附件名
	 * @param attachIndex
	 *            附件序号
	 * @param attachLogBytes
	 *            附件内容
	 * 
	 */
	public static void addAttachLog(String attachLogName, int attachIndex,
			byte[] attachLogBytes) {
		// The same inited guard appears in every public method except init and destroy.
		if (inited) {
			jniBlc.addAttachLog(attachLogName, attachIndex, attachLogBytes);
		} else {
			Logger.e("BLC", "addAttachLog:BLC is not inited.");
		}
	}

	/**
	 * 添加控制事件 <br>
	 * 
	 * @param key
	 *            控制Key
	 * @param value
	 *            控制内容
	 * 
	 */
	public static void addUserGrayCtrl(String key, int value) {
		if (inited) {
			jniBlc.addUserGrayCtrl(key, value);
		} else {
			Logger.e("BLC", "addUserGrayCrtl:BLC is not inited.");
		}

	}

	/**
	 * 增加日志操作事件 <br>
	 * 
	 * @param module
	 *            模块名称
	 * @param operation
	 *            操作名称
	 * @param level
	 *            优先级
	 * @param extra
	 *            其他属性
	 */
	public static void addLog(String module, String operation, int level,
			Map<String, String> extra) {
		if (inited) {
			// Both arrays stay null when extra is null or empty, so the native side gets null
			// rather than zero-length arrays.
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				// Both arrays are sized from the map and filled in one pass over the entry set, so
				// the key and value at one index always belong to the same entry; for example
				// {a=1, b=2} gives keys [a, b] and values [1, 2] in the map's iteration order.
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			jniBlc.addLog(module, operation, level, extraKeys, extraValues);
		} else {
			Logger.e("BLC", "addLog:BLC is not inited.");
		}
	}

	/**
	 * 异步匿名登录 <br>
	 * 登录结果可以通过anonLogin监听中的方式获得
	 * 
	 * @param anonLoginObserver
	 *            匿名登录监听
	 * @param extra
	 *            扩展属性
	 * 
	 * @return 唯一标识ID
	 */
	public static int anonLoginStart(AnonLoginObserver anonLoginObserver,
			Map<String, String> extra) {
		// Stays -1 when the component is not initialised; otherwise it holds whatever the native
		// call returns.
		int reqId = -1;
		if (inited) {
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			// The login result arrives later through the observer; the returned ID is the one
			// cancel accepts.
			reqId = jniBlc.anonLoginStart(anonLoginObserver, extraKeys,
					extraValues);
		} else {
			Logger.e("BLC", "anonLoginStart:BLC is not inited.");
		}
		return reqId;
	}

	/**
	 * 普通取消 <br>
	 * 
	 * @param reqId
	 *            请求时返回的唯一标识ID。
	 * 
	 */
	public static void cancel(int reqId) {
		if (inited) {
			jniBlc.cancel(reqId);
		} else {
			Logger.e("BLC", "cancel:BLC is not inited.");
		}
	}

	/**
	 * 销毁日志收集组件 <br>
	 */
	public static void destroy() {
		// A call before init, or a second destroy, does nothing; afterwards every method only logs
		// errors until init runs again.
		if (inited) {
			jniBlc.destroy();
			inited = false;
		}
	}

	/**
	 * 反馈开始 <br>
	 * 
	 * @param feedbackObserver
	 *            反馈监听
	 * @param extra
	 *            扩展属性
	 * @param attachs
	 *            反馈内容
	 * @param isContinue
	 *            后续处理指令
	 * 
	 * @return 唯一标识ID
	 */
	public static int feedbackStart(FeedbackObserver feedbackObserver,
			Map<String, String> extra, Attachment[] attachs, boolean isContinue) {
		// -1 signals the not-initialised case, the same as the other start methods.
		int code = -1;
		if (inited) {
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			// The attachments and the continue flag go to the native layer unchanged; only the
			// extra map is converted.
			code = jniBlc.feedbackStart(feedbackObserver, extraKeys,
					extraValues, attachs, isContinue);
		} else {
			Logger.e("BLC", "feedbackStart:BLC is not inited.");
		}
		return code;
	}

	/**
	 * 立即上传 <br>
	 */
	public static void forceUpload() {
		if (inited) {
			jniBlc.forceUpload();
		} else {
			Logger.e("BLC", "forceUpload:BLC is not inited.");
		}
	}

	/**
	 * 获取Config <br>
	 * 异步获取config信息 结果可以通过getConfig监听中的方式获得
	 * 
	 * @param getConfigObserver
	 *            Config信息获取监听
	 * @param extra
	 *            扩展属性
	 * 
	 * @return 唯一标识ID
	 */
	public static int getConfigStart(GetConfigObserver getConfigObserver,
			Map<String, String> extra) {
		int reqId = -1;
		if (inited) {
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			reqId = jniBlc.getConfigStart(getConfigObserver, extraKeys,
					extraValues);
		} else {
			Logger.e("BLC", "getConfigStart:BLC is not inited.");
		}
		return reqId;
	}

	/**
	 * 从内存缓存获取key对应的值 <br>
	 * 
	 * @param key
	 *            key值
	 * 
	 * @return key对应的值，未初始化时为null
	 */
	public static String getValue(String key) {
		// Null is returned when not initialised.
		String value = null;
		if (inited) {
			value = jniBlc.getValue(key);
		} else {
			Logger.e("BLC", "getValue:BLC is not inited.");
		}
		return value;
	}

	/**
	 * 初始化日志收集组件 <br>
	 * 注：请在调用其他方法前调用init方法进行初始化。<br>
	 * 
	 * @param context
	 *            上下文环境
	 * @param blcSettings
	 *            初始化的参数
	 * @return 是否初始化成功
	 */
	public static boolean init(Context context, Settings blcSettings) {

		// Starts true, so a call made while already initialised skips all setup and reports
		// success.
		boolean result = true;
		if (!inited) {
			synchronized (inited) {
				try {
					// A null context fails at once with false and leaves inited false.
					if (context != null) { // context不能为空
						// 是否为debug日志
						Logger.setDebugable(blcSettings.getDebugable());
						// The path ends with a slash and is handed to the native side through
						// JniSettings as its working directory.
						String workPath = context.getFilesDir()
								.getAbsolutePath() + "/blc/";

						Logger.d("BLC", workPath);
						File dir = new File(workPath);
						// mkdir creates only the last level; its parent is the files directory
						// returned by getFilesDir.
						if (!dir.exists()) {
							dir.mkdir();
						}

						// If the library still fails after five tries, result is false and nothing
						// else is initialised.
						result = loadNativeLibrary();
						if (result) { // 加库成功
							// Native init runs before the platform provider is attached, and
							// inited is set only after both; if either step throws, inited stays
							// false and init can be called again.
							JniSettings settings = new JniSettings(
									blcSettings, workPath);
							jniBlc.init(settings);
							PlatformInfoProvider provider = new PlatformInfoProvider(
									context);
							jniBlc.setPlatformInfoProvider(provider);
							inited = true;
							result = true;
						}
					} else {
						Logger.e("BLC", "context is null.");
						result = false;
					}
				} catch (Exception e) {
					// Any exception during setup ends with false and leaves inited unchanged.
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * 拉取通知 <br>
	 * 拉取服务端消息通知
	 * 
	 * @param noticeObserver
	 *            拉取通知监听
	 * @param extra
	 *            扩展属性
	 * 
	 * @return 唯一标识ID
	 */
	public static int noticeStart(NoticeObserver noticeObserver,
			Map<String, String> extra) {
		int reqId = -1;
		if (inited) {
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			// The notice result comes back through the observer; the returned ID can be passed to
			// cancel.
			reqId = jniBlc.noticeStart(noticeObserver, extraKeys, extraValues);
		} else {
			Logger.e("BLC", "noticeStart:BLC is not inited.");
		}
		return reqId;
	}

	/**
	 * 保存日志到本地 <br>
	 */
	public static void saveLog() {
		if (inited) {
			jniBlc.saveLog();
		} else {
			Logger.e("BLC", "saveLog:BLC is not inited.");
		}
	}

	/**
	 * 设置<key, value>数据，保存到内存缓存
	 */
	public static void setValue(String key, String value) {
		if (inited) {
			// Stored through the native layer; getValue reads it back under the same key.
			jniBlc.setValue(key, value);
		} else {
			Logger.e("BLC", "setValue:BLC is not inited.");
		}
	}

	/**
	 * 触发上传 <br>
	 */
	public static void triggerUpload(LogUploadObserver logUploadObserver) {
		if (inited) {
			// The observer goes straight to the native call; BLC keeps no reference to it.
			jniBlc.triggerUpload(logUploadObserver);
		} else {
			Logger.e("BLC", "triggerUpload:BLC is not inited.");
		}
	}

	/**
	 * 版本请求 <br>
	 * 异步请求，结果可以通过version监听中的方式获得
	 * 
	 * @param versionObserver
	 *            版本监听
	 * @param extra
	 *            扩展属性
	 * 
	 * @return 唯一标识ID
	 */
	public static int versionStart(VersionObserver versionObserver,
			Map<String, String> extra) {
		int reqId = -1;
		if (inited) {
			String[] extraKeys = null;
			String[] extraValues = null;
			if (extra != null && !extra.isEmpty()) {
				extraKeys = new String[extra.size()];
				extraValues = new String[extra.size()];
				Set<Entry<String, String>> entrySet = extra.entrySet();
				int idx = 0;
				for (Entry<String, String> entry : entrySet) {
					extraKeys[idx] = entry.getKey();
					extraValues[idx] = entry.getValue();
					idx++;
				}
			}
			// Same flattening and -1 default as the other start methods; the version result is
			// delivered through the observer.
			reqId = jniBlc.versionStart(versionObserver, extraKeys, extraValues);
		} else {
			Logger.e("BLC", "versionStart:BLC is not inited.");
		}
		return reqId;
	}
}
