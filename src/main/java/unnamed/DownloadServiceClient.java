/*
 * Sends download commands to the download service as intents, and answers status and storage
 * questions from the stored task records. startDownload, resumeTask and restartTask differ only in
 * the action code they put in the intent. checkTypeRequirements and getStatusCode turn storage
 * state and task status into numeric codes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.iflytek.common.download.DownloadService;
import com.iflytek.common.download.entities.DownloadInfo;

public class DownloadServiceClient {
	private static DownloadServiceClient instance;
	private Context appContext;
	private String packageName;
	private DownloadTaskDao dbHelper;
	private DeviceInfo config;
	private DeviceInfo2 queue;
	private int maxTasks;
	private SparseIntArray maxTasksByType;
	private boolean autoResume = false;
	private boolean silentMode = false;

	private DownloadServiceClient(Context context) {
		this.appContext = context.getApplicationContext();
		config = AppEnvironment.getInstance(context);
		queue = AppEnvironment.getInstance(context).getStore();
		packageName = context.getApplicationInfo().packageName;
		dbHelper = new DownloadTaskDao(context);
	}

	/**
	 * Creates the single instance on the first call; later calls ignore their context argument.
	 */
	public static DownloadServiceClient getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadServiceClient(context);
		}

		return instance;
	}

	public DeviceInfo getConfig() {
		return config;
	}

	/**
	 * Falls back to 20 when no positive limit has been set.
	 */
	public int getMaxTasks() {
		return maxTasks > 0 ? maxTasks : 20;
	}

	/**
	 * SparseIntArray.get returns 0 for an absent type, so a missing or non-positive entry also
	 * gives 20.
	 */
	public int getMaxTasksForType(int type) {
		int ret = 20;
		if (maxTasksByType == null) {
			ret = 20;
		} else {
			ret = maxTasksByType.get(type);
			if (ret <= 0) {
				ret = 20;
			}
		}
		return ret;
	}

	/**
	 * Action code 1 asks the service to create a new task; every argument travels as an intent
	 * extra.
	 */
	public void startDownload(String title, String url, String savePath, int visibility, boolean foreground, int type,
			boolean range, boolean cover, boolean deleteDB) {
		Intent intent = new Intent(appContext, DownloadService.class);
		intent.putExtra("com.iflytek.mobiwallet.download.action", 1);
		intent.putExtra("url", url);
		intent.putExtra("file_path", savePath);
		intent.putExtra("visibility", visibility);
		intent.putExtra("foreground", foreground);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("range", range);
		intent.putExtra("cover", cover);
		intent.putExtra("delete_db", deleteDB);
		appContext.startService(intent);
	}

	/**
	 * Action code 2 continues the task with this record id.
	 */
	public void resumeTask(long id) {
		Intent intent = new Intent(appContext, DownloadService.class);
		intent.putExtra("com.iflytek.mobiwallet.download.action", 2);
		intent.putExtra("id", id);
		appContext.startService(intent);
	}

	/**
	 * Action code 4 starts the task with this record id over again.
	 */
	public void restartTask(long id) {
		Intent intent = new Intent(appContext, DownloadService.class);
		intent.putExtra("com.iflytek.mobiwallet.download.action", 4);
		intent.putExtra("id", id);
		appContext.startService(intent);
	}

	/**
	 * Closes the DAO's database right after the lookup, so no handle stays open between calls.
	 */
	public DownloadInfo getDownloadInfo(String url) {
		DownloadInfo info = dbHelper.findByUrl(url);
		dbHelper.closeDatabase();
		return info;
	}

	/**
	 * 获取下载状态，根据下载类型信息获取状态
	 */
	public int checkDownloadStatus(String url) {
		// Type 0 needs only ready storage, so when storage is ready the result is the task status
		// code.
		int errorCode = this.checkTypeRequirements(0);
		if (errorCode == 0) {
			errorCode = this.getStatusCode(url);
		}
		return errorCode;
	}

	/**
	 * 检测特定下载类型所需条件：SD卡，存储空间
	 */
	public int checkTypeRequirements(int type) {
		// Type 3 needs 6 MiB free (6,291,456 bytes) and type 8 needs 12 MiB; other types need only
		// ready storage. Unready storage gives 801801 and too little space gives 801802.
		int errorCode = 0;
		long threshold;
		if (!StorageUtils.isStorageReady()) {
			errorCode = 801801;
		} else if (type == 3) {
			threshold = 6 * 1024 * 1024;
			if (StorageUtils.getAvailableSize(StorageUtils.getStorageRoot()) < threshold) {
				errorCode = 801802;
			}
		} else if (type == 8) {
			threshold = 12 * 1024 * 1024;
			if (StorageUtils.getAvailableSize(StorageUtils.getStorageRoot()) < threshold) {
				errorCode = 801802;
			}
		}
		return errorCode;
	}

	/**
	 * 根据状态判断给予相应提示
	 */
	public int getStatusCode(String url) {
		// No record gives 0. Status 2 gives 901, status 4 or 5 gives 902, and any other status
		// gives 904.
		DownloadInfo download = this.getDownloadInfo(url);
		int errorCode = 0;
		if (download != null) {
			switch (download.getStatus()) {
			case 2:
				errorCode = 901;
				break;
			case 4:
			case 5:
				errorCode = 902;
				break;
			default:
				errorCode = 904;
				break;
			}
		}
		return errorCode;
	}

	public DownloadTaskDao getDbHelper() {
		return dbHelper;
	}
}
