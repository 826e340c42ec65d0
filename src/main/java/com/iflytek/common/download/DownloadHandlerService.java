/*
 * Bound service that turns download-side calls on its binder into notification updates, broadcasts
 * and installs. Each binder method forwards to one DownloadStateAdapter, which is created in
 * onCreate, so binder calls rely on onCreate having run. For a finished task, notifyDownloadInfo
 * broadcasts the install start, may post a progress notification, installs according to the
 * normalized resource type, and then reports the result code unless that code is -2. Notification
 * work from installs goes through the handler, so it runs on the thread that built the service.
 */
package com.iflytek.common.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.Collection;

import unnamed.AppLog;
import unnamed.DownloadHandlerStub;
import unnamed.DownloadStateAdapter;
import unnamed.GuardLogger;
import unnamed.InstallManager;
import unnamed.ResourceTypeMapper;

/**
 * 处理中心服务
 *
 *
 */
public class DownloadHandlerService extends Service {
	private DownloadBinder binder;
	private DownloadStateAdapter notifier;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service.
	 * Message 1 shows task progress; message 2 shows an install result, with the code in arg2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				DownloadInfo info = (DownloadInfo) msg.obj;
				showNotification(info);
			}
				break;
			case 2:
				// arg1 holds the raw type and is not read here; only arg2, the result code, is
				// passed on.
				showInstallResult((DownloadInfo) msg.obj, msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		notifier = new DownloadStateAdapter(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void showNotification(DownloadInfo info) {
		notifier.onTaskChanged(info);
	}

	private void showInstallResult(DownloadInfo info, int installCode) {
		notifier.onInstallResult(info, installCode);
	}

	/**
	 * 广播安装开始
	 * 
	 * @param info
	 */
	public void sendInstallStartBroadcast(DownloadInfo info) {
		Intent i = new Intent();
		i.setAction("com.iflytek.mobiwallet.action.install_start");
		i.putExtra("id", info.getId());
		i.putExtra("type", info.getType());
		sendBroadcast(i);
	}

	/**
	 * 广播安装结果
	 * 
	 * @param info
	 * @param id
	 *            安装结果返回代码
	 */
	public void sendInstallCompleteBroadcast(DownloadInfo info, int id) {
		Intent i = new Intent();
		i.setAction("com.iflytek.mobiwallet.install_complete");
		i.putExtra("install_result", id);
		i.putExtra("install_type", info.getType());
		i.putExtra("id", info.getId());
		i.putExtra("file_path", info.getFilePath());
		i.putExtra("url", info.getUrl());
		sendBroadcast(i);
	}

	/**
	 * 图标及广播通知安装结果
	 * 
	 * @param info
	 * @param id
	 *            安装结果返回代码
	 */
	private void notifyInstallResult(DownloadInfo info, int id) {
		if (info.isNotificationVisibility()) {
			// A notification is posted only for visible tasks, but the completion broadcast below
			// is always sent.
			handler.sendMessage(handler.obtainMessage(2, info.getType(), id, info));
		}
		sendInstallCompleteBroadcast(info, id);
	}

	/**
	 * 按资源类型安装，返回-2表示结果不在此处通知
	 */
	private int installByType(DownloadInfo info) {
		String filePath = info.getFilePath();
		// Types outside the cases below fall to default, install nothing and return 0.
		int type = ResourceTypeMapper.normalizeType(info.getType());
		int result = 0;
		switch (type) {
		// 商城资源 和 APP 两类
		case 1:
		case 7: {
			AppLog.log("DownloadHandlerService", "install application");
			InstallManager.getInstance(getApplicationContext()).install(filePath);
		}
			break;
		case 4: {
			AppLog.log("DownloadHandlerService", "install theme package");
			// Returning -2 keeps the caller from reporting a result; prepareInstall gets a
			// listener that overrides nothing.
			result = -2;
			InstallManager.getInstance(getApplicationContext()).prepareInstall(info, filePath, new InstallManager.InstallListener() {});
		}
			break;
		case 11: {
			AppLog.log("DownloadHandlerService", "install plugin");
			// Nothing is installed here. For example, "a.apk" yields 0 and "a.zip" or an empty
			// path yields -2, so no result is reported.
			result = filePath != null && !TextUtils.isEmpty(filePath) && filePath.endsWith(".apk") ? 0 : -2;
			break;
		}
		case 12: {
			AppLog.log("DownloadHandlerService", "browser file download");

			// A null, empty or non-apk path installs nothing but keeps result 0, which is then
			// reported like a success.
			if (null == filePath || TextUtils.isEmpty(filePath) || !filePath.endsWith(".apk")) {
			} else {
				result = 0;

				/* 对于浏览器文件安装由单独的安装管理器负责 */
				InstallManager.getInstance(getApplicationContext()).install(filePath);
			}

		}
			break;
		default:
			break;
		}
		
		return result;
	}

	/**
	 * 资源操作过程广播接收处理
	 */
	public class DownloadBinder extends DownloadHandlerStub {
		@Override
		public void cancelNotification(long id) {
			AppLog.log("DownloadHandlerService", "cancelNotification");
			notifier.onDeleted(id);
		}

		@Override
		public void cancelAllNotification() {
			AppLog.log("DownloadHandlerService", "cancelAllNotification");
			notifier.onCleared();
		}

		@Override
		public void updateNotification(DownloadInfo info) {
			AppLog.log("DownloadHandlerService", "updateNotification | info getstatus = " + info.getStatus());
			notifier.onUpdated(info);
		}

		@Override
		public void updateNotifications(Collection infos) {
			AppLog.log("DownloadHandlerService", "updateNotifications");
			notifier.onLoaded(infos);
		}

		@Override
		public void notifyDownloadInfo(DownloadInfo info) {
			AppLog.log("DownloadHandlerService", "install");

			// Null and foreground tasks are dropped before any broadcast or install.
			if (info == null || info.isForeground()) {
				return;
			}
			String filePath = info.getFilePath();
			int type = ResourceTypeMapper.normalizeType(info.getType());

			/* 如果该类型的安装提醒设置为用户可见 */
			if (info.isNotificationVisibility()) {
				// Of the visible types, only 11 with a non-empty non-apk path posts a progress
				// notification; all other types post nothing here.
				switch (type) {
				case 1:
				case 7:
				case 6:
				case 5:
					break;
				case 11: {
					if (filePath != null && !TextUtils.isEmpty(filePath) && !filePath.endsWith(".apk")) {
						handler.sendMessage(handler.obtainMessage(1, info.getType(), 0, info));
					}

					break;
				}
				}
			}

			// 增加广播，安装开始
			sendInstallStartBroadcast(info);

			int result = installByType(info);
			GuardLogger.logInfo("DownloadHandlerService", "installResult : " + result + " , type : " + info.getType());
			// Any code other than -2 goes to the install-result notification and the completion
			// broadcast.
			if (result != -2) {
				notifyInstallResult(info, result);
			}
		}
	}

}
