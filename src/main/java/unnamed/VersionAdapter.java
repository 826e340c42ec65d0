/*
 * Keeps one cached UpdateInfo describing the latest version check and decides how to prompt the
 * user about it. The constructor restores the cache from two preferences: a '^'-joined string of
 * its fields and the time of the last fetch. checkVersion asks BlcRequestDispatcher for version
 * data, and for updateId 1 without forceUpdate this is limited by a 24-hour window. The result
 * arrives in one of two places. OnVersionSuccess rebuilds the cache through updateFromServer,
 * persists it, records the time and notifies the listener. OnVersionFailure only reports the code.
 * The prompt methods read the cache under lock and choose a notification, popup or forced-update
 * dialog according to the update type.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.blc.version.ClientUpdateInfo;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateType;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;

import java.text.SimpleDateFormat;

/**
 * 版本更新适配类
 *
 */
public class VersionAdapter extends ContextAdapterBase
    implements VersionObserver {
    
    /**
     * Lazy singleton created with double checking under a class lock. Only the Context from the
     * first call is attached.
     */
    private static volatile VersionAdapter instance = null;
    
    /**
     * The current cached result. After construction it is replaced only inside updateFromServer,
     * under lock, so readers holding an older reference keep that earlier snapshot.
     */
    private UpdateInfo updateInfo;
    /**
     * Set by checkVersion or setListener. Every checkVersion call replaces it, even when no
     * request is sent, and a single listener receives both the result and the error callbacks.
     */
    private UpdateListener listener;
    /**
     * 上次获取新版本信息时间
     */
    private long lastGetVersionTime = 0;
    
    /**
     * Guards the replacement and reading of updateInfo. It is separate from the instance monitor
     * that showNewVersionDialog uses.
     */
    private Object lock = new Object();
    
    /**
     * preferences
     */
    private SettingsManager preferences;
    
    /**
     * 构造函数
     */
    private VersionAdapter(Context context) {
        this.attachContext(context);
        this.preferences = SettingsManager.getInstance();
        // loadSavedVersion receives this same object and parseCachedVersion fills the field, so
        // both refer to one instance.
        updateInfo = new UpdateInfo();
        loadSavedVersion(updateInfo);
    }
    
    public static VersionAdapter getInstance(Context context) {
        if (null == instance) {
            synchronized (VersionAdapter.class) {
                if (null == instance) {
                    instance = new VersionAdapter(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * 读取已有的版本信息
     */
    private void loadSavedVersion(UpdateInfo updateInfo) {
        // 最后一次获取版本信息时间
        lastGetVersionTime = preferences.getLong("com.iflytek.mobiwalletLAST_GET_VERSION_TIME", 0);
        // A null string leaves the newly created UpdateInfo unchanged.
        String version = preferences.getString("com.iflytek.mobiwalletLAST_VERSION_CACHE");
        parseCachedVersion(version);
        // A stored time ahead of the clock is clamped to now, so the 24-hour window restarts from
        // the present rather than from a future point.
        if (lastGetVersionTime > System.currentTimeMillis()) {
            AppLog.log("BlcVersionAdapter", "loadSaveRunVersion date error, reset to now.");
            lastGetVersionTime = System.currentTimeMillis();
        }
        if (AppLog.isEnabled()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String downloadehour = sdf.format(lastGetVersionTime);
            AppLog.log("BlcVersionAdapter", "loadSaveRunVersion time=" + downloadehour);
        }
        
    }
    
    /**
     * 解析缓存的版本信息，字段以'^'分隔
     */
    private void parseCachedVersion(String cacheVersion) {
        if (null != cacheVersion) {
            try {
                // Fields are read by position: 0 download URL, 1 update type, 2 version, 3 info, 4
                // detail, 5 show id, and any further fields are ignored. Example: "u^Force^2.0"
                // sets URL u, type Force and version 2.0 and leaves the rest untouched. Splitting
                // an empty string yields one empty element, which becomes the URL.
                String[] versionInfo = cacheVersion.split("\\^");
                if (null == versionInfo || versionInfo.length <= 0) return;
                for (int i = 0; i < versionInfo.length; i++) {
                    if (0 == i) {
                        updateInfo.setDownloadUrl(versionInfo[i]);
                    }
                    else if (1 == i) {
                        updateInfo.setUpdateType(parseUpdateType(versionInfo[i]));
                    }
                    else if (2 == i) {
                        updateInfo.setUpdateVersion(versionInfo[i]);
                    }
                    else if (3 == i) {
                        updateInfo.setUpdateInfo(versionInfo[i]);
                    }
                    else if (4 == i) {
                        updateInfo.setUpdateDetail(versionInfo[i]);
                    }
                    else if (5 == i) {
                        updateInfo.setUpdateShowId(versionInfo[i]);
                    }
                }
            }
            catch (Exception e) {
                // Any parse error is logged, and the fields set before it keep their values.
                GuardLogger.logWarn("BlcVersionAdapter","", e.fillInStackTrace());
            }
        }
    }
    

    /**
     * Joins the fields with '^' in the same order parseCachedVersion reads them, leaving out each
     * null field together with its separator. Example: URL u, type Force, version 2.0 and the
     * other fields null give "u^Force^2.0".
     */
    private String serializeUpdateInfo(UpdateInfo updateinfo) {
        if (null == updateinfo) return null;
        StringBuilder sb = new StringBuilder();
        String downurl = updateinfo.getDownloadUrl();
        String updatetype = updateinfo.getUpdateType().toString();
        String updateversion = updateinfo.getUpdateVersion();
        String updateinfoStr = updateinfo.getUpdateInfo();
        String updatedeital = updateinfo.getUpdateDetail();
        String updatesHowId = updateinfo.getUpdateShowId();
        if (null != downurl) sb.append(downurl);
        if (null != updatetype) {
            sb.append("^");
            sb.append(updatetype);
        }
        if (null != updateversion) {
            sb.append("^");
            sb.append(updateversion);
        }
        if (null != updateinfoStr) {
            sb.append("^");
            sb.append(updateinfoStr);
        }
        if (null != updatedeital) {
            sb.append("^");
            sb.append(updatedeital);
        }
        if (null != updatesHowId) {
            sb.append("^");
            sb.append(updatesHowId);
        }
        return sb.toString();
    }
    
    /**
     * Maps a cached type name back to UpdateType. Null and the NoNeed name give NoNeed, the Force
     * name gives Force, and any other text, for example "abc", gives Recommend.
     */
    private UpdateType parseUpdateType(String updateType) {
        UpdateType type = UpdateType.NoNeed;
        if (null == updateType) {
            return type;
        }
        else if (updateType.equals(UpdateType.NoNeed.toString())) {
            type = UpdateType.NoNeed;
        }
        else if (updateType.equals(UpdateType.Force.toString())) {
            type = UpdateType.Force;
        }
        else {
            type = UpdateType.Recommend;
        }
        return type;
    }
    

    /**
     * Stamps lastGetVersionTime first, then builds a new UpdateInfo under lock from the server
     * data. Empty or null strings from the server are not copied, so those fields keep the values
     * of a new UpdateInfo, while the type is always set through convertUpdateType. The serialized
     * cache is written inside the lock so it matches the object just published. The fetch time is
     * persisted after the lock is released.
     */
    private void updateFromServer(ClientUpdateInfo serviceUpdateInfo) {
        lastGetVersionTime = System.currentTimeMillis();
        synchronized (lock) {
            updateInfo = new UpdateInfo();
            if (!TextUtils.isEmpty(serviceUpdateInfo.getDownloadUrl())) {
                updateInfo.setDownloadUrl(serviceUpdateInfo.getDownloadUrl());
            }
            updateInfo.setUpdateType(convertUpdateType(serviceUpdateInfo.getUpdateType()));
            if (!TextUtils.isEmpty(serviceUpdateInfo.getUpdateVersion())) {
                updateInfo.setUpdateVersion(serviceUpdateInfo.getUpdateVersion());
            }
            if (!TextUtils.isEmpty(serviceUpdateInfo.getUpdateInfo())) {
                updateInfo.setUpdateInfo(serviceUpdateInfo.getUpdateInfo());
            }
            if (!TextUtils.isEmpty(serviceUpdateInfo.getUpdateDetail())) {
                updateInfo.setUpdateDetail(serviceUpdateInfo.getUpdateDetail());
            }
            if (!TextUtils.isEmpty(serviceUpdateInfo.getShowId())) {
                updateInfo.setUpdateShowId(serviceUpdateInfo.getShowId());
            }
            GuardLogger.logVerbose("BlcVersionAdapter",
                "updateinfo url = "
                    + updateInfo.getDownloadUrl()
                    + " updateinfo updatetype =  "
                    + "updateinfo version = "
                    + updateInfo.getUpdateVersion()
                    + updateInfo.getUpdateType().toString()
                    + " updateinfo detail = "
                    + updateInfo.getUpdateDetail()
                    + " updateinfo showid = "
                    + updateInfo.getUpdateShowId()
                    + " updateinfo info = "
                    + updateInfo.getUpdateInfo());

            preferences.putString("com.iflytek.mobiwalletLAST_VERSION_CACHE", serializeUpdateInfo(updateInfo));
        }
        
        // 前次请求版本更新时间
        preferences.putLong("com.iflytek.mobiwalletLAST_GET_VERSION_TIME", lastGetVersionTime);
        GuardLogger.logVerbose("BlcVersionAdapter", "mLastGetVersionTime Time: " + lastGetVersionTime);
    }
  
    /**
     * 记录每次获取最新版本的时间
     */
    private void recordUpdateNeedTime() {
        // 返回true表示有更新，记录此最新时间
        if (true == hasUpdateAndPrompt()) {
            // hasUpdateAndPrompt is not a pure check: for a Force update it also shows the
            // notification and the dialog, so this call prompts as a side effect. The time is
            // written only when an update exists.
            preferences.putLong("com.iflytek.mobiwallet.LAST_CHECK_UPDATE_NEED_TIME", System.currentTimeMillis());
        }
    }
    
    /**
     * <br>
     * 功能简述:检查版本更新，自动检查时距上次检查不足一天则不请求 <br>
     */
    public void checkVersion(int updateId, UpdateListener listener, boolean forceUpdate) {
        this.listener = listener;
        // For updateId 1, the 24-hour check applies unless forceUpdate is set, and both of its
        // requests pass true to requestVersion. Any other id skips that check, requires
        // BlcServiceHelper.enabled and passes false.
        if (1 == updateId) {
            if (forceUpdate) {
                BlcRequestDispatcher.getInstance(appContext).requestVersion(this, true);
            }
            else {
                long intervalTime = System.currentTimeMillis() - lastGetVersionTime;
                // The request is sent only when TimeUtil.isWithinInterval says the last fetch is
                // not within 86400000 ms (24 hours) of now. lastGetVersionTime is set only in
                // updateFromServer, so a failed request does not start the window.
                if (!TimeUtil.isWithinInterval(System.currentTimeMillis(),
                    lastGetVersionTime,
                    86400000L)) {
                    BlcRequestDispatcher.getInstance(appContext).requestVersion(this, true);
                }
                else {
                    GuardLogger.logVerbose("BlcVersionAdapter", "checkVersion update check less than one day");
                }
            }
        }
        else {
            if (!BlcServiceHelper.enabled)
            {
                return;
            }
            BlcRequestDispatcher.getInstance(appContext).requestVersion(this, false);
        }
    }
    
    /**
     * <br>
     * 功能简述:有更新时在通知栏提示，强制更新弹出对话框 <br>
     */
    public void promptUpdateIfNeeded() {
        // Force shows the notification and the dialog on every call. Recommend shows the
        // notification on every call, and the popup only when the stored last-show time is outside
        // 259200000 ms (3 days) of now. NoNeed, or a missing type, only logs. This method reads
        // the last-show time but does not write it.
        synchronized (lock) {
            if (null == updateInfo || updateInfo.getUpdateType() == null) {
                GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate updateinfo is null");
            }
            else {
                if (updateInfo.getUpdateType() == UpdateType.NoNeed) {
                    // 无需提示更新
                    GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate UpdateType.NoNeed");
                }
                else {
                    long lastShowUpdateTime =
                        SettingsManager.getInstance().getLong("com.iflytek.mobiwalletIFLY_LAST_SHOW_UPDATE_TIME",
                            0);
                    long curTime = System.currentTimeMillis();
                    long deltaTime = curTime - lastShowUpdateTime;
                    if (updateInfo.getUpdateType() == UpdateType.Force) {
                        VersionUpdateManager.getInstance(appContext).showUpdateNotification(updateInfo.getUpdateDetail(),
                            updateInfo.getUpdateVersion(),
                            updateInfo.getDownloadUrl());
                        showNewVersionDialog(appContext);
                    }
                    else if (updateInfo.getUpdateType() == UpdateType.Recommend) {
                        VersionUpdateManager.getInstance(appContext).showUpdateNotification(updateInfo.getUpdateDetail(),
                            updateInfo.getUpdateVersion(),
                            updateInfo.getDownloadUrl());
                        // 推荐更新：距上次提示超过3天再弹出更新提示框
                        if (!TimeUtil.isWithinInterval(curTime, lastShowUpdateTime, 259200000)) {
                            VersionUpdateManager.getInstance(appContext).postUpdatePopView(updateInfo.getUpdateDetail(),
                                updateInfo.getDownloadUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * <br>
     * 功能简述: 强制更新弹出对话框，推荐更新距上次提示超过3天才提示 <br>
     */
    public void promptUpdateQuietly() {
        // Unlike promptUpdateIfNeeded, Force here shows only the dialog. Recommend shows the
        // notification and the popup together, and only outside the 3-day window; inside it
        // nothing is shown.
        synchronized (lock) {
            if (null == updateInfo || updateInfo.getUpdateType() == null) {
                GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate updateinfo is null");
            }
            else {
                if (updateInfo.getUpdateType() == UpdateType.NoNeed) {
                    // 无需提示更新
                    GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate UpdateType.NoNeed");
                }
                else {
                    long lastShowUpdateTime =
                        SettingsManager.getInstance().getLong("com.iflytek.mobiwalletIFLY_LAST_SHOW_UPDATE_TIME",
                            0);
                    long curTime = System.currentTimeMillis();
                    long deltaTime = curTime - lastShowUpdateTime;
                    if (updateInfo.getUpdateType() == UpdateType.Force) {
                        showNewVersionDialog(appContext);
                    }
                    else if (updateInfo.getUpdateType() == UpdateType.Recommend) {
                        // 推荐更新：距上次提示超过3天再次提示
                        if (!TimeUtil.isWithinInterval(curTime, lastShowUpdateTime, 259200000)) {
                            VersionUpdateManager.getInstance(appContext).showUpdateNotification(updateInfo.getUpdateDetail(),
                                updateInfo.getUpdateVersion(),
                                updateInfo.getDownloadUrl());
                            VersionUpdateManager.getInstance(appContext).postUpdatePopView(updateInfo.getUpdateDetail(),
                                updateInfo.getDownloadUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * <br>
     * 功能简述:检查是否有新版本更新，强制更新则提醒 <br>
     * 注意:有版本则返回true,无版本更新返回false
     */
    public boolean hasUpdateAndPrompt() {
        // Returns true for Force and Recommend, and false for NoNeed, a missing type or a null
        // download URL. A null URL wins even over Force, so no prompt is shown in that case. Only
        // Force prompts here; Recommend returns true without showing anything.
        synchronized (lock) {
            if (null == updateInfo || updateInfo.getUpdateType() == null) {
                GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate updateinfo is null");
            }
            else {
                if (null == updateInfo || updateInfo.getDownloadUrl() == null)
                    return false;
                if (updateInfo.getUpdateType() == UpdateType.NoNeed) {
                    // 无需提示更新
                    GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate UpdateType.NoNeed");
                }
                else if (updateInfo.getUpdateType() == UpdateType.Force) {
                    VersionUpdateManager.getInstance(appContext).showUpdateNotification(updateInfo.getUpdateDetail(),
                        updateInfo.getUpdateVersion(),
                        updateInfo.getDownloadUrl());
                    showNewVersionDialog(appContext);
                    return true;
                }
                else if (updateInfo.getUpdateType() == UpdateType.Recommend) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * <br>
     * 功能简述:是否为首页提醒 <br>
     */
    public boolean isHomeShowId() {
        // Reads updateInfo without taking lock. Show ids that StringUtil.isEmpty accepts, or
        // "2002", give true. Any other id, for example "2001", gives false.
        boolean isPrompt = true; // showId为空或者为2002时为首页提醒
        if (StringUtil.isEmpty(updateInfo.getUpdateShowId())
            || updateInfo.getUpdateShowId().equals("2002")) {
            isPrompt = true;
        }
        else {
            GuardLogger.logVerbose("BlcVersionAdapter", "isNeedShowUpdate update showid not home");
            isPrompt = false;
        }
        return isPrompt;
    }

    /**
     * Returns the shared instance, not a copy; the lock only ensures that the latest published
     * reference is read.
     */
    public UpdateInfo getUpdateInfo() {
        UpdateInfo updateInfo = null;
        synchronized (lock) {
            updateInfo = this.updateInfo;
        }
        return updateInfo;
    }
    
    /**
     * Synchronizes on this instance, not on lock. The prompt methods call it while already holding
     * lock, so the monitors are taken in the order lock, then this.
     */
    public synchronized void showNewVersionDialog(Context ctx) {
        GuardLogger.logInfo("BlcVersionAdapter", "methodName: showNewVersion");
        Intent intentPrompt = new Intent(ctx, UpdateDialog.class);
        // Callers in this class pass the application Context, and starting an activity from a
        // non-Activity Context needs FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP together with CLEAR_TOP
        // brings an existing dialog activity to the front instead of stacking another one.
        intentPrompt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentPrompt.putExtra("launch_type", 1);
        intentPrompt.putExtra("EXTRA_KEY_FROM",
            DKeyValue.KEY_FT17001_D_UPDATE_SHOW.dialog_from_force.toString());
        ctx.startActivity(intentPrompt);
    }

    /**
     * statusCode is only logged, so any non-null payload replaces the cache. Order matters:
     * updateFromServer publishes the new data before recordUpdateNeedTime checks it. The listener
     * and the stored version, popup content and download URL all read that new instance. A null
     * payload changes nothing, not even the fetch time.
     */
    @Override
    public void OnVersionSuccess(String statusCode, String info,
        ClientUpdateInfo ClientUpdateInfo) {
        GuardLogger.logVerbose("BlcVersionAdapter", "methodName: OnVersionSuccess" + " Info : statusCode = " + statusCode);
        if (null != ClientUpdateInfo) {
            updateFromServer(ClientUpdateInfo);
            // 记录本次正确返回的更新时间
            recordUpdateNeedTime();
            if (listener != null) {
                listener.onVersionCheckResult(updateInfo);
            }
            GuardLogger.logVerbose("BlcVersionAdapter", "getDownloadUrl: " + updateInfo.getDownloadUrl());
            GuardLogger.logVerbose("BlcVersionAdapter", "getUpdateDetail: " + updateInfo.getUpdateDetail());
            GuardLogger.logVerbose("BlcVersionAdapter", "getUpdateType: " + updateInfo.getUpdateType().toString());
            GuardLogger.logVerbose("BlcVersionAdapter",
                "getUpdateInfo: " + updateInfo.getUpdateInfo() + ",getUpdateVersion: "
                    + updateInfo.getUpdateVersion());
            // 更新版本号
            SettingsManager.getInstance().putString("com.iflytek.mobiwalletIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION", updateInfo.getUpdateVersion());
            // 更新弹窗内容和下载地址
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.VERSION_UPDATE_POPVIEW_CONTENT", updateInfo.getUpdateDetail());
            SettingsManager.getInstance().putString("com.iflytek.mobiwallet.VERSION_UPDATE_POPVIEW_DOWNLOAD_URL", updateInfo.getDownloadUrl());
        }
    }

    @Override
    public void OnVersionFailure(String resultCode, String info) {
        GuardLogger.logVerbose("BlcVersionAdapter",
            "methodName: OnVersionFailure"
                + " Info : errorCode = "
                + resultCode);
        // The code is parsed as an int. A non-numeric code such as "E1" throws; the exception is
        // caught and logged, and the listener is not called. The fetch time is untouched, so the
        // 24-hour window does not block a retry.
        if (listener != null) {
            try {
                listener.onVersionCheckError(Integer.parseInt(resultCode));
            }
            catch (Exception e) {
                GuardLogger.logWarn("BlcVersionAdapter","",e.fillInStackTrace());
            }
        }
    }

    /**
     * Maps the server's integer type: 0 to NoNeed, 1 to Recommend, 2 to Force. Unknown values
     * default to NoNeed, whereas parseUpdateType maps unknown names to Recommend.
     */
    private UpdateType convertUpdateType(int updateType) {
        UpdateType uptype = UpdateType.NoNeed;
        switch (updateType) {
        case 0:
            uptype = UpdateType.NoNeed;
            break;
        case 1:
            uptype = UpdateType.Recommend;
            break;
        case 2:
            uptype = UpdateType.Force;
            break;
        default:
            break;
        }
        return uptype;
    }
    
    /**
     * Receives the refreshed UpdateInfo after a successful fetch, or the failure code when that
     * code parses as an int.
     */
    public interface UpdateListener {
        void onVersionCheckResult(UpdateInfo info);
        
        void onVersionCheckError(int errordetail);
    }
    
    public void setListener(UpdateListener listern) {
        this.listener = listern;
    }
}
