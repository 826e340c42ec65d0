/*
 * Builds and posts the custom-layout notifications of the update flow: an update-available notice
 * with content and download buttons, an ongoing or failed download notice, and a download-done
 * notice that is tapped to install. Each method builds a RemoteViews layout, picks colors from the
 * stored white-background setting, wires clicks to broadcasts, then cancels and reposts under a
 * fixed id. The two download notices share one id, so a done or failed notice replaces the
 * in-progress one. The update notice uses a separate id.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

/**
 * UpdateNotifier.java
 * 消息提醒
 */
public class UpdateNotifier {

    /**
     * 1. 显示无弹窗升级包通知
     *
     * @param noticeDetail      通知详细信息
     * @param updateVersion     更新版本
     * @param updateDownloadURL 更新下载地址
     */
    public static void showUpdateNotification(Context context,
                                              String noticeDetail, String updateVersion,
                                              String updateDownloadURL) {

        // The title string is also used as the ticker text, stamped with the current time.
        Notification mNotification = new Notification(
                R.drawable.ic_notify_wallet_logo,
                context.getString(R.string.title_need_update),
                System.currentTimeMillis());
        //单击后自动消失此通知
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews mContentView;
        // A white background picks its own layout. On API 21 and above its root is also painted
        // white, since -1 is the ARGB int for opaque white.
        if (isNotificationWhiteBackground()){
            mContentView = new RemoteViews(context.getPackageName(),
                    R.layout.version_update_simple_white_notification_layout);
            //仅在21及以上版本设置背景色
            if (Build.VERSION.SDK_INT >= 21) {
                mContentView.setInt(R.id.version_update_simple_notification_layout_whole,
                        "setBackgroundColor", -1);
            }
        }else {
            mContentView = new RemoteViews(context.getPackageName(),
                    R.layout.version_update_simple_black_notification_layout);
        }


        mContentView.setTextViewText(
                R.id.version_update_simple_notification_title,
                context.getString(R.string.title_need_update));
        mContentView.setTextViewText(
                R.id.version_update_simple_notification_content, noticeDetail);

        //点击通知栏主体区域动作
        Intent clickContentIntent = new Intent(
                "com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_NOTIFICATION_CONTENT_ACTION");
        clickContentIntent.putExtra("NEED_UPDATE_VERSION", updateVersion);
        // Both PendingIntents use the same request code and FLAG_CANCEL_CURRENT. Their actions
        // differ, so each replaces only an earlier intent of its own kind.
        PendingIntent mContentPendingIntent = PendingIntent.getBroadcast(
                context, R.string.app_name, clickContentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Both the whole layout and its content area send the same content broadcast, which
        // carries the version under NEED_UPDATE_VERSION.
        mContentView.setOnClickPendingIntent(
                R.id.version_update_simple_notification_layout,
                mContentPendingIntent);

        mContentView.setOnClickPendingIntent(
                R.id.version_update_simple_notification_content_layout,
                mContentPendingIntent);

        //点击下载按钮动作
        Intent clickDownloadIntent = new Intent(
                "com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_DOWNLOAD_BTN_ACTION");
        clickDownloadIntent.putExtra(
                "com.iflytek.mobiwallet.VERSION_UPDATE_DOWNLOAD_BTN_URL_ACTION",
                updateDownloadURL);
        PendingIntent mDownloadPendingIntent = PendingIntent.getBroadcast(
                context, R.string.app_name, clickDownloadIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mContentView.setOnClickPendingIntent(
                R.id.version_update_simple_notification_download_btn,
                mDownloadPendingIntent);

        mNotification.contentView = mContentView;

        // Cancelling before reposting makes the new notice replace any earlier one under this id.
        NotificationHelper2.cancelNotification(context,NotificationIds.notificationTypeId);
        NotificationHelper2.showNotification(context,NotificationIds.notificationTypeId,
                mNotification, DKeyValue.KEY_FT08001_FT09005_D_TYPE.update_info);
        // Only this notice logs an update-show event, tagged as notification.
        UpdateLogHelper.logUpdateShow(context, DKeyValue.KEY_FT17001_D_UPDATE_SHOW.notification);
    }

    /**
     * 2.显示更新包下载中的通知
     *
     * @param updateVersion    更新版本
     * @param downLoadDetail   下载详细信息
     * @param isFailed         下载是否失败标致位
     */
    public static void showDownloadNotification(Context context,
                                                String updateVersion,
                                                String downLoadDetail,
                                                Boolean isFailed) {

        // The ticker and title are the fixed prefix plus updateVersion; an empty version gives
        // just the prefix.
        Notification mNotification = new Notification(
                R.drawable.ic_notify_wallet_logo,
                "话费达人" + updateVersion,
                System.currentTimeMillis());
        //如果下载失败，让通知自动消失
        if (isFailed) {
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            // FLAG_NO_CLEAR keeps the in-progress notice from being removed by a clear-all while
            // the download runs.
            mNotification.flags = Notification.FLAG_NO_CLEAR;
        }

        RemoteViews mContentView = new RemoteViews(context.getPackageName(),
                R.layout.version_update_download_notification_layout);
        mContentView.setTextViewText(
                R.id.version_update_download_notification_title, "话费达人" + updateVersion);
        mContentView.setTextViewText(
                R.id.version_update_download_notification_content, downLoadDetail);

        //根据通知栏背景颜色重置通知栏前景颜色
        if (isNotificationWhiteBackground()) {
            // The title is dark on white and white otherwise; the content gray is the same in both
            // cases.
            mContentView.setTextColor(R.id.version_update_download_notification_title, Color.parseColor("#474747"));
            mContentView.setTextColor(R.id.version_update_download_notification_content, Color.parseColor("#aaaaaa"));
            if (Build.VERSION.SDK_INT >= 21) {
                mContentView.setInt(R.id.version_update_download_notification_layout,
                        "setBackgroundColor", -1);
            }
        } else {
            mContentView.setTextColor(R.id.version_update_download_notification_title, Color.parseColor("#ffffff"));
            mContentView.setTextColor(R.id.version_update_download_notification_content, Color.parseColor("#aaaaaa"));
        }

        mNotification.contentView = mContentView;
        NotificationHelper2.cancelNotification(context,NotificationIds.downloadTypeId);
        // Unlike the done notice, this one is posted through the overload that takes no type key.
        NotificationHelper2.showNotification(context,
                NotificationIds.downloadTypeId, mNotification);
    }

    /**
     * 3.显示下载完成Notification
     *
     * @param updateVersion     更新版本
     * @param downLoadDetail    更新具体信息
     * @param downLoadURL       下载地址
     */
    public static void showDownloadDoneNotification(Context context,
                                                    String updateVersion,
                                                    String downLoadDetail,
                                                    String downLoadURL) {

        Notification mNotification = new Notification(
                R.drawable.ic_notify_wallet_logo,
                "话费达人" + updateVersion,
                System.currentTimeMillis());
        //点击可消失的通知
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews mContentView = new RemoteViews(context.getPackageName(),
                R.layout.version_update_download_notification_layout);
        mContentView.setTextViewText(
                R.id.version_update_download_notification_title, "话费达人" + updateVersion);
        mContentView.setTextViewText(
                R.id.version_update_download_notification_content, downLoadDetail);

        //根据通知栏背景色设置通知栏前景色
        if (isNotificationWhiteBackground()) {
            mContentView.setTextColor(R.id.version_update_download_notification_title, Color.parseColor("#474747"));
            mContentView.setTextColor(R.id.version_update_download_notification_content, Color.parseColor("#aaaaaa"));
            if (Build.VERSION.SDK_INT >= 21) {
                mContentView.setInt(R.id.version_update_download_notification_layout,
                        "setBackgroundColor", -1);
            }
        } else {
            mContentView.setTextColor(R.id.version_update_download_notification_title, Color.parseColor("#ffffff"));
            mContentView.setTextColor(R.id.version_update_download_notification_content, Color.parseColor("#aaaaaa"));
        }

        //通知栏点击安装
        Intent clickContentIntent = new Intent(
                "com.iflytek.mobiwallet.CLICK_VERSION_UPDATE_DOWNLOAD_SUCCESS_NOTIFICATION_ACTION");

        // A receiver must read the URL under this key exactly as spelled here, including SUCESS.
        clickContentIntent.putExtra(
                "com.iflytek.mobiwallet.VERSION_UPDATE_DOWNLOAD_SUCESS_URL_ACTION",
                downLoadURL);

        PendingIntent mContentPendingIntent = PendingIntent.getBroadcast(
                context, R.string.app_name, clickContentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Only the layout root is clickable; this notice has no separate button.
        mContentView.setOnClickPendingIntent(
                R.id.version_update_download_notification_layout, mContentPendingIntent);

        mNotification.contentView = mContentView;
        NotificationHelper2.cancelNotification(context,NotificationIds.downloadTypeId);
        NotificationHelper2.showNotification(context,NotificationIds.downloadTypeId,
                mNotification, DKeyValue.KEY_FT08001_FT09005_D_TYPE.update_done);
    }

    /**
     * 4.取消指定ID的Notification
     *
     * @param id 目标ID
     */
    public static void cancelNotification(Context context, int id) {
        // Pass-through that lets callers outside this class clear the download or update id.
        NotificationHelper2.cancelNotification(context,id);
    }

    /**
     * 辅助方法，获取当前通知栏背景是否是白色
     *
     * @return true 白色背景；false 黑色背景
     */
    private static boolean isNotificationWhiteBackground() {
        // Falls back to dark styling when the setting was never written.
        return SettingsManager.getInstance().getBoolean(
                "com.iflytek.mobiwallet.IS_NOTIFICATION_BACKGROUND_WHITE", false);
    }
}
