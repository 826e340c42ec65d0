/*
 * Coordinates downloads. It checks storage and looks up any existing task for a URL, then reports
 * a code to listeners, resumes or restarts that task, or asks DownloadServiceClient to start a new
 * one with a save path chosen by type. A broadcast receiver, registered at construction, turns
 * download and install broadcasts into onError, onStatus or onInstall calls on every registered
 * listener. The single instance lives in a holder class, and getInstance sets the application
 * context before it first touches that holder, because the constructor reads it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.common.download.entities.DownloadInfo;
import com.iflytek.guardstationlib.uba.DKeyValue;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadController implements ResultListener {
	public interface DownloadListener {
		public void onError(int errorCode, Intent intent);

		public void onStatus(Intent intent);

		public void onInstall(Intent intent);
	}

	/**
	 * Holder idiom: the instance is built when getInstance first reads this field, which happens
	 * after appContext has been set.
	 */
	static class InstanceHolder {
		static DownloadController instance = new DownloadController();
	}

	/**
	 * Static and overwritten by each getInstance call, but the constructor only ever sees the
	 * value from the first call.
	 */
	private static Context appContext;
	private boolean receiverRegistered = false;
	private DownloadReceiver receiver;
	private DownloadServiceClient downloadManager;
	/**
	 * Listeners keyed by the caller's ref. A concurrent map lets broadcast handling iterate it
	 * while callers add entries.
	 */
	private ConcurrentHashMap<String, DownloadListener> listeners;
	private ConcurrentHashMap<String, Object> attributes;

	/**
	 * registerReceivers runs before listeners is assigned, which is why the notify methods check
	 * listeners for null.
	 */
	private DownloadController() {
		downloadManager = DownloadServiceClient.getInstance(appContext);
		this.registerReceivers();
		listeners = new ConcurrentHashMap<String, DownloadListener>();
		attributes = new ConcurrentHashMap<String, Object>();
	}

	public static DownloadController getInstance(Context context) {
		DownloadController.appContext = context.getApplicationContext();
		return InstanceHolder.instance;
	}

	@Override
	public void onResult(int errorCode, OperationResult result, long requestId, int requestType) {
	}

	/**
	 * A second listener under the same ref replaces the first; a null ref or null listener is
	 * ignored.
	 */
	public void addListener(String ref, DownloadListener listener) {
		if (ref != null && listener != null) {
			listeners.put(ref, listener);
		}
	}

	/**
	 * 继续下载
	 */
	public void resumeDownload(String url) {
		if (url == null) {
			AppLog.log("DownloadController", "resumeDownloadTask | url is null");
			return;
		}

		DownloadInfo info = this.queryDownload(url);
		if (info == null) {
			AppLog.log("DownloadController", "resumeDownloadTask | info is null");
			return;
		}

		// Storage codes 900, 801801 and 801802 are reported to listeners with type, title and url
		// extras and stop the resume. Any other code resumes the stored task by its record id.
		if (downloadManager != null) {
			int errorCode = downloadManager.checkTypeRequirements(info.getType());
			switch (errorCode) {
			case 900:
			// SD没有准备好
			case 801801:
			// SD空间不足
			case 801802:
				AppLog.log("DownloadController", "download error | errorCode = " + errorCode);
				Intent intent = new Intent();
				intent.putExtra("type", info.getType());
				intent.putExtra("title", info.getTitle());
				intent.putExtra("url", url);
				this.notifyError(errorCode, intent);
				return;
			}
			downloadManager.resumeTask(info.getId());
		}
	}

	/**
	 * Returns null for a null url without touching storage.
	 */
	public DownloadInfo queryDownload(String url) {
		DownloadInfo info = null;
		if (url == null) {
			AppLog.log("DownloadController", "queryDownloadTask | url is null");
			return info;
		}
		if (downloadManager != null) {
			info = downloadManager.getDownloadInfo(url);
		}
		return info;
	}

	/**
	 * Passes a null file path, so cover ends up false and startDownloadTask chooses the save path
	 * from the type.
	 */
	public void startDownloadApp(int category, int visibility, String title, String url) {
		if (url == null) {
			AppLog.log("DownloadController", "startDownloadApp | download url is null");
			return;
		}
		this.dispatchDownload(category, visibility, url, null, title);
	}

	/**
	 * The intent is built before any check so that every error sent from here carries type, title
	 * and url.
	 */
	private void dispatchDownload(int type, int visibility, String url, String filePath, String title) {
		int errorCode = downloadManager.checkTypeRequirements(type);
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		switch (errorCode) {
		case 900:
		// SD没有准备好
		case 801801:
		// SD空间不足
		case 801802:
			AppLog.log("DownloadController", "download error | errorCode = " + errorCode);
			this.notifyError(errorCode, intent);
			return;
		}

		DownloadInfo info = downloadManager.getDownloadInfo(url);
		if (info != null) {
			int status = info.getStatus();
			// Handling of an existing record by status: 0 reports 906 (waiting behind the queue
			// limit), 1 or 2 report 901 (already present), 3 checks the finished file, and any
			// other status resumes the task by its id.
			switch (status) {
			case 0:
				AppLog.log("DownloadController", "download task out of max download queue, waiting");
				this.notifyError(906, intent);
				return;
			case 1:
			case 2:
				AppLog.log("DownloadController", "download task already exist");
				this.notifyError(901, intent);
				return;
			case 3:
				// A finished record counts only if its file exists and its size equals the
				// recorded total bytes. In that case 907 is sent and the result is reported;
				// otherwise the task is restarted. With an empty file path nothing happens.
				AppLog.log("DownloadController", "target is already downloaded");
				// 校验已下载文件的大小
				if (!TextUtils.isEmpty(info.getFilePath())) {
					File file = new File(info.getFilePath());
					if (file.exists() && file.length() == info.getTotleBytes()) {
						this.notifyError(907, intent);
						// FT03012
						reportDownloadState(appContext, "FT03012",
								"d_update_result",
								DKeyValue.KEY_FT03012_VERSION_UPDATE_DOWNLOAD.download_completed.toString());
					} else {
						downloadManager.restartTask(info.getId());
					}
				}
				return;
			default:
				long id = info.getId();
				this.startDownloadTask(type, visibility, url, filePath, title, id, true);
				return;
			}
		} else {
			// No record yet: an id of -1 and resume false start a fresh download.
			this.startDownloadTask(type, visibility, url, filePath, title, -1, false);
		}
	}

	/**
	 * The switch and folder use the normalized type, but the raw type is passed on to the service,
	 * so 102 takes the app branch yet is sent as 102. cover is true only when the caller gave a
	 * path.
	 */
	private void startDownloadTask(int type, int visibility, String url, String path, String title, long id,
			boolean resume) {
		boolean cover = path != null;
		String savePath;
		int normalizedType = ResourceTypeMapper.normalizeType(type);// mapping
																	// types
		this.ensureDownloadFolder(normalizedType);
		switch (normalizedType) {
		case 1:
		case 7:
			AppLog.log("DownloadController", "start download app");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				// Apps are started with cover false, even when the caller gave a path.
				savePath = path != null ? path : StorageUtils.getStorageRoot() + "/download";
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, false, false);
			}
			break;
		case 2:
		case 3:
		case 8:
		case 17:
			AppLog.log("DownloadController", "start download resource");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path != null ? path : StorageUtils.getStorageRoot() + "/download";
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 4:
			AppLog.log("DownloadController", "start download theme package");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path != null ? path : StorageUtils.getStorageRoot() + "/download";
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 5:
		case 6:
			AppLog.log("DownloadController", "start download music");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				// Music types 5 and 6 default to the ViaFly/Music folder that ensureDownloadFolder
				// creates.
				savePath = path != null ? path : StorageUtils.getStorageRoot() + "/ViaFly/Music";
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 9:
		case 10:
			AppLog.log("DownloadController", "start download adapter file");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				// Types 9 and 10, like 11, 14 and 15, use the caller's path as is and have no
				// default folder.
				savePath = path;
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 11:
			AppLog.log("DownloadController", "start download plugin file");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path;
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 14:
		case 15:
			AppLog.log("DownloadController", "start download phone type db file");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path;
				downloadManager.startDownload(title, url, savePath, visibility, false, type, true, cover, false);
			}
			break;
		case 16:
			AppLog.log("DownloadController", "start download share pic");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path != null ? path : (StorageUtils.getStorageRoot() + "/download");
				// Share pictures are sent with range false and with both cover and delete_db true.
				downloadManager.startDownload(title, url, savePath, visibility, false, type, false, true, true);
			}
			break;
		default:
			AppLog.log("DownloadController", "start download default");
			if (resume) {
				downloadManager.resumeTask(id);
			} else {
				savePath = path != null ? path : (StorageUtils.getStorageRoot() + "/download");
				// Unlisted types force visibility 1 and cover false, whatever the caller asked
				// for.
				downloadManager.startDownload(title, url, savePath, 1, false, type, true, false, false);
			}
			break;
		}
	}

	/**
	 * Types 5 and 6 get the music folder and all others the download folder; mkdirs also creates
	 * any missing parent directories.
	 */
	private void ensureDownloadFolder(int type) {
		String folder;
		if ((type == 5) || (type == 6)) {
			folder = StorageUtils.getStorageRoot() + "/ViaFly/Music";
		} else {
			folder = StorageUtils.getStorageRoot() + "/download";
		}

		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Iterating a ConcurrentHashMap never throws ConcurrentModificationException, but a listener
	 * added during the loop may or may not be called.
	 */
	public void notifyError(int errorCode, Intent intent) {
		if (listeners != null && listeners.size() > 0) {
			Iterator<Map.Entry<String, DownloadListener>> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DownloadListener> entry = iterator.next();
				DownloadListener listener = entry.getValue();
				if (listener != null) {
					listener.onError(errorCode, intent);
				}
			}
		}
	}

	private void registerReceivers() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.allremoved");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.allstopped");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.error");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.finished");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.pendding");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.removed");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.running");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.started");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.stopped");
			filter.addAction("com.iflytek.mobiwalletcom.iflytek.yd.download.waiting");
			filter.addAction("com.iflytek.mobiwallet.action.install_start");
			filter.addAction("com.iflytek.mobiwallet.install_complete");

			IntentFilter systemFilter = new IntentFilter();
			systemFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			systemFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package added and replaced broadcasts carry a package: data URI, so their filter
			// must declare that scheme to match.
			systemFilter.addDataScheme("package");

			receiver = new DownloadReceiver();
			// Both filters share one receiver; receiverRegistered keeps a second call from
			// registering it twice.
			appContext.registerReceiver(receiver, filter);
			appContext.registerReceiver(receiver, systemFilter);

			receiverRegistered = true;
		}
	}

	private void dispatchBroadcast(Intent intent) {
		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (action.equals("com.iflytek.mobiwalletcom.iflytek.yd.download.error")) {
				AppLog.log("DownloadController", "ACTION_DOWNLOAD_ERROR");
				// A missing error_code extra yields 0.
				int errorCode = intent.getIntExtra("error_code", 0);
				this.notifyError(errorCode, intent);
			} else if (action.equals("com.iflytek.mobiwallet.action.install_start")
					|| action.equals("com.iflytek.mobiwallet.install_complete")
					|| action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
				AppLog.log("DownloadController", "ACTION INSTALL STATUS CHANGED");
				this.notifyInstallChanged(intent);
			} else {
				// Every other registered action, such as started, running or finished, is treated
				// as a status change.
				AppLog.log("DownloadController", "ACTION DOWNLOAD STATUS CHANGED");
				this.notifyStatusChanged(intent);
			}
		}
	}

	public void notifyStatusChanged(Intent intent) {
		if (listeners != null && listeners.size() > 0) {
			Iterator<Map.Entry<String, DownloadListener>> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DownloadListener> entry = iterator.next();
				DownloadListener listener = entry.getValue();
				if (listener != null) {
					listener.onStatus(intent);
				}
			}
		}
	}

	public void notifyInstallChanged(Intent intent) {
		if (listeners != null && listeners.size() > 0) {
			Iterator<Map.Entry<String, DownloadListener>> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DownloadListener> entry = iterator.next();
				DownloadListener listener = entry.getValue();
				if (listener != null) {
					listener.onInstall(intent);
				}
			}
		}
	}

	/**
	 * 检查SD卡的存储空间是否满足下载需求
	 * 
	 * @param size
	 *            文件大小（MB）
	 */
	public int checkStorageSpace(int size) {
		// Size is in MB, so size 5 needs at least 5,242,880 free bytes; the long multiply avoids
		// int overflow for large sizes. Unready storage gives 801801, too little space gives
		// 801802, and 0 means both checks pass.
		int errorCode = 0;
		if (!StorageUtils.isStorageReady()) {
			GuardLogger.logWarn("DownloadController", "SD卡没有准备好");
			errorCode = 801801;
		} else if (StorageUtils.getAvailableSize(StorageUtils.getStorageRoot()) < 1024L * 1024L * size) {
			GuardLogger.logWarn("DownloadController", "SD卡没有足够下载空间");
			errorCode = 801802;
		}
		return errorCode;
	}

	/**
	 * 安装已下载完成的文件
	 */
	public void installDownloadedFile(String url) {
		// Nothing is installed for a null url or for a record whose status is not 3 (finished).
		if (url != null) {
			DownloadController controller = DownloadController.getInstance(appContext);
			DownloadInfo info = controller.queryDownload(url);
			// 仅在下载完成时安装
			if (info != null && info.getStatus() == 3) {
				InstallManager.getInstance(appContext).install(info.getFilePath());
			}
		}
	}

	/**
	 * 上报下载状态
	 */
	private static void reportDownloadState(Context context, String FTNumber, String dKey, String dKeyType) {
		// Sorts the wallet balance into a d_main_state value. No wallet data gives result_null,
		// below 0 gives used_up, 15 or more gives more_than_15, and from 0 up to 15 gives
		// left_15_0; for example, 3.5 gives left_15_0.
		AccountData account = AccountManager.readAccount();
		WalletQueryData queryData = MoneyDistributor.getInstance().getWalletQueryData(account.getUserId());
		Map<String, String> map = new HashMap<String, String>();
		map.put(dKey, dKeyType);
		if (queryData == null) {
			map.put("d_main_state", DKeyValue.KEY_FT03001_D_STATE.result_null.toString());
		} else {
			double balance = queryData.getLeftWallet();
			if (balance < 0) {
				map.put("d_main_state", DKeyValue.KEY_FT03001_D_STATE.result_used_up.toString());
			} else if (balance >= 15) {
				map.put("d_main_state", DKeyValue.KEY_FT03001_D_STATE.more_than_15.toString());
			} else {
				map.put("d_main_state", DKeyValue.KEY_FT03001_D_STATE.left_15_0.toString());
			}
		}
		EventAdapter.reportWithParams(context, FTNumber, map);
	}

	/**
	 * An inner class, so onReceive can forward each intent to the owning controller's
	 * dispatchBroadcast.
	 */
	class DownloadReceiver extends BroadcastReceiver {
		private DownloadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			GuardLogger.logVerbose("DownloadController",
					"BroadcastReceiver onReceive, intent's action " + intent.getAction());
			DownloadController.this.dispatchBroadcast(intent);
		}
	}
}
