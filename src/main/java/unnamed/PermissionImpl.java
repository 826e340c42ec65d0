/*
 * Loads the permission guides for installed permission apps, caches them, and hands them to a
 * registered callback. registerRequestListener initializes the cache on a pool thread and then
 * posts MSG_INIT, which sets initialized. registerCallback posts MSG_UPDATE, and that starts
 * requestApps only once initialized. onPermissionAppCallback keeps the installed apps in
 * pendingApps and requests their configs. onPermissionConfigCallback turns matching configs into
 * Permission entries in the cache and posts the full list back. Cross-thread work goes through
 * MessageHandler, and lock guards the cache and pendingApps.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.permission.data.Permission;
import com.iflytek.permission.data.PermissionApp;
import com.iflytek.permission.data.PermissionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * 权限引导模块，主要是自启动，后台弹窗等牵涉用户权限的引导模块。
 * </p>
 * <p>
 *  该类是权限模块的主要逻辑类，完成权限APP列表的获取，权限配置的获取及缓存，
 *  以及权限信息的返回等功能。
 * </p>
 */
public final class PermissionImpl implements PermissionService, PermissionDataListener {
	private static final String TAG = "PermissionImpl";
	// 返回权限列表给外部的回调
	private PermissionCallback resultCallback;
	//保存获取到的已安装的权限APP，用于匹配获取到的权限配置
	private List<PermissionApp> pendingApps;
	// 权限信息缓存
	private PermissionCache permissionCache;
	// 权限相关数据下载模块
	private PermissionConfigRequester configLoader;

	/**
	 * Only the MSG_INIT handler writes this field. It is volatile so isReady sees the update from
	 * any thread.
	 */
	private volatile boolean initialized;

	private Context context;
	private MessageHandler handler;
	/**
	 * Guards permissionCache and pendingApps, which the pool thread, the loader callbacks and the
	 * public getters all touch.
	 */
	private Object lock = new Object();
	// 权限更新的任务id
	private long updateTaskId;

	/**
	 * The MessageHandler built here binds to the calling thread's Looper, so every posted message
	 * is handled on that thread. Each construction also starts a PermissionLog collection.
	 */
	public PermissionImpl(Context context) {
		this.context = context;
		this.configLoader = new PermissionConfigRequester(context);
		this.permissionCache = new PermissionCache(context);
		pendingApps = new ArrayList<PermissionApp>();
		PermissionLog log = new PermissionLog(context);
		log.collectPermissionInfo();
		handler = new MessageHandler();
		
	}

	@Override
	public List<Permission> getPermissions() {
		synchronized (lock) {
			return permissionCache != null ? permissionCache.getAllPermissions() : null;
		}
	}

	@Override
	public List<Permission> getPermissionsByName(String name) {
		synchronized (lock) {
			return permissionCache != null ? permissionCache.getPermissionsByKey(name) : null;
		}
	}

	@Override
	public void registerCallback(PermissionCallback listener) {
		// The callback is posted, not stored directly, so resultCallback is only written on the
		// handler thread.
		sendMessage(MessageHandler.MSG_UPDATE, 0, listener);
	}

