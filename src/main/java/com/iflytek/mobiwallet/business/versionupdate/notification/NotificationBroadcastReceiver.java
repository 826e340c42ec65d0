/*
 * Handles taps on the version-update notification, collapsing the status bar and then branching on
 * the intent action into three flows. A tap on the content records the offered version as
 * processed, starts the app's query screen if its package is not running, and opens UpdateDialog
 * in the mode that shows the saved update info at once. The download button starts the download
 * only when connected and posts an event that closes an open update dialog. The download-done
 * action looks up the finished download by URL and installs its file. Each branch that completes
 * reports the notification type.
 */
package com.iflytek.mobiwallet.business.versionupdate.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.download.entities.DownloadInfo;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;
import com.iflytek.notification.client.NotificationReceiver;

import unnamed.SettingsManager;
import unnamed.ConnectionManager2;
import unnamed.DownloadController;
import de.greenrobot.event.EventBus;
import unnamed.InstallManager;
import unnamed.NotificationIds;
import unnamed.PackageUtils;
import unnamed.ToastUtil;
import unnamed.UpdateNotifier;
import unnamed.UpdatePopData;
import unnamed.VersionUpdateManager;
import unnamed.WalletQueryClassRef;

/**
 * 自定义的通知接收端
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String mAction = intent.getAction();
        NotificationReceiver.collapseStatusBar(context);
        if ("com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_NOTIFICATION_CONTENT_ACTION".equals(mAction)) {

            String updateVersion = intent.getStringExtra("NEED_UPDATE_VERSION");
            if (updateVersion != null) {
                // Only a non-null version is stored, so a tap without the extra leaves the
                // previously processed version in place.
                SettingsManager.getInstance().putString("com.iflytek.mobiwalletIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION", updateVersion);
            }

            if (!PackageUtils.isPackageRunning("com.iflytek.mobiwallet", context)){
                final Intent intent2 = new Intent(context, WalletQueryClassRef.WALLET_QUERY_CLASS);
                // NEW_TASK is needed because a receiver's context is not an Activity, and
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking
                // another.
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
            final Intent mIntent = new Intent(context, com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // launch_type 1 makes UpdateDialog.checkUpdateVersion skip the network check and show
            // the saved info; EXTRA_KEY_FROM is parsed back into the same enum there for logging.
            mIntent.putExtra("launch_type", 1);
            mIntent.putExtra("EXTRA_KEY_FROM", DKeyValue.KEY_FT17001_D_UPDATE_SHOW.dialog_from_notification.toString());
            context.startActivity(mIntent);
            UpdateNotifier.cancelNotification(context, NotificationIds.notificationTypeId);
            NotificationReceiver.reportNotificationType(context, DKeyValue.KEY_FT08001_FT09005_D_TYPE.update_info);
        } else if ("com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_DOWNLOAD_BTN_ACTION".equals(mAction)) {

            if (ConnectionManager2.getInstance(context).isConnected()) {
                String downloadURL = intent.getStringExtra("com.iflytek.mobiwallet.VERSION_UPDATE_DOWNLOAD_BTN_URL_ACTION");
                VersionUpdateManager.getInstance(context).handleVersionUpdate(downloadURL, DKeyValue.KEY_17002_D_UPDATE_FROM.notification);
                // UpdateDialog closes itself only on this exact detail string, so an open update
                // dialog is dismissed once the download has been handed off.
                EventBus.getDefault().post(new UpdatePopData("CLOSE_UPDATE_NOMAL_WINDOW_EVENT", null));
                NotificationReceiver.reportNotificationType(context, DKeyValue.KEY_FT08001_FT09005_D_TYPE.update_info);
            } else {
                // When offline nothing is reported and the notification stays, so the user can tap
                // again.
                ToastUtil.showToast(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
            }
        } else if ("com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_DOWNLOAD_SUCCESS_NOTIFICATION_ACTION".equals(mAction)) {
            String downloadURL = intent.getStringExtra("com.iflytek.mobiwallet.VERSION_UPDATE_DOWNLOAD_SUCESS_URL_ACTION");
            DownloadController downloadController = DownloadController.getInstance(context);
            DownloadInfo info;
            // The URL must match a recorded download, and the path of the returned record goes
            // straight to the installer.
            info = downloadController.queryDownload(downloadURL);
            InstallManager.getInstance(context).install(info.getFilePath());
            NotificationReceiver.reportNotificationType(context, DKeyValue.KEY_FT08001_FT09005_D_TYPE.update_done);
        }
    }

}
