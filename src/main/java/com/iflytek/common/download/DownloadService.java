/*
 * Runs downloads as an Android started service. Start intents are turned into messages for a
 * dedicated HandlerThread, so task state changes in the maps happen on that one thread, apart from
 * stopAllTasks in onDestroy. Tasks sit in runningTasks or waitingTasks, keyed by database id.
 * scheduleDownload moves them between the two under a global limit and a per-type limit, and every
 * finish, error, pause or delete calls startWaitingTasks to fill the freed slot. Each change is
 * written to DownloadTaskDao, broadcast through DownloadBroadcaster and, when visible, pushed to a
 * bound notification binder. After each dispatched message the service stops itself once nothing
 * is queued, running or waiting.
 */
package com.iflytek.common.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.common.download.entities.DownloadInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.DownloadBinder;
import unnamed.DownloadServiceClient;
import unnamed.DownloadTaskDao;
import unnamed.DownloadBroadcaster;
import unnamed.DownloadServiceNames;
import unnamed.GuardLogger;
import unnamed.DeviceInfo;
import unnamed.DownloadFactory;
import unnamed.DownloadTaskListener;
import unnamed.DownloadTask;
import unnamed.DownloadHost;
import unnamed.AppLog;

/**
 * Download manager service.
 */
public class DownloadService extends Service implements DownloadTaskListener, DownloadHost {

    /**
     * Log tag, also used by the static nested handler.
     */
    static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Tasks whose DownloadTask has been started, keyed by database id. Its size is what
     * canStartDownload compares against the limits, so every path that ends a task must remove the
     * entry before calling startWaitingTasks.
     */
    private HashMap<Long, RunningTask> runningTasks;

    /**
     * Tasks refused a slot, held with status 0 until startWaitingTasks schedules them. Being a
     * HashMap, it keeps no arrival order, so the order in which waiting tasks are retried is not
     * their request order.
     */
    private HashMap<Long, DownloadInfo> waitingTasks;

    /**
     * Runs every command and task callback on handlerThread and counts pending messages so
     * checkServiceCanStop can tell when the queue is empty.
     */
    private DownloadHandler handler;

    private HandlerThread handlerThread;

    /**
     * Supplies the task limits, the pre-start status check, the network config and the database.
     */
    private DownloadServiceClient downloadManager;

    /**
     * Read once in onCreate. Backs getProxy and getCredentials, which the download tasks query
     * through DownloadHost.
     */
    private DeviceInfo networkConfig;

    /**
     * Persistent copy of every task. Its insert yields the ids used as map keys and as task ids.
     */
    private DownloadTaskDao downloadDatabase;

    /**
     * Binder of the handler service, set once the connection is established.
     */
    private DownloadBinder notificationService;

    /**
     * Created on first bind and reused for unbindService, which needs the same connection object.
     */
    private HandlerServiceConnection connection;

    /**
     * True only between a bindService call that returned true and the next unbind. It keeps bind
     * and unbind from running twice.
     */
    private boolean serviceBound;

    /**
     * Static so the static DownloadHandler can report failures without a service reference. It is
     * replaced on every onCreate.
     */
    private static DownloadBroadcaster statusReporter;

    /**
     * Monitor shared by handleMessage, which waits for the binder, and onServiceConnected, which
     * notifies once it is stored.
     */
    private Object bindLock = new Object();

    /**
     * Binding is refused; the service is driven only through intents delivered to onStartCommand.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        throw new UnsupportedOperationException("Cannot bind to Download Service");
    }

    /**
     * The bind is requested first so the binder can arrive while the thread is being built.
     * Everything here must be ready before onStartCommand, which the framework calls only after
     * onCreate returns.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        bindHandlerService();
        handlerThread = new HandlerThread("Download Handler Thread", 11);
        handlerThread.start();
        handler = new DownloadHandler(this, handlerThread.getLooper());
        downloadManager = DownloadServiceClient.getInstance(getApplicationContext());
        networkConfig = downloadManager.getConfig();
        downloadDatabase = downloadManager.getDbHelper();
        statusReporter = new DownloadBroadcaster(this);
        waitingTasks = new HashMap<Long, DownloadInfo>();
        runningTasks = new HashMap<Long, RunningTask>();
    }

    /**
     * START_NOT_STICKY means the system does not restart the service by itself after it is killed.
     * Unfinished tasks come back only when a caller sends the resume-unfinished action (3).
     */
    @Override
    public int onStartCommand(final Intent i, final int flags, final int id) {
        dispatchIntent(i);
        return START_NOT_STICKY;
    }

