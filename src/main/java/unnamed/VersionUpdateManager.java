/*
 * Coordinates the in-app update flow. It records version changes at launch, asks the version
 * adapter for a check and receives its result, and sends an update either to the market or to a
 * local download while logging the flow. The caller's context is kept for starting activities and
 * notifications, and the application context for the adapter. Pop-up data goes out over the
 * default EventBus, and a stored flag says whether the pop-up should still be shown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;

import de.greenrobot.event.EventBus;

public class VersionUpdateManager implements VersionAdapter.UpdateListener{

	private Context context;
	private Context appContext;

	/**
	 * Built once; the context from the first getInstance call is kept from then on.
	 */
	private static VersionUpdateManager instance;

	/**
	 *获取实例，单例模式
	 */
	public static VersionUpdateManager getInstance(Context pContext) {
		if (instance == null) {
			synchronized (VersionUpdateManager.class) {
				if (instance == null) {
					instance = new VersionUpdateManager(pContext);
				}
			}
		}
		return instance;
	}

	/**
	 * 私有构造器
	 */
	private VersionUpdateManager(Context pContext) {
		this.context = pContext;
		this.appContext = pContext.getApplicationContext();
	}

	/**
	 * 3.检查版本变更
	 */
	public void checkVersionChange () {

		int currentVersion = AppEnvironment.getAppVersionCode(context);
		int lastVersion = SettingsManager.getInstance().getInt(
				"com.iflytek.mobiwallet.WALLET_UPDATE_VERSION_CODE", 0);
		GuardLogger.logVerbose("VersionUpdateManager", "currentVersion:" + currentVersion + ",lastVersion:" + lastVersion);
		// Runs on each call. When the stored code differs, including a first run where it reads 0,
		// the pop-up flag is cleared and both check timestamps are reset to now.
		if (lastVersion != currentVersion) {
            /* 升级后，重置更新相关信息：
                1.升级提示
                2.检查更新所需的时间
                3.上一次检测版本的时间
			 */
			SettingsManager.getInstance().putBoolean(
					"com.iflytek.mobiwallet.NEED_SHOW_VERSION_UPDATE_POPVIEW", false);
			SettingsManager.getInstance().putLong(
					"com.iflytek.mobiwallet.LAST_CHECK_UPDATE_NEED_TIME", System.currentTimeMillis());
			SettingsManager.getInstance().putLong(
					"com.iflytek.mobiwalletLAST_GET_VERSION_TIME", System.currentTimeMillis());
		}
		// Stored every time, so the next call compares against this version.
		SettingsManager.getInstance().putInt(
				"com.iflytek.mobiwallet.WALLET_UPDATE_VERSION_CODE", currentVersion);
	}

    /**
     * 3.处理版本更新
     *
     * @param pDownLoadURL 下载地址
     * @param dFromValue   更新来源
     */
	public void handleVersionUpdate(String pDownLoadURL, DKeyValue.KEY_17002_D_UPDATE_FROM dFromValue) {
		GuardLogger.logVerbose("VersionUpdateManager", "handleVersionUpdate: " + pDownLoadURL);
		// Any update notice and open pop-up are closed before the update starts; the pop-up is
		// closed by posting a sentinel UpdatePopData.
		UpdateNotifier.cancelNotification(context, NotificationIds.notificationTypeId);
		EventBus.getDefault().post(new UpdatePopData("CLOSE_UPDATE_POP_WINDOW", null));
		// 2 is logged as market and 1 as local; any other value logs no flow.
		int updateWay = VersionUpdateChannelHelper.getInstance(context).launchMarket(pDownLoadURL);
		//应用市场更新
		if (updateWay == 2) {
			UpdateLogHelper.logUpdateFlow(context, dFromValue, DKeyValue.KEY_17002_D_UPDATE_TO.market);
		}else if (updateWay == 1) {
			UpdateLogHelper.logUpdateFlow(context, dFromValue, DKeyValue.KEY_17002_D_UPDATE_TO.local);
		}
	}

	/**
	 * 4.请求版本检测
	 */
	public void requestVersionCheck() {
		// Results come back to onVersionCheckResult or onVersionCheckError on this instance.
		VersionAdapter.getInstance(appContext).checkVersion(1, this, false);
	}

	/**
	 * 5.通知版本检测显示弹窗信息
	 * @param mUpdateDetail 更新信息
	 * @param mDownLoadURL  下载链接
	 */
	public void postUpdatePopView(String mUpdateDetail, String mDownLoadURL) {
		EventBus.getDefault().post(new UpdatePopData(mUpdateDetail, mDownLoadURL ));
		// The flag stays true until checkVersionChange sees a new version code. getPopContent and
		// getDownloadUrl read separate keys that are not written here.
		SettingsManager.getInstance().putBoolean(
				"com.iflytek.mobiwallet.NEED_SHOW_VERSION_UPDATE_POPVIEW", true);
		GuardLogger.logVerbose("VersionUpdateManager", "postVersionUpdatePopView: success");
	}

    /**
     * 6.显示更新弹窗
     * @param fromType 更新来源
     */
	public void showUpdateDialog(DKeyValue.KEY_FT17001_D_UPDATE_SHOW fromType) {
		Intent mIntent = new Intent(context, UpdateDialog.class);
		// NEW_TASK lets a non-activity context start the dialog. CLEAR_TOP with SINGLE_TOP reuses
		// an existing dialog instead of stacking another.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mIntent.putExtra("launch_type", 1);
		mIntent.putExtra("EXTRA_KEY_FROM", fromType.toString());
        context.startActivity(mIntent);
	}

    /**
     * 7.获取弹窗信息内容
     * @return 弹窗更新内容
     */
	public String getPopContent () {
		String updatePopContent = SettingsManager.getInstance().getString(
				"com.iflytek.mobiwallet.VERSION_UPDATE_POPVIEW_CONTENT", "");
		return updatePopContent;
	}

	/**
	 * 8.获取下载链接
	 * @return 下载链接
	 */
	public String getDownloadUrl () {
		String updateDownLoadURL = SettingsManager.getInstance().getString(
				"com.iflytek.mobiwallet.VERSION_UPDATE_POPVIEW_DOWNLOAD_URL", "");
		return updateDownLoadURL;
	}

    /**
     * 9.显示升级通知
     *
     * @param noticeDetail      通知详细信息
     * @param updateVersion     通知版本
     * @param updateDownloadURL 更新下载地址
     */
    public void showUpdateNotification(String noticeDetail, String updateVersion, String updateDownloadURL) {
        GuardLogger.logVerbose("VersionUpdateManager", "Method notifactionShowUpdateVersion: " + updateDownloadURL);
        UpdateNotifier.showUpdateNotification(context, noticeDetail, updateVersion, updateDownloadURL);
    }

	/*
	 * 1 检查新版本回调
	 * 检测是否显示应用内升级提醒
	 * 这里可以获取是否有更新回调及更新信息
	 */
	@Override
	public void onVersionCheckResult(UpdateInfo updateInfo) {
		GuardLogger.logVerbose("VersionUpdateManager", "onVersionCheckResult: " + updateInfo.getUpdateInfo());
		// The prompt is offered only when the adapter reports the home screen as showing;
		// otherwise the result is only logged.
		if (VersionAdapter.getInstance(appContext).isHomeShowId()) {
			//相关页面获得焦点时，提示应用升级
			VersionAdapter.getInstance(appContext).promptUpdateIfNeeded();
		}
	}

	/*
	 * 2 检查新版本出错回调
	 */
	@Override
	public void onVersionCheckError(int errorCode) {
		GuardLogger.logVerbose("VersionUpdateManager", "onVerionCheckError: " + errorCode);
	}

}
