/*
 * Builds and posts the custom-layout notification for one campaign, and cancels it by campaign id.
 * showCampaignNotification hands a non-null record to NotificationImageRequestTask. That task
 * fetches the logo off the main thread and then calls postNotification with a flag saying whether
 * the logo file was written. getLogoUri must derive the same file path the task saves to. The
 * campaign id is also the notification id, the PendingIntent request code and the suffix of the
 * last-shown time key that CampaignNotificationManager reads.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class CampaignNotificationBuilder {


    /**
     * show campaign Notification
     *
     * @param context
     */
    public static void showCampaignNotification(Context context, CampaignNotificationInfo currentCampaignNotificationInfo) {
        // A null record is dropped without any log, so no image task starts.
        if (currentCampaignNotificationInfo != null) {
            startLoadUpdateNotification(context, currentCampaignNotificationInfo);
        }

    }

    public static void startLoadUpdateNotification(final Context mContext, final CampaignNotificationInfo currentCampaignNotificationInfo) {
        AppLog.logVerbose("CampaignNotificationBuilder", "begin startLoadUpdateNoti :" + currentCampaignNotificationInfo.toString());
        // The download and the posting happen asynchronously, so this method returns before the
        // notification appears.
        new NotificationImageRequestTask(mContext).execute(currentCampaignNotificationInfo);
    }

    public static void postNotification(Context context, CampaignNotificationInfo currentCampaignNotificationInfo, boolean isIconSaved) {
        AppLog.logVerbose("CampaignNotificationBuilder", "begin postNoficationNotice :" + currentCampaignNotificationInfo.toString());
        RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.campaign_notification_layout);
        NotificationCanceller.cancelNotification(context, currentCampaignNotificationInfo.getCampaignid());
        // Without a saved file no URI is set, so the logo view keeps whatever the layout defines.
        if ((true == isIconSaved)) {
            mContentView.setImageViewUri(R.id.campaign_notification_logo, getLogoUri(currentCampaignNotificationInfo.getCampaignid()));
        }
        mContentView.setTextViewText(R.id.campaign_notification_title, currentCampaignNotificationInfo.getNotificationTitle());
        mContentView.setTextViewText(R.id.campaign_notification_content, currentCampaignNotificationInfo.getNotificationContent());

        Intent clickIntent = new Intent("com.iflytek.mobiwallet.notification.callback.campaign");
        clickIntent.putExtra("PUSH_ACTION_URL", currentCampaignNotificationInfo.getNextAction());
        clickIntent.putExtra("PUSH_ACTION_ID", currentCampaignNotificationInfo.getCampaignid());
        // Using the campaign id as request code gives each campaign its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same id, so the extras carry the
        // latest action URL and id.
        PendingIntent mContentPendingIntent = PendingIntent.getBroadcast(context, currentCampaignNotificationInfo.getCampaignid(), clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mContentView.setOnClickPendingIntent(R.id.campaign_notification_layout, mContentPendingIntent);
        Notification mNotification = NotificationFactoryHelper
                .createFactory().buildCustomNotification(
                        context,
                        R.drawable.ic_notify_wallet_logo,
                        R.drawable.ic_notify_wallet_logo, clickIntent, null,
                        null, null, mContentView, false);
        // Plain assignment rather than OR-ing replaces any flags the factory set, leaving only
        // auto-cancel.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationController controller = NotificationController
                .getInstance(context);

        // The show time is stored under the prefix plus the campaign id, so campaign 7 gets a key
        // ending in INTERVAL7. CampaignNotificationManager.isIntervalElapsed reads this key to
        // enforce the 23-hour gap.
        controller.notify(currentCampaignNotificationInfo.getCampaignid(), mNotification);
        //记录下这次弹出的时间
        SettingsManager.getInstance().putLong("com.iflytek.mobiwallet.CAMPAIGN_NOTIFICATION_INTERVAL" + currentCampaignNotificationInfo.getCampaignid(), System.currentTimeMillis());
        EventAdapter.reportWithParam(context, "FT10011", "d_from", DKeyValue.KEY_10011_D_CAMPAIGN_SHOW_FROM.notification_bar.toString());

    }

    private static Uri getLogoUri(int campaignId) {
        Md5FileNameGenerator generator = new Md5FileNameGenerator();
        // The MD5 name of the prefix plus the id must match the name NotificationImageRequestTask
        // saves under, or the URI points at a missing file. The value is a file name, not a
        // length.
        String fileLength = generator.generate("WALLET_CAMPAIGN_LOGO_IMG" + String.valueOf(campaignId));
        return Uri.parse(GuardConfig.rootDir + fileLength);
    }

    public static void cancelNotification(Context pContext, int id) {
        NotificationCanceller.cancelNotification(pContext, id);
    }
}