    /**
     * Order matters: running tasks are cancelled and saved first, then the binder is released,
     * then quitHandler drops every queued message and makes later sends fail, so commands still in
     * the queue are discarded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.debug(TAG, "onDestroy");
        stopAllTasks();
        unbindHandlerService();
        handler.quitHandler();
    }

    /**
     * bind the HandlerService
     */
    private void bindHandlerService() {
        // Binding happens at most once per instance. A failed attempt leaves serviceBound false,
        // and only a new onCreate retries.
        if (!serviceBound) {
            try {
                if (connection == null) {
                    connection = new HandlerServiceConnection();
                }

                Intent i = new Intent();

                // The action name is computed by DownloadServiceNames. setPackage below keeps the
                // intent confined to this app's own package.
                i.setAction(DownloadServiceNames
                        .getHandlerServiceName("com.iflytek.mobiwallet"));
                // A service intent must be explicit since Android 5.0.
                i.setPackage(getPackageName());

                // bindService only reports whether the request was accepted. The binder itself
                // arrives later on the main thread in onServiceConnected, which is why
                // handleMessage may have to wait for it.
                serviceBound = bindService(i, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                GuardLogger.logWarn(TAG, e.toString() + "");
                serviceBound = false;
            }
        }
    }

    private void unbindHandlerService() {
        try {
            // The flag is cleared before unbindService, so checkServiceCanStop and a later
            // onDestroy unbind only once, even if unbindService throws.
            if (serviceBound) {
                serviceBound = false;
                unbindService(connection);
            }
        } catch (Exception e) {
            GuardLogger.logWarn(TAG, e.toString() + "");
        }
    }

    /**
     * parse action intent from intent and do corresponding action
     */
    private void dispatchIntent(final Intent intent) {
        // A null intent is ignored; no message is queued for it.
        if (intent != null) {
            // Maps the integer action extra to handler messages. A missing extra gives 0, which,
            // like any unknown code, falls to the default case and does nothing.
            int action = intent.getIntExtra("com.iflytek.mobiwallet.download.action", 0);
            // Defaults to -1 when absent. For delete, visibility and view-flag actions,
            // handleMessage then looks the task up by the url extra instead.
            long id = intent.getLongExtra("id", -1);
            if (AppLog.isDebugEnabled()) {
                AppLog.debug(TAG, "parseDownloadInfoFromIntent| action = " + action);
            }
            switch (action) {
                case 1:
                    // Builds a complete task description, with defaults for each absent extra:
                    // visibility 1, type 0, range true, cover false, delete_db true, foreground
                    // false and 3 retries.
                    DownloadInfo info = new DownloadInfo();

                    String url = intent.getStringExtra("url");
                    String filePath = intent.getStringExtra("file_path");
                    int visibility = intent.getIntExtra("visibility", 1);
                    int type = intent.getIntExtra("type", 0);
                    boolean range = intent.getBooleanExtra("range", true);
                    String title = intent.getStringExtra("title");
                    boolean cover = intent.getBooleanExtra("cover", false);
                    boolean deleteDB = intent.getBooleanExtra("delete_db", true);
                    boolean foreground = intent.getBooleanExtra("foreground", false);
                    int retryCnt = intent.getIntExtra("retry_cnt", 3);
                    String additionalInfo = intent.getStringExtra("additional_info");

                    info.setUrl(url);
                    info.setVisibility(visibility);
                    info.setSpecifiedPath(filePath);
                    info.setType(type);
                    info.setRange(range);
                    info.setTitle(title);
                    info.setCover(cover);
                    info.setDeleteDB(deleteDB);
                    info.setForeground(foreground);
                    info.setRetryCnt(retryCnt);
                    // The additional_info extra is stored through setRedirectUrl.
                    info.setRedirectUrl(additionalInfo);
                    // Every send goes through sendTrackedMessage so the pending count includes it.
                    // After quitHandler the send is refused and the command is lost.
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_START_DOWNLOAD, info));
                    break;
                case 2:
                    // The id is autoboxed to Long here, matching the (Long) casts in
                    // handleMessage.
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_RESUME_DOWNLOAD, id));
                    break;
                case 3:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_RESUME_UNFINISHED_DOWNLOADS));
                    break;
                case 4:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_RESTART_DOWNLOAD, id));
                    break;
                case 5:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_PAUSE_DOWNLOAD, id));
                    break;
                case 6:
                    // Only id and url are filled in. A negative id makes the handler resolve the
                    // task by url.
                    DownloadInfo info3 = new DownloadInfo();
                    String url3 = intent.getStringExtra("url");
                    info3.setId(id);
                    info3.setUrl(url3);
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_DELETE_DOWNLOAD, info3));
                    break;
                case 7:
                    DownloadInfo info4 = new DownloadInfo();
                    String url4 = intent.getStringExtra("url");
                    int visibility4 = intent.getIntExtra("visibility", 1);
                    info4.setVisibility(visibility4);
                    info4.setId(id);
                    info4.setUrl(url4);
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_UPDATE_VISIBILITY, info4));
                    break;
                case 9:
                    int visibility5 = intent.getIntExtra("visibility", 1);
                    // The visibility is autoboxed to Integer, matching the cast in the
                    // MSG_UPDATE_ALL_VISIBILITY case.
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_UPDATE_ALL_VISIBILITY, visibility5));
                    break;
                case 8:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_PAUSE_ALL_DOWNLOADS));
                    break;
                case 12:
                    DownloadInfo info6 = new DownloadInfo();
                    String url6 = intent.getStringExtra("url");
                    boolean isView6 = intent.getBooleanExtra("view", false);
                    info6.setViewFlag(isView6);
                    info6.setId(id);
                    info6.setUrl(url6);
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_UPDATE_VIEW_FLAG, info6));
                    break;
                case 1001:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_UPDATE_ALL_DOWNLOAD_TASK, id));
                    break;
                case 1002:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_CLEAR_ALL_NOTIFICATION, id));
                    break;
                case 1003:
                    handler.sendTrackedMessage(handler.obtainMessage(
                            DownloadHandler.MSG_REMOVE_NOTIFICATION, id));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Check download status, and creates download tasks row in database if no
     * error.
     * 
     * @param info Download task info
     */
    private void startDownload(final DownloadInfo info) {
        // A missing or empty url is reported on a fresh DownloadInfo, so the error broadcast
        // carries neither the id nor the url of the request.
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            DownloadInfo info1 = new DownloadInfo();
            info1.setStatus(5);
            info1.setErrorCode(801701);
            statusReporter.sendError(info1);
            return;
        }
        // Any nonzero result from checkDownloadStatus becomes the reported error code, and no
        // database row is created.
        int downloadStatus = downloadManager.checkDownloadStatus(info.getUrl());
        if (downloadStatus != 0) {
            info.setStatus(5);
            info.setErrorCode(downloadStatus);
            statusReporter.sendError(info);
            return;
        }

        // The row is inserted before scheduling because the returned id is the key in both maps
        // and the id given to DownloadFactory. A negative id means the insert failed and is
        // reported as 905.
        long id = downloadDatabase.insert(info);
        if (id >= 0) {
            info.setId(id);
            scheduleDownload(info);
        } else {
            info.setStatus(5);
            info.setErrorCode(905);
            statusReporter.sendError(info);
        }
    }

    /**
     * Schedule a download, if the number of running tasks exceed the maximum
     * number of running tasks, the download will be put into waiting tasks to
     * run later, otherwise the download starts immediately.
     * 
     * @param info Download task info
     */
    private void scheduleDownload(final DownloadInfo info) {
        // An id already in runningTasks is rejected with status 5 and error 801704 set on the
        // passed-in info. The running entry itself is left untouched.
        if (null != runningTasks.get(info.getId())) {
            info.setStatus(5);
            info.setErrorCode(801704);
            statusReporter.sendError(info);
            return;
        }

        // Checked before starting. It tells the start branch whether a waiting entry must be
        // removed, and keeps the wait branch from re-queuing and re-broadcasting a task that
        // already waits.
        boolean inWaitingTasks = waitingTasks.get(info.getId()) != null;
        if (canStartDownload(info)) {
            // start is called before the entry is put into runningTasks. That order holds because
            // callbacks from the task only post messages, and those run on this same handler
            // thread after scheduleDownload returns, so handleStart will find the entry.
            DownloadTask download = DownloadFactory.create(info
                    .getId(), info.getType(), this);
            download.setListener(this);
            download.start(info.getUrl(), info.getFilePath(), info
                    .getSpecifiedPath(), info.isCover(), info.getETag());
            RunningTask task = new RunningTask();
            task.info = info;
            task.download = download;

            // Status 1 is written to the database together with the new running entry.
            info.setStatus(1);
            runningTasks.put(info.getId(), task);
            downloadDatabase.update(info);

            if (inWaitingTasks) {
                waitingTasks.remove(info.getId());
            }
            statusReporter.sendPending(info);

            // The binder is known to be non-null here because handleMessage returns early without
            // it.
            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }
        } else {
            // The wait branch sets status 0, stores the task and broadcasts only on first entry. A
            // second scheduling attempt while the task waits has no effect.
            if (!inWaitingTasks) {
                info.setStatus(0);
                waitingTasks.put(info.getId(), info);
                downloadDatabase.update(info);
                statusReporter.sendWaiting(info);

                if (info.isNotificationVisibility()) {
                    notificationService.onUpdated(info);
                }
            }
        }
    }

    /**
     * Check whether can start a download or not, whether the number of running
     * tasks exceed the maximum.
     * 
     * @param info Download task info
     * @return true if can start a download, otherwise false
     */
    private boolean canStartDownload(final DownloadInfo info) {
        // Two limits apply. Worked example with maxTasks 3 and a type limit of 2: with one task
        // running, 2 > 1 allows a start at once. With two running, both of this type, the loop
        // counts 2, 2 > 2 fails and the task must wait.
        boolean canStart = false;
        int maxTasks = downloadManager.getMaxTasks();
        int maxTasksForType = downloadManager.getMaxTasksForType(info.getType());
        int runningTasksAmount = runningTasks.size();

        if (runningTasksAmount < maxTasks) {
            // Shortcut: if the type limit already exceeds the total running count, the tasks of
            // this type cannot have reached it, so counting them is skipped.
            if (maxTasksForType > runningTasksAmount) {
                canStart = true;
            } else {
                int runningTasksAmountForType = 0;
                for (RunningTask runningTask : runningTasks.values()) {
                    if (runningTask.info.getType() == info.getType()) {
                        runningTasksAmountForType++;
                    }
                }

                if (maxTasksForType > runningTasksAmountForType) {
                    canStart = true;
                }
            }
        }

        return canStart;
    }

    /**
     * Update the download task visibility status.
     * 
     * @param id Download task id
     * @param visible Visibility status
     */
    private void updateVisibility(final long id, final int visible) {

        // The in-memory copy is looked up first, preferring a running task over a waiting one, so
        // later notification updates for it carry the new visibility.
        if (downloadDatabase != null) {
            RunningTask runningTask = runningTasks.get(id);
            DownloadInfo info = null;

            if (runningTask != null) {
                info = runningTask.info;
            } else {
                info = waitingTasks.get(id);
            }

            if (info != null && info.getVisibility() != visible) {
                info.setVisibility(visible);
            }

            /*
             * If the status is hidden the notification will be cancel and the
             * information in database need be updated
             */
            if (0 == visible || 2 == visible) {
                notificationService.onDeleted(id);

                // For hidden values the row is reloaded from the database rather than taken from
                // memory. That way stopped or finished tasks, which are in neither map, are
                // updated too. A missing row is skipped, but the notification was already removed.
                DownloadInfo downloadInfo = downloadDatabase.findById(id);
                if (downloadInfo != null) {
                    downloadInfo.setVisibility(visible);
                    downloadDatabase.update(downloadInfo);
                }

            } else {
                if (info != null && info.getVisibility() != visible) {
                    notificationService.onUpdated(info);
                    downloadDatabase.update(info);
                }
            }
        }
    }

    /**
     * Only the stored row changes, and an id with no row is ignored. The task copies held in the
     * maps are not touched.
     */
    private void updateViewFlag(final long id, final boolean viewFlag) {
        if (null != downloadDatabase) {
            DownloadInfo info = downloadDatabase.findById(id);
            if (null != info) {
                info.setViewFlag(viewFlag);
                downloadDatabase.update(info);
            }
        }
    }

    /**
     * Update visibility of all download tasks.
     * 
     * @param visible Visibility status
     */
    private void updateAllVisibility(final int visible) {
        // Only tasks in memory are changed, waiting ones first, then running ones. Stored tasks in
        // neither map keep their visibility.
        if (downloadDatabase != null) {
            final ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
            Iterator<DownloadInfo> iter = waitingTasks.values().iterator();
            while (iter.hasNext()) {
                DownloadInfo info = iter.next();
                info.setVisibility(visible);
                infos.add(info);
                downloadDatabase.update(info);
            }
            Iterator<RunningTask> iter2 = runningTasks.values().iterator();
            while (iter2.hasNext()) {
                RunningTask runningTask = iter2.next();
                DownloadInfo info = runningTask.info;
                info.setVisibility(visible);
                infos.add(info);
                downloadDatabase.update(info);
            }

            /*
             * If the status is hidden the notification will be cancel and the
             * information in database need be updated
             */
            if (0 == visible || 2 == visible) {
                notificationService.onCleared();
            } else {
                notificationService.onLoaded(infos);
            }
        }
    }

    /**
     * Pause the download.
     * 
     * @param id Download task id
     */
    private void pauseDownload(final long id) {
        // Only running tasks can be paused. A waiting id is ignored and stays queued.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            runningTask.download.cancel();
            runningTasks.remove(id);
            DownloadInfo info = runningTask.info;
            info.setStatus(4);
            // Range tasks keep their row, now with status 4, so they can be resumed later.
            // Non-range tasks lose both their row and the partial file.
            if (info.isRange()) {
                downloadDatabase.update(info);
            } else {
                downloadDatabase.delete(id);
                deleteLocalFile(info.getFilePath());
            }
            statusReporter.sendStopped(info);

            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }
            // The slot just freed may let a waiting task start.
            startWaitingTasks();
        }
    }

    /**
     * update all download task (1 uncompleted download exist, 2 update running
     * download task status)
     */
    private void updateAllDownloadTasks() {
        // First pass: if any stored task is unfinished (status other than 3) and visible, one
        // notification is posted with the fixed id 1013 and visibility 1. The loop breaks at the
        // first match, so at most one is posted.
        List<DownloadInfo> resultList = downloadDatabase.getAll();
        boolean notificationFlag = false;
        if (resultList != null && resultList.size() > 0) {
            for (DownloadInfo info : resultList) {
                int status = info.getStatus();
                if (status != 3 && info.isNotificationVisibility()) {
                    AppLog.debug(TAG, "updateAllDownloadTask info status = " + info.getStatus()
                            + " info id = " + info.getId() + " info url = " + info.getUrl()
                            + " info type = " + info.getType() + " info file path = "
                            + info.getFilePath());
                    notificationFlag = true;
                    break;
                }
            }

            if (notificationFlag) {
                final long updateDownloadStatusNotificationId = 1013;
                DownloadInfo clickInfo = new DownloadInfo();
                clickInfo.setVisibility(1);
                clickInfo.setId(updateDownloadStatusNotificationId);
                notificationService.onUpdated(clickInfo);
            }
        }

        // Second pass: every stored row not in status 3 or 5 is rewritten as status 4. The
        // in-memory maps are not consulted.
        if (resultList != null && resultList.size() > 0) {
            for (DownloadInfo info : resultList) {
                if (info != null) {
                    int status = info.getStatus();
                    AppLog.debug(TAG, "updateAllDownloadTask | info status = " + info.getStatus());

                    if (status == 5 || status == 3) {
                        continue;
                    } else {
                        AppLog.debug(TAG, "app create | update running download task to stop");
                        info.setStatus(4);
                        downloadDatabase.update(info);
                        continue;
                    }
                }
            }
        }
    }

    /**
     * clear all the notifications
     */
    private void clearNotifications() {
        notificationService.onCleared();
    }

    /**
     * remove the notification which its download id is id
     * 
     * @param id the id of notofication
     */
    private void removeNotification(final long id) {
        notificationService.onDeleted(id);
    }

    /**
     * Restart the download.
     * 
     * @param id Download task id
     */
    private void restartDownload(final long id) {
        // Whether the task was running or waiting, it is dropped from memory before the stored row
        // is reloaded and rescheduled from the start.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            runningTask.download.cancel();
            runningTasks.remove(id);
        } else {
            waitingTasks.remove(id);
        }

        DownloadInfo info = downloadDatabase.findById(id);
        // Progress is reset to zero, the ETag is cleared, the retries go back to 3 and the partial
        // file is deleted, so the next start downloads the whole file again. If the row is
        // missing, the task was only dropped from memory and nothing is reported.
        if (info != null) {
            info.setErrorCode(0);
            info.setETag(null);
            info.setCurrentBytes(0);
            info.setTotleBytes(0);
            info.setRetryCnt(3);
            deleteLocalFile(info.getFilePath());
            scheduleDownload(info);
        }
    }

    /**
     * Resume the download, restarting it from the beginning when no retries
     * are left.
     * 
     * @param id Download task id
     */
    private void resumeDownload(final long id) {
        // Each rejection has its own code: 901 if the task is running, 906 if it is waiting, 903
        // if the database has no such row.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            statusReporter.sendErrorCode(901, id);
        } else if (waitingTasks.get(id) != null) {
            statusReporter.sendErrorCode(906, id);
        } else {
            DownloadInfo info = downloadDatabase.findById(id);
            if (info == null) {
                statusReporter.sendErrorCode(903, id);
            } else {
                // The retry budget is spent only by handleError. Example: three failures before
                // any data arrived take 3 to 0, and the next resume becomes a full restart with
                // the count reset to 3.
                if (info.getRetryCnt() <= 0) {
                    restartDownload(id);
                } else {
                    scheduleDownload(info);
                }
            }
        }
    }

    /**
     * Delete the download task from memory and from database, delete also the
     * downloaded file.
     * 
     * @param id Download task id
     */
    private void deleteDownload(final long id) {
        // The task is removed from memory first, so a running download is cancelled before its row
        // and file go.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            runningTask.download.cancel();
            runningTasks.remove(id);
        } else {
            waitingTasks.remove(id);
        }

        DownloadInfo info = downloadDatabase.findById(id);

        if (info != null) {
            downloadDatabase.delete(id);
            // A finished file (status 3) is kept on disk; only the row goes. For any other status
            // the partial file is deleted as well.
            if (3 != info.getStatus()) {
                deleteLocalFile(info.getFilePath());
            }
            // If the row is missing, nothing is broadcast and waiting tasks are not started, even
            // though the task may have left a map.
            statusReporter.sendRemoved(info);
            notificationService.onDeleted(id);
            startWaitingTasks();
        }
    }

    /**
     * Pause all running and waiting downloads, finished downloads are kept.
     */
    private void pauseAllDownloads() {
        // Running tasks are treated as in pauseDownload, but without a per-task broadcast. A
        // single sendAllStopped is sent at the end.
        Iterator<RunningTask> runningTaskIter = runningTasks.values().iterator();
        while (runningTaskIter.hasNext()) {
            RunningTask runningTask = runningTaskIter.next();
            runningTask.download.cancel();
            DownloadInfo runningInfo = runningTask.info;
            runningInfo.setStatus(4);
            if (runningInfo.isRange()) {
                downloadDatabase.update(runningInfo);
            } else {
                downloadDatabase.delete(runningInfo.getId());
                deleteLocalFile(runningInfo.getFilePath());
            }
            if (runningInfo.isNotificationVisibility()) {
                notificationService.onUpdated(runningInfo);
            }
        }
        // Both maps are emptied, so waiting tasks lose their queue place and are caught by the
        // database pass below.
        runningTasks.clear();
        waitingTasks.clear();

        List<DownloadInfo> resultList = downloadDatabase.getAll();

        if (resultList != null) {
            Iterator<DownloadInfo> iterator = resultList.iterator();
            while (iterator.hasNext()) {
                DownloadInfo info = iterator.next();
                int status = info.getStatus();
                // Rows still in status 0, 1 or 2 are set to 4, which covers the waiting tasks just
                // dropped. Running tasks were already saved as 4 above, or deleted, so they are
                // not notified twice.
                if (status == 0 || status == 1 || status == 2) {
                    info.setStatus(4);
                    downloadDatabase.update(info);
                    if (info.isNotificationVisibility()) {
                        notificationService.onUpdated(info);
                    }
                }
            }
        }
        statusReporter.sendAllStopped();
    }

    /**
     * Delete all download tasks, include the downloaded files.
     */
    private void deleteAllDownloads() {
        Iterator<RunningTask> runningTaskIter = runningTasks.values().iterator();
        while (runningTaskIter.hasNext()) {
            RunningTask runningTask = runningTaskIter.next();
            runningTask.download.cancel();
        }
        runningTasks.clear();
        waitingTasks.clear();

        // The list is read before deleteAll so the file paths are still known. Files are deleted
        // whatever their status, finished downloads included.
        List<DownloadInfo> resultList = downloadDatabase.getAll();
        downloadDatabase.deleteAll();

        Iterator<DownloadInfo> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            DownloadInfo info = iterator.next();
            deleteLocalFile(info.getFilePath());
        }
        statusReporter.sendAllRemoved();
        notificationService.onCleared();
    }

    /**
     * Resume unfinished visible range download tasks, delete non-range
     * download file and tasks directly.
     */
    private void resumeUnfinishedDownloads() {
        List<DownloadInfo> resultList = downloadDatabase.getAll();

        if (resultList != null && !resultList.isEmpty()) {
            Iterator<DownloadInfo> iterator = resultList.iterator();
            while (iterator.hasNext()) {
                DownloadInfo info = iterator.next();
                // Finished rows are skipped. All other rows, failed ones included, fall into one
                // of three paths. Visible range tasks are scheduled and either run or wait under
                // the limits. Non-range tasks are deleted along with their partial file. Hidden
                // range tasks stay as stored.
                if (info.getStatus() != 3) {
                    if (info.isRange() && info.isNotificationVisibility()) {
                        scheduleDownload(info);
                    } else {
                        if (!info.isRange()) {
                            downloadDatabase.delete(info.getId());
                            deleteLocalFile(info.getFilePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Pause all active download tasks.
     */
    private void stopAllTasks() {
        // Nothing is done or broadcast when no task is running.
        if (runningTasks.size() > 0) {
            for (RunningTask runningTask : runningTasks.values()) {
                runningTask.download.cancel();

                DownloadInfo info = runningTask.info;
                info.setStatus(4);

                if (info.isRange()) {
                    downloadDatabase.update(info);
                } else {
                    downloadDatabase.delete(info.getId());
                    deleteLocalFile(info.getFilePath());
                }
            }
            runningTasks.clear();
            // Waiting tasks leave memory only. Their rows keep status 0 in the database.
            waitingTasks.clear();
            statusReporter.sendAllStopped();
        }
    }

    /**
     * Process download task error message when message: MSG_ERROR coming.
     * 
     * @param errorCode Error code
     * @param errorDetail Error detail
     * @param id Download task id
     */
    private void handleError(final int errorCode, final String errorDetail, final long id) {
        // Callbacks for an id no longer running, for example after a pause or delete, are ignored.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            DownloadInfo info = runningTask.info;
            // A retry is consumed only when the failure came before handleStart or handleProgress
            // set status 2. Example: a task with 3 retries that fails while connecting drops to 2,
            // while one that fails mid-transfer stays at 3.
            if (info.getStatus() != 2) {
                info.setRetryCnt(info.getRetryCnt() - 1);
            }
            info.setStatus(5);
            info.setErrorCode(errorCode);
            // Range tasks keep their row for a later resume. Non-range tasks lose the row and the
            // partial file.
            if (info.isRange()) {
                downloadDatabase.update(info);
            } else {
                downloadDatabase.delete(id);
                deleteLocalFile(info.getFilePath());
            }

            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }

            statusReporter.sendError(info);
            // The entry is removed before startWaitingTasks so the freed slot is counted.
            runningTasks.remove(id);
            startWaitingTasks();
        }
    }

    /**
     * for send notify know the download status when message: MSG_PROGRESS
     * coming.
     * 
     * @param currentBytes Downloaded bytes
     * @param percent Downloaded percentage
     * @param id Download task id
     */
    private void handleProgress(final long currentBytes, final int percent, final long id) {
        // Progress is kept in memory only; the byte count reaches the database with the next
        // update from pause, error, finish or stop. Every callback sends both a notification
        // update and a broadcast.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            DownloadInfo info = runningTask.info;
            info.setStatus(2);
            info.setCurrentBytes(currentBytes);

            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }

            statusReporter.sendRunning(info);
        }
    }

    /**
     * Process download finish.
     * 
     * @param path Downloaded file path
     * @param id Download task id
     */
    private void handleFinish(final String path, final long id) {
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            DownloadInfo info = runningTask.info;
            // The path reported by the task replaces the stored one. Status 3 is saved before the
            // optional delete, so listeners see a finished task.
            info.setFilePath(path);
            info.setStatus(3);
            downloadDatabase.update(info);

            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }

            statusReporter.sendFinished(info);

            // deleteDB defaults to true for intent-started tasks. The row is then gone right after
            // the broadcast, and a later resume of this id reports 903.
            if (info.isDeleteDB()) {
                downloadDatabase.delete(id);
            }

            runningTasks.remove(id);
            startWaitingTasks();

            // Called last, after the slot has been handed to a waiting task.
            notificationService.notifyDownloadInfo(info);
        }
    }

    /**
     * Process download start: record size, mime type, path and ETag.
     * 
     * @param totleBytes Total bytes
     * @param mimeType Mimetype of the download file
     * @param path Downloaded file path
     * @param eTag HTTP Etag
     * @param id Download id
     */
    private void handleStart(long totleBytes, String mimeType, String path, String eTag,
            final long id) {
        // The size, MIME type, final path and ETag reported when the transfer begins are
        // persisted. The stored ETag is passed back to DownloadTask.start when the task is
        // scheduled again.
        RunningTask runningTask = runningTasks.get(id);
        if (runningTask != null) {
            DownloadInfo info = runningTask.info;
            info.setStatus(2);
            info.setTotleBytes(totleBytes);
            info.setMimeType(mimeType);
            info.setFilePath(path);
            info.setETag(eTag);
            downloadDatabase.update(info);

            if (info.isNotificationVisibility()) {
                notificationService.onUpdated(info);
            }
            statusReporter.sendStarted(info);
        }
    }

    /**
     * Start waiting downloads when a download task have finished.
     */
    private void startWaitingTasks() {
        // iterate over a copy, scheduling removes started tasks from waitingTasks
        Iterator<DownloadInfo> iter = new ArrayList<DownloadInfo>(waitingTasks.values()).iterator();
        // The pass stops at the first task that cannot start. Waiting tasks after it are not tried
        // this time, even if their type still has room.
        while (iter.hasNext()) {
            DownloadInfo info = iter.next();
            if (canStartDownload(info)) {
                scheduleDownload(info);
            } else {
                break;
            }
        }
    }

    /**
     * stopSelf does not stop the service immediately and messages may still
     * be queued, so the service is only stopped when the handler has no
     * pending messages and no task is running or waiting.
     */
    private void checkServiceCanStop() {
        AppLog.debug(TAG, "checkServiceCanStop");
        // The count excludes the message being handled, because dispatchMessage decrements it
        // before calling here. Commands and task callbacks still queued both keep the service
        // alive.
        if (!handler.hasPendingMessages()) {
            if (runningTasks.isEmpty() && waitingTasks.isEmpty()) {
                stopSelf();
                unbindHandlerService();
                // The database is closed right after stopSelf.
                if (null != downloadDatabase) {
                    downloadDatabase.closeDatabase();
                }
            }
        }
    }

    /**
     * Null or empty paths are skipped. The result of delete is ignored, so a missing file causes
     * no error.
     */
    private void deleteLocalFile(final String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Task callbacks are never applied directly. Each is repackaged into a message so the maps and
     * the database change only on the handler thread.
     */
    @Override
    public void onError(final int errorCode, final String errorDetail, final DownloadTask task) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "onError errorCode : " + errorCode);
        }
        if (handler != null && task != null) {
            ErrorInfo info = new ErrorInfo();
            info.taskId = task.getId();
            info.type = task.getType();
            info.errorCode = errorCode;
            info.errorDetail = errorDetail;
            // taskId is the database id, which handleError uses to find the running entry.
            handler.sendTrackedMessage(handler.obtainMessage(DownloadHandler.MSG_ERROR, info));
        }
    }

    @Override
    public void onFinish(final String fileName, final DownloadTask task) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "onFinish filename : " + fileName);
        }
        if (handler != null && task != null) {
            // A fresh DownloadInfo carries only the id and final path; handleFinish applies them
            // to the running task's own info.
            DownloadInfo info = new DownloadInfo();
            info.setId(task.getId());
            info.setFilePath(fileName);
            handler.sendTrackedMessage(handler.obtainMessage(DownloadHandler.MSG_FINISH, info));
        }
    }

    @Override
    public void onProgress(final long currentBytes, final int percentage, final DownloadTask task) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "onProgress percent : " + percentage + " currentBytes : " + currentBytes);
        }
        if (handler != null && task != null) {
            DownloadInfo info = new DownloadInfo();
            info.setId(task.getId());
            info.setCurrentBytes(currentBytes);
            // The percentage travels in arg1 and the task type in arg2. The byte count and id ride
            // in the DownloadInfo object.
            handler.sendTrackedMessage(handler.obtainMessage(DownloadHandler.MSG_PROGRESS,
                    percentage, task.getType(), info));
        }
    }

    @Override
    public void onStart(final long totleBytes, final String mimeType, final String path,
            final String eTag, final DownloadTask task) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug(TAG, "onStart length : " + totleBytes + " mimeType : " + mimeType
                    + " newPath : " + path + " eTag : " + eTag);
        }
        if (handler != null && task != null) {
            // The carrier copies only the callback values; handleStart copies them onto the
            // running task's info.
            DownloadInfo info = new DownloadInfo();
            info.setId(task.getId());
            info.setTotleBytes(totleBytes);
            info.setMimeType(mimeType);
            info.setFilePath(path);
            info.setETag(eTag);
            handler.sendTrackedMessage(handler.obtainMessage(DownloadHandler.MSG_START, info));
        }
    }

    /**
     * DownloadHost methods, called by tasks built with DownloadFactory.create(..., this).
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public HttpHost getProxy() {
        // Both values come from the config read in onCreate.
        return networkConfig.getProxy();
    }

    @Override
    public UsernamePasswordCredentials getCredentials() {
        return networkConfig.getCredentials();
    }

    /**
     * Connection to the handler service, which provides the notification
     * binder.
     */
    class HandlerServiceConnection implements ServiceConnection {

        /**
         * Runs on the main thread. The binder is stored under bindLock and notify wakes a handler
         * thread waiting in handleMessage. If the cast fails, the finally block still wakes it,
         * and that message is then failed because the binder is still null.
         */
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            AppLog.debug(TAG, "HandlerServiceConnection has connected");
            synchronized (bindLock) {
                try {
                    notificationService = (DownloadBinder) service;
                } catch (Exception e) {
                    GuardLogger.logWarn(TAG, e.toString() + "");
                } finally {
                    bindLock.notify();
                }
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // Later messages wait again, up to five seconds, for a new connection.
            notificationService = null;
        }
    }

    /**
     * Inner download handler class which responsible for processing download
     * tasks.
     */
    static class DownloadHandler extends Handler {

        /**
         * Values 1 to 4 carry task callbacks; values from 11 up are commands from dispatchIntent.
         */
        static final int MSG_START = 1;

        static final int MSG_ERROR = 2;

        static final int MSG_FINISH = 3;

        static final int MSG_PROGRESS = 4;

        static final int MSG_START_DOWNLOAD = 11;

        static final int MSG_UPDATE_ALL_VISIBILITY = 12;

        static final int MSG_UPDATE_VISIBILITY = 13;

        static final int MSG_DELETE_DOWNLOAD = 14;

        static final int MSG_RESTART_DOWNLOAD = 15;

        static final int MSG_RESUME_DOWNLOAD = 16;

        static final int MSG_PAUSE_DOWNLOAD = 17;

        static final int MSG_PAUSE_ALL_DOWNLOADS = 18;

        static final int MSG_RESUME_UNFINISHED_DOWNLOADS = 19;

        static final int MSG_DELETE_ALL_DOWNLOADS = 20;

        static final int MSG_UPDATE_VIEW_FLAG = 21;

        static final int MSG_UPDATE_ALL_DOWNLOAD_TASK = 22;

        static final int MSG_CLEAR_ALL_NOTIFICATION = 23;

        static final int MSG_REMOVE_NOTIFICATION = 24;

        /**
         * Incremented after each successful tracked send and decremented after each dispatch. The
         * methods are synchronized because sends come from the main thread and the task callbacks.
         */
        private int pendingCount = 0;

        /**
         * Volatile so a sending thread sees the flag once quitHandler has run on another thread.
         */
        private volatile boolean quit = false;

        /**
         * A weak reference, so queued messages do not keep the service alive. handleMessage drops
         * messages once it has been collected.
         */
        WeakReference<DownloadService> serviceRef;

        public DownloadHandler(final DownloadService service, final Looper looper) {
            super(looper);
            serviceRef = new WeakReference<DownloadService>(service);
        }

        /**
         * Whether current handler has messages that were sent and not yet
         * dispatched.
         * 
         * @return Has pending messages or not
         */
        public boolean hasPendingMessages() {
            return getPendingCount() > 0;
        }

        /**
         * Quit current handler.
         */
        public void quitHandler() {
            // Queued messages are removed and the count reset before the looper quits. Setting
            // quit makes sendTrackedMessage refuse any later message.
            clearPending();
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
            }
            quit = true;
        }

        /**
         * Wrapper for super.sendMessage, track pending messages.
         * 
         * @param msg The message sent
         * @return Whether was sent
         */
        public final boolean sendTrackedMessage(final Message msg) {
            boolean ret;
            if (quit) {
                ret = false;
            } else {
                // The count rises only when the message was actually queued.
                ret = super.sendMessage(msg);
                if (ret) {
                    updatePendingCount(true);
                }
            }
            return ret;
        }

        /**
         * Clear all queued messages and reset pending counter to zero.
         */
        public void clearPending() {
            // A null token makes removeCallbacksAndMessages remove every queued callback and
            // message of this handler.
            super.removeCallbacksAndMessages(null);
            resetPendingCount();
        }

        /**
         * Get pending messages count.
         * 
         * @return Pending messages count
         */
        public synchronized int getPendingCount() {
            return pendingCount;
        }

        /**
         * Update pending messages count according to add or remove operation.
         * 
         * @param add If true, mean add, else mean remove
         */
        private synchronized void updatePendingCount(final boolean add) {
            if (add) {
                pendingCount++;
            } else {
                pendingCount--;
            }
            if (AppLog.isDebugEnabled()) {
                AppLog.debug(TAG, "add or remove : " + add + ", current count : " + pendingCount);
            }
        }

        /**
         * Reset pending messages count to zero.
         */
        private synchronized void resetPendingCount() {
            pendingCount = 0;
        }

        /**
         * The decrement happens after handleMessage returns, so checkServiceCanStop sees only the
         * messages behind this one. Example: with two commands queued, the count is 1 after the
         * first and stopping is skipped; after the second it is 0, and if both maps are empty the
         * service stops.
         */
        @Override
        public void dispatchMessage(final Message msg) {
            /*
             * The message has been processed within handleMessage, remove it
             * from the pending count
             */
            super.dispatchMessage(msg);
            updatePendingCount(false);
            DownloadService service = serviceRef.get();
            if (service != null) {
                /* Stop the service once nothing is left to do. */
                service.checkServiceCanStop();
            }
        }

        @Override
        public void handleMessage(final Message msg) {
            DownloadService service = serviceRef.get();

            if (service == null) {
                return;
            }

            // Waits at most 5000 ms for the binder. wait releases bindLock, so onServiceConnected
            // can enter and notify. Each message waits separately while the binder is still
            // missing.
            synchronized (service.bindLock) {
                if (null == service.notificationService) {
                    try {
                        service.bindLock.wait(5000);
                    } catch (InterruptedException e) {
                        GuardLogger.logWarn(TAG, e.toString() + "");
                    }
                }
                // Without a binder the message is dropped. DownloadInfo payloads are reported with
                // error 801701, while Long, Integer and ErrorInfo payloads are dropped silently.
                // The pending count still drops in dispatchMessage.
                if (null == service.notificationService) {
                    if (null != msg) {
                        if (null != msg.obj && msg.obj instanceof DownloadInfo) {
                            DownloadInfo info = (DownloadInfo) msg.obj;
                            info.setStatus(5);
                            info.setErrorCode(801701);
                            statusReporter.sendError(info);
                        }
                    }
                    return;
                }
            }
            DownloadInfo info;
            // Dispatch happens outside the lock, so the binder wait does not block the connection
            // callback during the work itself.
            switch (msg.what) {
                case MSG_START_DOWNLOAD:
                    service.startDownload((DownloadInfo) msg.obj);
                    break;

                case MSG_START:
                    info = (DownloadInfo) msg.obj;
                    if (info != null) {
                        service.handleStart(info.getTotleBytes(), info.getMimeType(), info
                                .getFilePath(), info.getETag(), info.getId());
                    }
                    break;

                case MSG_ERROR:
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    service.handleError(errorInfo.errorCode, errorInfo.errorDetail,
                            errorInfo.taskId);
                    break;

                case MSG_FINISH:
                    info = (DownloadInfo) msg.obj;
                    if (info != null) {
                        service.handleFinish(info.getFilePath(), info.getId());
                    }
                    break;

                case MSG_PROGRESS:
                    info = (DownloadInfo) msg.obj;
                    if (info != null) {
                        // arg1 is the percentage set by onProgress.
                        service.handleProgress(info.getCurrentBytes(), msg.arg1, info.getId());
                    }
                    break;

                case MSG_RESUME_DOWNLOAD:
                    // The payload is the Long built from the id extra in dispatchIntent.
                    service.resumeDownload((Long) msg.obj);
                    break;

                case MSG_PAUSE_DOWNLOAD:
                    service.pauseDownload((Long) msg.obj);
                    break;

                case MSG_RESTART_DOWNLOAD:
                    service.restartDownload((Long) msg.obj);
                    break;

                case MSG_RESUME_UNFINISHED_DOWNLOADS:
                    service.resumeUnfinishedDownloads();
                    break;

                case MSG_PAUSE_ALL_DOWNLOADS:
                    service.pauseAllDownloads();
                    break;

                case MSG_DELETE_ALL_DOWNLOADS:
                    service.deleteAllDownloads();
                    break;

                case MSG_UPDATE_ALL_VISIBILITY:
                    service.updateAllVisibility((Integer) msg.obj);
                    break;

                case MSG_UPDATE_VISIBILITY:
                    info = (DownloadInfo) msg.obj;
                    // A negative id (the -1 default when no id extra was given) is resolved
                    // through the url. If no row has that url, the negative id is passed on
                    // unchanged.
                    long infoId = info.getId();
                    if (infoId < 0 && info.getUrl() != null) {
                        DownloadInfo infoResults = service.downloadDatabase.findByUrl(info
                                .getUrl());
                        if (infoResults != null) {
                            infoId = infoResults.getId();
                        }
                    }
                    service.updateVisibility(infoId, info.getVisibility());
                    break;

                case MSG_DELETE_DOWNLOAD:
                    info = (DownloadInfo) msg.obj;
                    // Same url fallback as above. An unresolved id matches no map entry and no
                    // row, so deleteDownload reports nothing.
                    infoId = info.getId();
                    if (infoId < 0 && info.getUrl() != null) {
                        DownloadInfo infoResults2 = service.downloadDatabase.findByUrl(info
                                .getUrl());
                        if (infoResults2 != null) {
                            infoId = infoResults2.getId();
                        }
                    }
                    service.deleteDownload(infoId);
                    break;

                case MSG_UPDATE_VIEW_FLAG:
                    info = (DownloadInfo) msg.obj;
                    // Same id resolution as above. The flag value comes from the view extra via
                    // isView.
                    if (null != info) {
                        infoId = info.getId();
                        if (infoId < 0 && info.getUrl() != null) {
                            DownloadInfo infoResults2 = service.downloadDatabase.findByUrl(info
                                    .getUrl());
                            if (infoResults2 != null) {
                                infoId = infoResults2.getId();
                            }
                        }
                        service.updateViewFlag(infoId, info.isView());
                    }
                    break;
                case MSG_UPDATE_ALL_DOWNLOAD_TASK:
                    service.updateAllDownloadTasks();
                    break;
                case MSG_CLEAR_ALL_NOTIFICATION:
                    service.clearNotifications();
                    break;
                case MSG_REMOVE_NOTIFICATION:
                    service.removeNotification((Long) msg.obj);
                    break;
                default:
                    break;
            }
        } // handleMessage

    } // DownloadHandler

    /**
     * The information of error.
     */
    static class ErrorInfo {
        /**
         * Values copied from the task in onError for handling on the handler thread.
         */
        long taskId;
        int type;
        int errorCode;
        String errorDetail;
    }

    /**
     * Download task info and its corresponding download object instance.
     */
    static class RunningTask {
        /**
         * info is the same object that handleStart, handleProgress and handleFinish update and
         * that gets written to the database. download is used only to cancel the transfer.
         */
        DownloadInfo info;
        DownloadTask download;
    }

}
