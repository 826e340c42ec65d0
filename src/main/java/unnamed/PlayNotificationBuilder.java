/*
 * Builds, posts and cancels the one download notification used by the wallet download flow.
 * showNotification picks a click intent and a statistics key from the status, fills a custom
 * RemoteViews layout with the title and detail text, and hands the notification to
 * NotificationHelper2 under a single fixed id. cancelNotification removes that same id.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

public class PlayNotificationBuilder {
    /**
     * Derived from a constant string, so every show and cancel targets one notification id and
     * each new status replaces the previous notification instead of adding another.
     */
    public static final int requestCode = "WALLET_PLAY_NOTIFICATION_REQUEST_CODE".hashCode();

    public static void showNotification(Context context, int status, ItemState info, String downLoadDetail, boolean isActive, String callback) {
        if (context == null || info == null) {
            GuardLogger.logWarn("WalletPlayNotificationBuilder", "参数不正确");
            return;
        }
        //设置意图
        Intent clickIntent = null;
        //对于不同的事件，设置不同的意图处理逻辑
        DKeyValue.KEY_FT08001_FT09005_D_TYPE keyValue = null;
        // Only statuses 5 and 3 get a click intent and key; any other status, such as the 2 sent
        // while a download is running, leaves both null.
        if (status == 5) {
            clickIntent = new Intent("com.iflytek.mobiwallet.download.action");
            clickIntent.putExtra("status", status);
            clickIntent.putExtra("callback", callback);
            keyValue = DKeyValue.KEY_FT08001_FT09005_D_TYPE.download_error;
        } else if (status == 3) {
            clickIntent = new Intent("com.iflytek.mobiwallet.download.action");
            clickIntent.putExtra("status", status);
            clickIntent.putExtra("url", info.getLinkUrl());
            clickIntent.putExtra("title", info.getTitle());
            keyValue = DKeyValue.KEY_FT08001_FT09005_D_TYPE.download_done;
        }

        //设置通知内容
        RemoteViews mContentView = new RemoteViews(context.getPackageName(),
                R.layout.version_update_download_notification_layout);
        mContentView.setTextViewText(R.id.version_update_download_notification_title, info.getTitle());
        mContentView.setTextViewText(R.id.version_update_download_notification_content, downLoadDetail);
        Notification noti = NotificationFactoryHelper.createFactory().buildCustomNotification(context,
                R.drawable.ic_notify_wallet_logo, R.drawable.ic_notify_wallet_logo, clickIntent, null,
                info.getTitle(), downLoadDetail, mContentView, isActive);

        NotificationHelper2.showNotification(context, requestCode, noti, keyValue);
    }

    public static void cancelNotification(Context context,String callback) {
        //取消通知栏
        NotificationHelper2.cancelNotification(context, requestCode);
    }
}
