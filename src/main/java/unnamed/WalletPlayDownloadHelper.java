/*
 * Runs app downloads one at a time and mirrors their progress in a notification, toasts, a
 * data-change callback and statistics. startDownload checks the task and storage, stores the
 * caller's callback and type, records the item in TaskRegistry, and starts or resumes it with
 * downloadStatusListener attached. The listener turns controller callbacks into Messages for
 * handler, which updates the registry, notification and statistics; install broadcasts are matched
 * against suspended tasks by package name. loadPointTask must run before reportAppInstalled or
 * reportPointTask, because both pass pointTask.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.download.entities.DownloadInfo;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.notification.service.NotificationBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 应用下载助手：管理下载任务、通知栏提示以及统计和积分上报。
 */
public class WalletPlayDownloadHelper {
    private static WalletPlayDownloadHelper instance = null;
    private Context context;
    private DownloadController downloadManager;
    /**
     * Set by each startDownload call and dereferenced in handler, so no status message may be
     * handled before the first startDownload.
     */
    private DataChangeCallback downloadAppCallback;
    private String behaviorId = PointTaskBehaviorType.install_app_behavior.mId;
    /**
     * Stays null until loadPointTask runs.
     */
    private PointTaskStepStack pointTask;
    /**
     * Set together with downloadAppCallback; its toString goes to every notification, and it
     * selects the d_cat value in sendStatistics.
     */
    private NotificationBuilder.CallBackType callbackType;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that first called getInstance; the listener posts here instead of touching the UI
     * itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The finished action: the task is suspended first and then read back as a
                // suspended task, which is the set onInstall later searches by package name.
                case 1:
                    downloadAppCallback.onDataChanged();
                    String downLoadURL = (String)msg.obj;
                    TaskRegistry.getInstance().suspendTask(downLoadURL);
                    ItemState info = (ItemState)TaskRegistry.getInstance().getSuspendedTask(downLoadURL);
                    PlayNotificationBuilder.showNotification(context, 3,info,"下载成功，点击安装",false,callbackType.toString());
                    sendStatistics(3,info);
                    break;
                case 2:
                    downloadAppCallback.onDataChanged();
                    int errorCode=msg.arg1;
                    String url=(String)msg.obj;
                    TaskRegistry.getInstance().suspendTask(url);
                    ItemState info1 = (ItemState)TaskRegistry.getInstance().getSuspendedTask(url);

