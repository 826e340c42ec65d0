/*
 * Runs one update download and reports its progress as notifications. startDownload registers
 * downloadListener with the download controller under a fixed key and starts the download. The
 * listener turns controller callbacks into handler messages (1 finished, 2 error, 3 started), and
 * handleMessage shows or replaces the download notification for each. processedVersion is read
 * once at construction and labels every notification, so this instance never sees a later change
 * to that setting. Error code 907 is handled apart: the file already recorded for the URL is
 * installed and no failure notice is shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.download.entities.DownloadInfo;

import java.util.Collection;

public class DownloadUpdateHelper {
    private Context context;
    /**
     * Created once by getInstance; the context of the first caller is kept for every later call.
     */
    private static DownloadUpdateHelper instance;
    private String processedVersion;

    /**
     * 10.获取实例,单例模式
     *
     * @return DownloadUpdateHelper 实例
     */
    public static DownloadUpdateHelper getInstance(Context pContext) {
        if (instance == null) {
            synchronized (VersionUpdateManager.class) {
                if (instance == null) {
                    instance = new DownloadUpdateHelper(pContext);
                }
            }
        }
        return instance;
    }

    /**
     * 11.私有构造器
     */
    private DownloadUpdateHelper(Context pContext) {
        this.context = pContext;
        // Empty when the setting is absent, and then notification titles show only their fixed
        // prefix.
        processedVersion = SettingsManager.getInstance().getString("com.iflytek.mobiwalletIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION", "");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what codes match those set in downloadListener; unknown codes are ignored.
            switch (msg.what) {
                // 下载完成
                case 1:
                    UpdateNotifier.showDownloadDoneNotification(context, processedVersion, "下载成功,点击安装",
                            (String) msg.obj);
                    break;
                // 下载出错，arg1 为错误码
                case 2:
                    if (msg.arg1 == 907) {
                        GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "EXIST_FINISH_TASK");
                    } else {
                        UpdateNotifier.showDownloadNotification(context, processedVersion, "下载失败", true);
                    }
                    break;
                // 开始下载
                case 3:
                    ToastUtil.showToast(context, "正在后台下载更新版本");
                    UpdateNotifier.showDownloadNotification(context, processedVersion, "正在下载", false);
                    break;
                default:
                    break;
            }
        }
    };

    private DownloadController.DownloadListener downloadListener = new DownloadController.DownloadListener() {
        @Override
        public void onStatus(Intent intent) {
            GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod, downloadStatusChanged");
            if (intent != null) {
                String action = intent.getAction();
                // A status intent without extras is only logged, even when its action is finished
                // or started.
                if (intent.getExtras() != null) {
                    intent.getExtras().getInt("type");
                    if ("com.iflytek.mobiwalletcom.iflytek.yd.download.finished".equals(action)) {
                        GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod, download finished");
                        String url = intent.getStringExtra("url");
                        Message message = new Message();
                        message.what = 1;
                        // The URL travels as msg.obj so the done notification can put it into its
                        // install click intent.
                        message.obj = url;
                        handler.sendMessage(message);
                    } else if ("com.iflytek.mobiwalletcom.iflytek.yd.download.started".equals(action)) {
                        GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod, download started");
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    GuardLogger.logInfo("VersionUpdateDownLoadHelper", "testDownlod: downloadStatusChanged "
                            + " data: [ action:" + action + "] info: But has not Extra data.");
                }
            }
        }

        @Override
        public void onError(int code, Intent intent) {
            GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod, downloadError");
            // For 907, the finished file already recorded for this URL is installed directly. The
            // message below still goes out, and handleMessage then skips the failure notification.
            if (code == 907) {
                GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod，EXIST_FINISH_TASK");
                String url = intent.getStringExtra("url");
                DownloadInfo downloadSource = DownloadController.getInstance(context).queryDownload(url);
                InstallManager.getInstance(context).install(downloadSource.getFilePath());
            } else {
                GuardLogger.logVerbose("VersionUpdateDownLoadHelper", "testDownlod，下载失败");
            }
            Message message = new Message();
            message.what = 2;
            message.arg1 = code;
            handler.sendMessage(message);
        }

        @Override
        public void onInstall(Intent intent) {
            // Only a package-replaced broadcast clears the download notification; other install
            // actions leave it in place.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                //安装完成
                UpdateNotifier.cancelNotification(context, NotificationIds.downloadTypeId);
            }
        }
    };

    /**
     * Every callback is empty, yet this listener is still set on DownloadStateAdapter on each
     * startDownload.
     */
    private DownloadTaskCallback taskListener = new DownloadTaskCallback() {

        @Override
        public void onUpdated(DownloadInfo item) {
        }

        @Override
        public void onLoaded(Collection<DownloadInfo> item) {
        }

        @Override
        public void onDeleted(long id) {
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * 12.开始下载更新包
     *
     * @param pDownLoadURL 下载地址
     */
    public void startDownload(String pDownLoadURL) {
        DownloadController controller = DownloadController.getInstance(context);
        DownloadStateAdapter.setListener(taskListener);

        // add download listener
        controller.addListener("VersionUpdateDownLoadHelper", downloadListener);

        // download by url
        controller.startDownloadApp(1, 1, "灵犀话费达人", pDownLoadURL);
    }

}
