/*
 * Starts a version check when a ClassHolder event arrives on the main thread and, once the check
 * reports a result, may prompt the user to update. One shared instance, built from the first
 * context passed in, registers its inner subscriber on the default EventBus. That subscriber asks
 * the version checker for a check, and the checker reports back through the UpdateListener
 * callbacks here. The checker and subscriber are fixed at construction.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;

import de.greenrobot.event.EventBus;

/**
 * VersionUpdateEntry.java
 *   版本升级入口
 *
 */

public class VersionUpdateEntry implements VersionAdapter.UpdateListener {

    private final Context activityContext;
    private final Context appContext;

    private final VersionAdapter updateChecker;

    private final UpdateEventSubscriber subscriber;

    private static VersionUpdateEntry instance;

    /**
     * Double-checked lazy creation: later calls return the first instance and ignore their own
     * context argument.
     */
    public static VersionUpdateEntry getInstance (Context pActivityContext) {
        if (instance == null) {
            synchronized (VersionUpdateEntry.class) {
                if (instance == null) {
                    instance = new VersionUpdateEntry(pActivityContext);
                }
            }
        }
        return instance;
    }

    /**
     * 注册版本检测模块
     */
    public void register() {
        // The subscriber must be registered before posted ClassHolder events reach it; until then
        // no check starts.
        EventBus.getDefault().register(instance.subscriber);
    }

    /**
     * 私有构造器
     * @param pActivityContext activity的上下文
     */
    private VersionUpdateEntry (Context pActivityContext) {
        this.activityContext = pActivityContext;
        // The checker is obtained with the application context, not the activity context that is
        // also kept.
        this.appContext = pActivityContext.getApplicationContext();
        this.updateChecker = VersionAdapter.getInstance(appContext);
        this.subscriber = new UpdateEventSubscriber();


    }

    /**
     * 2. 版本检测回调
     */
    @Override
    public void onVersionCheckResult(UpdateInfo updateInfo) {
        //检测成功 可以在回调中获取updateInfo 的详细信息
        GuardLogger.logVerbose("VersionUpdateEntry", "methodName: onVersionCheckResult");
        checkShowUpdate();
    }

    /**
     * 3. 版本检测错误码回调
     */
    @Override
    public void onVersionCheckError(int errorCode) {
        //检测错误
        GuardLogger.logWarn("VersionUpdateEntry", "methodName: onVerionCheckError");
    }

    /**
     * 4.开启版本检测
     *
     */
    private void requestVersionCheck() {
        updateChecker.checkVersion(1, this, false);
    }

    /**
     * 8.取消自动升级
     */
    private void cancelVersionCheck() {
        updateChecker.promptUpdateQuietly();
    }

    /**
     * 9. 检测是否显示更新弹窗
     */
    private void checkShowUpdate() {
        GuardLogger.logVerbose("VersionUpdateEntry", "methodName: checkShowUpdate");
        // The prompt is shown only when the checker reports isHomeShowId as true; otherwise the
        // result is just logged.
        if (updateChecker.isHomeShowId()) {
            updateChecker.promptUpdateIfNeeded();
        }
    }

    /**
     * 1.内部类，事件订阅者
     */
    public class UpdateEventSubscriber {

        public void onEventMainThread(ClassHolder param) {
            GuardLogger.logInfo("VersionUpdateEntry", "methodName: onEventMainThread"
                    + " param: " + "from: " + param.getClazz().getSimpleName());
            // Requests the check with this entry as its listener, then calls promptUpdateQuietly
            // right after.
            requestVersionCheck();
            cancelVersionCheck();
        }

    }
}