                    // Error code 907 is handled as an already finished download, so the file is
                    // installed instead of a failure notification being shown.
                    if (errorCode == 907) {
                        GuardLogger.logVerbose("WalletPlayDownLoadHelper", "该任务已经下载成功");
                        //任务已下载完成，直接弹出安装
                        downloadManager.installDownloadedFile(url);
                    } else {
                        GuardLogger.logVerbose("WalletPlayDownLoadHelper", "下载失败");
                        PlayNotificationBuilder.showNotification(context, 5,info1,"下载失败",false,callbackType.toString());
                        sendStatistics(5,info1);
                    }
                    break;
                // The started action: the task is still active, so it is read with getTask and
                // shown as an ongoing notification (isActive true) with status 2.
                case 3:
                    ToastUtil.showToast(context,"应用已在后台下载");
                    downloadAppCallback.onDataChanged();
                    String url1 = (String)msg.obj;
                    ItemState info2 = (ItemState)TaskRegistry.getInstance().getTask(url1);
                    PlayNotificationBuilder.showNotification(context, 2,info2,"正在下载",true,callbackType.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private WalletPlayDownloadHelper(Context pContext) {
        context = pContext;
        downloadManager = DownloadController.getInstance(context);
    }

    /**
     * Lazily creates the single instance; the Context passed on that first call is the one kept,
     * and later calls' contexts are ignored.
     */
    public static WalletPlayDownloadHelper getInstance(Context pContext) {
        if (instance == null) {
            synchronized (WalletPlayDownloadHelper.class) {
                if (instance == null) {
                    instance = new WalletPlayDownloadHelper(pContext);
                }
            }
        }
        return instance;
    }

    public void startDownload(ItemState info, DataChangeCallback downloadAppCallback, NotificationBuilder.CallBackType callbackType) {
        if (info != null) {
            // Refuses a new download whenever the registry holds exactly one task; the url is not
            // compared, so starting the same item again is refused too.
            if (!TaskRegistry.getInstance().isEmpty() && TaskRegistry.getInstance().getTasks().size() == 1) {
                ToastUtil.showToast(context,"不支持多任务下载");
            } else {
                DownloadInfo downloadInfo = downloadManager.queryDownload(info.getLinkUrl());
                if (downloadInfo != null && downloadInfo.getStatus() == 3) {
                    //当前任务正在下载，所以不用做任何处理
                } else {
                    // Storage is checked only when the item is not at status 3; a size that fails
                    // to parse is checked as 0 MB. Codes 801801 and 801802 abort with a toast, and
                    // any other code goes on to start the task.
                    int SdCardState = downloadManager.checkStorageSpace(parsePackageSize(info.getPkgSize()));
                    if (SdCardState == 801801) {
                        ToastUtil.showToast(context,"SD卡没有准备好");
                        return;
                    } else if (SdCardState == 801802) {
                        ToastUtil.showToast(context,"SD卡空间不足，下载失败");
                        return;
                    }
                }

                this.downloadAppCallback = downloadAppCallback;
                this.callbackType = callbackType;

                // The item is registered under its link url before the download starts, because
                // the listener and handler look it up by the url the controller reports.
                TaskRegistry.getInstance().putTask(info.getLinkUrl(), info);
                //首先判断是不是需要重新恢复下载
                if (downloadInfo != null && downloadInfo.getStatus() == 2) {
                    restartDownload(info.getTitle(), info.getLinkUrl());
                } else {
                    startDownloadTask(info.getTitle(), info.getLinkUrl());
                }
            }
        }
    }

    /**
     * 添加一个下载任务，并注册下载状态监听器
     *
     * @param title 应用名
     * @param url   应用的下载地址
     */
    public void startDownloadTask(String title, String url) {
        // Registers the listener under a fixed key before starting, so this task's started,
        // finished and error callbacks reach handler.
        downloadManager.addListener("WalletPlayDownLoadHelper", downloadStatusListener);
        downloadManager.startDownloadApp(1, 1, title, url);
    }

    /**
     * 重新启动一个下载任务
     *
     * @param title 应用名
     * @param url   应用的下载地址
     */
    public void restartDownload(String title, String url) {
        GuardLogger.logVerbose("WalletPlayDownLoadHelper", "重新开始下载");
        downloadManager.addListener("WalletPlayDownLoadHelper", downloadStatusListener);
        downloadManager.resumeDownload(url);
    }

    /**
     * 解析获取应用的包大小，单位MB
     *
     * @param pkgSize 形如"24MB"/"0.1MB"的字符串
     * @return 包大小，小数向上取整，解析失败时为0
     */
    private int parsePackageSize(String pkgSize) {
        int size = 0;
        if (pkgSize != null) {
            try {
                // Strips every MB in any case: "12.3 mb" becomes "12.3", which ceil turns into 13,
                // "0.1MB" becomes 1, and "24MB" parses as the integer 24.
                String tempSize = pkgSize.replaceAll("(?i)MB", "").trim();//去掉"MB"，不区分大小写
                if (!tempSize.equals("")) {
                    if (tempSize.contains(".")) {
                        size = (int) Math.ceil(Double.parseDouble(tempSize));
                    } else {
                        size = Integer.parseInt(tempSize);
                    }
                }
            } catch (NumberFormatException e) {
                // Text such as "1,024MB" or "abc" ends up here and the method returns 0; null and
                // blank input also return 0.
                GuardLogger.logWarn("WalletPlayDownLoadHelper", "解析安装包大小出错");
            }
        }
        return size;
    }

    /**
     * Translates controller callbacks into handler messages: started becomes what 3, finished what
     * 1 and errors what 2, with the url in obj when one is present.
     */
    private DownloadController.DownloadListener downloadStatusListener = new DownloadController.DownloadListener() {
        @Override
        public void onStatus(Intent statusIntent) {
            GuardLogger.logVerbose("WalletPlayDownLoadHelper", "downloadStatusChanged");
            if (statusIntent != null) {
                String action = statusIntent.getAction();
                GuardLogger.logInfo("WalletPlayDownLoadHelper", "下载状态变化，action:" + action);
                if (statusIntent.getExtras() != null) {
                    Message msg = new Message();
                    String url = statusIntent.getStringExtra("url");
                    // Any other action leaves what at 0, which handler's default branch ignores; a
                    // missing or empty url leaves obj null.
                    if ("com.iflytek.mobiwalletcom.iflytek.yd.download.finished".equals(action)) {
                        GuardLogger.logVerbose("WalletPlayDownLoadHelper", "下载成功");
                        msg.what = 1;
                    } else if ("com.iflytek.mobiwalletcom.iflytek.yd.download.started".equals(action)) {
                        GuardLogger.logVerbose("WalletPlayDownLoadHelper", "开始下载");
                        msg.what = 3;
                    }
                    if (url != null && !url.equals("")) {
                        msg.obj = url;
                    }
                    handler.sendMessage(msg);
                } else {
                    GuardLogger.logInfo("WalletPlayDownLoadHelper", "downloadStatusChanged " + " data: [ " + "action:" + action + "] " + "info: But has not Extra data.");
                }
            }
        }


        @Override
        public void onError(int errorCode, Intent errorIntent) {
            GuardLogger.logVerbose("WalletPlayDownLoadHelper", "下载失败");
            String url=errorIntent.getStringExtra("url");
            Message msg = new Message();
            msg.what = 2;
            // The error code travels in arg1 so handler can test it against 907.
            msg.arg1 = errorCode;
            msg.obj = url;
            handler.sendMessage(msg);
        }

        @Override
        public void onInstall(Intent installIntent) {
            GuardLogger.logInfo("WalletPlayDownLoadHelper", "安装状态已经改变，action:" + installIntent.getAction());
            // Only package-added broadcasts are examined; the package name is the scheme-specific
            // part of the intent data, and the first suspended task with that package name is
            // reported, after which the method returns.
            if (Intent.ACTION_PACKAGE_ADDED.equals(installIntent.getAction())) {
                String packageName = installIntent.getData().getSchemeSpecificPart();
                //判断当前是不是应用安装完成
                HashMap<String, ItemState> map = TaskRegistry.getInstance().getSuspendedTasks();
                Iterator<Map.Entry<String, ItemState>> iter = map.entrySet().iterator();
                Map.Entry<String,ItemState> entry;
                while (iter.hasNext()){
                    entry = iter.next();
                if (packageName.equals(entry.getValue().getPkgName())) {
                    // Removes the shared download notification, then reports the install for
                    // points and sends status 0 statistics.
                    PlayNotificationBuilder.cancelNotification(context, NotificationBuilder.CallBackType.SUGGESTION.toString());
                    reportAppInstalled(packageName);
                    sendStatistics(0,entry.getValue());
                    return;
                }
            }
            }
        }
    };

    /**
     * 加载当前行为对应的积分任务
     */
    public void loadPointTask() {
        // Looks up the step stack by behaviorId and keeps a copy in pointTask for the two report
        // methods.
        pointTask = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
    }

    public void reportPointTask() {
        PointTaskExecuteHelper.getInstance(context).executePointTask(getClass(), behaviorId, PointTaskStepStack.step9, pointTask);
    }

    public void reportAppInstalled(String packageName) {
        // The rdm code is derived from the installed package name and sent with the step8 report.
        String rdmCode = PointTaskExecuteHelper.getInstance(context).hashToBinaryString(packageName);
        PointTaskExecuteHelper.getInstance(context).executePointTaskWithRdmCode(getClass(), behaviorId, PointTaskStepStack.step8, pointTask, rdmCode);
    }

    private void sendStatistics(int status, ItemState info){
        if (info != null) {
            String dkeyValue = "";
            String dKey = "";
            // d_cat is set only for the ABOUT and SUGGESTION types; the key follows the status,
            // with 3 or 5 giving FT05005, 0 giving FT05007, and any other status leaving dKey
            // empty while both events are still sent.
            if (callbackType == NotificationBuilder.CallBackType.ABOUT) {
                dkeyValue = "关于";
            } else if (callbackType == NotificationBuilder.CallBackType.SUGGESTION) {
                dkeyValue = "玩吧";
            }
            if (status == 3 || status == 5) {
                dKey = "FT05005";//下载器下载应用
            } else if (status == 0) {
                // FT05007应用安装完成
                dKey = "FT05007";
            }
            // Two separate events go out under the same key, one carrying the category and one the
            // app title.
            EventAdapter.reportWithParam(context, dKey, "d_cat", dkeyValue);
            EventAdapter.reportWithParam(context, dKey, "d_app", info.getTitle());
        }
    }

}