	@Override
	public void registerRequestListener(final InitCallback callback) {
		AppLog.debug(TAG, "init");
		// The cache is initialized off the caller's thread. MSG_INIT is posted while lock is still
		// held, so initialized becomes true only after init() has finished.
		ThreadPoolManager.executor.execute(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					if(permissionCache != null){
						// 初始化权限缓存
						permissionCache.init();
						sendMessage(MessageHandler.MSG_INIT, 0, callback);
					}
				}
			}
		});
	}

	@Override
	public void reportResult(int type, String str) {
		if(TextUtils.isEmpty(str)){
			AppLog.warn("PermissionImpl", "handleAppChange packageName is empty");
			return;
		}else{
			// A value such as "package:com.example.app" becomes "com.example.app". Types other
			// than 1 and 2 are dropped after logging.
			str = str.replace("package:", "");
		}
		AppLog.debug(TAG, "handleAppChange action = " + type);
		switch (type) {
		case 1:
		case 2:
			sendMessage(MessageHandler.MSG_ACTION, type, str);
			break;
		}
	}

	@Override
	public void onPermissionAppCallback(int errorCode, List<PermissionApp> list) {
		AppLog.debug(TAG, "onPermissionAppCallback errorCode = " + errorCode);
		// Cleared before any checks, so a later MSG_UPDATE can start a new request whether this
		// one succeeded or failed. This write happens outside lock, on the thread that delivers
		// the callback.
		updateTaskId = 0;
		synchronized (lock) {
		if (errorCode == 0) {
			// Failures reach MSG_GETAPP with 16 for an empty list, 18 when none of the apps is
			// installed, or otherwise the loader's own code. Installed apps stay in pendingApps
			// until the config callback clears the list.
			if (list != null && list.size() != 0) {
				List<String> appIDList = new ArrayList<String>();
				for (PermissionApp permissionApp : list) {
					if (PermissionUtil.isInstalled(context, permissionApp)) {
						pendingApps.add(permissionApp);
						appIDList.add(permissionApp.getAppId());
					}
				}
				//如果手机没有获取到安装的权限app
				if(pendingApps.size()==0){
					// Returns before requestConfigs. pendingApps is already empty, so there is
					// nothing to clear.
					sendMessage(MessageHandler.MSG_GETAPP, 18, null);
					return;
				}
				if (configLoader != null)
					configLoader.requestConfigs(appIDList, this);
			} else {
				sendMessage(MessageHandler.MSG_GETAPP, 16, null);
			}
		} else {
			sendMessage(MessageHandler.MSG_GETAPP, errorCode, null);
		}
		}
	}

	private void sendMessage(int action, int arg1, Object object) {
		// Every posting path uses this method, which hands work from any thread to the handler
		// thread. obtainMessage takes the Message from Android's pool.
		Message msg = handler.obtainMessage();
		msg.what = action;
		msg.arg1 = arg1;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@Override
	public void onPermissionConfigCallback(int errorCode, List<PermissionConfig> list) {
		AppLog.debug(TAG, "onPermissionConfigCallback errorCode = " + errorCode);
		synchronized (lock) {
			if (errorCode == 0) {
				if (list != null && list.size() != 0) {
					for (PermissionConfig config : list) {
						PermissionApp permissionApp = copyCachedApp(config.appId, pendingApps);
						if (permissionApp != null) {
							Permission permission = new Permission();
							permission.setPermissionApp(permissionApp);
							permission.setPermissionGuides(config.permissionGuides);
							PermissionInfo permissionInfo = new PermissionInfo();
							permissionInfo.setInfoCache(config.infoCache);
							permissionInfo.setPermissionInfoMap(config.permissionInfoMap);
							permissionInfo.setAppId(config.appId);
							permission.setPermissionInfo(permissionInfo);
							permissionCache.addPermission(permission);
						}
					}
					// Posts the cache's complete list, not only the entries added in this round.
					sendMessage(MessageHandler.MSG_GETCONFIG, 0, permissionCache.getAllPermissions());
				} else {
					sendMessage(MessageHandler.MSG_GETCONFIG, 17, null);
				}
			} else {
				sendMessage(MessageHandler.MSG_GETCONFIG, errorCode, null);
			}
			pendingApps.clear();
		}
	}

	/**
	 * Returns a fresh PermissionApp copy of the first pending app whose id matches, with five
	 * fields copied. data is checked for emptiness, but the loop reads pendingApps, which is what
	 * the only caller passes as data.
	 */
	private PermissionApp copyCachedApp(String appId, List<PermissionApp> data) {
		if (TextUtils.isEmpty(appId) || data == null || data.size() == 0)
			return null;
		for (PermissionApp permissionApp : pendingApps) {
			if (appId.equals(permissionApp.getAppId())) {
				PermissionApp cachedApp = new PermissionApp();
				cachedApp.setAppId(permissionApp.getAppId());
				cachedApp.setAppName(permissionApp.getAppName());
				cachedApp.setAppPriority(permissionApp.getAppPriority());
				cachedApp.setPackageName(permissionApp.getPackageName());
				cachedApp.setPackageVersion(permissionApp.getPackageVersion());
				return cachedApp;
			}
		}
		return null;
	}

	@Override
	public boolean isReady() {
		return initialized;
	}

	@Override
	public List<Permission> getPermissionsForType(Context context, String type) {
		List<Permission> ret = null;
		// 初始化
		PermissionServiceHolder.init(context);
		if (type != null) {
			String typeArr[] = type.split("\\|");
			for (String subType : typeArr) {
				List<Permission> l = PermissionServiceHolder.get().getPermissionsByName(subType);
				if (l != null && l.size() > 0) {
					if (ret == null)
						ret = new ArrayList<Permission>();
					for (Permission p : l) {
						if(!containsPermission(ret, p))
							ret.add(p);
					}
				}
			}
		} else {
			ret = PermissionServiceHolder.get().getPermissions();
		}

		// MIUI V6 下过滤掉系统设置的权限引导
		if (ret != null) {
			// On MIUI V6 the returned list drops guides for the com.android.settings package, and
			// also drops entries with no app.
			String permissionForMIUI = AppEnvironment.runShellCommand("getprop ", "ro.miui.ui.version.name");
			if ("V6".equals(permissionForMIUI)) { // MIUIV6
				List<Permission> filtedList = new ArrayList<Permission>();
				for (Permission permission : ret) {
					PermissionApp app = permission.getPermissionApp();
					if (app != null && !"com.android.settings".equals(app.getPackageName())) {
						filtedList.add(permission);
					}
				}
				return filtedList;
			}
		}
		return ret;
	}

	/**
	 * Two permissions match when their apps share both package name and version. A permission
	 * whose app lacks either value never matches, so getPermissionsForType always adds it.
	 */
	private boolean containsPermission(List<Permission> list, Permission permission) {
		if(list == null || list.size() == 0 || permission == null)
			return false;
		PermissionApp orginPermissionApp = permission.getPermissionApp();
		if(orginPermissionApp != null && orginPermissionApp.getPackageName() != null && orginPermissionApp.getPackageVersion() != null){
			for (Permission p : list) {
				if(p == null)
					continue;
				PermissionApp tPermissionApp = p.getPermissionApp();
				if(tPermissionApp != null && orginPermissionApp.getPackageName().equals(tPermissionApp.getPackageName()) && orginPermissionApp.getPackageVersion().equals(tPermissionApp.getPackageVersion()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Handles every posted message on the Looper thread captured at construction, where
	 * resultCallback is read and written.
	 */
	class MessageHandler extends Handler {
		private static final int MSG_GETAPP = 1;
		private static final int MSG_GETCONFIG = 2;
		private static final int MSG_INIT = 3;
		private static final int MSG_UPDATE = 4;
		private static final int MSG_ACTION = 5;

		private MessageHandler() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE: {
				if (msg.obj != null && msg.obj instanceof PermissionCallback) {
					PermissionCallback l = (PermissionCallback) msg.obj;
					resultCallback = l;
				}
				// When an update is already running or init has not finished, 16 is reported. This
				// is the same code used for an empty app list.
				if (updateTaskId == 0 && initialized) {
					if (configLoader != null) {
						updateTaskId = configLoader.requestApps(PermissionImpl.this);
					}
				} else {
					AppLog.warn(TAG, "update is running or init not ok");
					PermissionImpl.this.sendMessage(MSG_GETAPP, 16, null);
				}
				break;
			}
			case MSG_INIT: {
				// Set before onInit runs, so isReady already returns true inside the callback.
				initialized = true;
				if (msg.obj != null && msg.obj instanceof InitCallback) {
					InitCallback l = (InitCallback) msg.obj;
					if (l != null)
						l.onInit();
				}
				break;
			}
			case MSG_GETAPP: {
				AppLog.debug(TAG, "MSG_GETAPP");
				int errorCode = msg.arg1;
				// Code 0 is never forwarded. Errors raised before registerCallback has stored a
				// callback go nowhere.
				if (errorCode != 0 && resultCallback != null) {
					resultCallback.onErrorCode(errorCode);
				}
				break;
			}
			case MSG_GETCONFIG: {
				AppLog.debug(TAG, "MSG_GETCONFIG");
				int errorCode = msg.arg1;
				if (errorCode != 0) {
					if (resultCallback != null)
						resultCallback.onErrorCode(errorCode);
					break;
				}
				try {
					if (msg.obj != null && msg.obj instanceof List<?>) {
						List<Permission> cacheList = (List<Permission>) msg.obj;
						if (resultCallback != null) {
							resultCallback.onPermissionsLoaded(cacheList);
						}
					}
				} catch (Exception e) {
					AppLog.error(TAG, "", e);
				}
				break;
			}
			// Falls through into default, which only breaks.
			case MSG_ACTION: {
				if (msg.obj != null && msg.obj instanceof String) {
					int action = msg.arg1;
					permissionCache.handleAppChange(action, (String) msg.obj);
				}
			}
			default:
				break;
			}
		}
	}
}
