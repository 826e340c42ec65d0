/*
 * Downloads a campaign's logo on a background thread and saves it under the MD5-derived name that
 * CampaignNotificationBuilder reads back. It then posts the notification with a flag telling
 * whether the file was saved. Every failure path still posts, only without the logo.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Description: 获取图片并保存后发送通知
 */
public class NotificationImageRequestTask  extends AsyncTask<CampaignNotificationInfo, Void, Void> {
    private Context context;
   /**
    * The Context is kept so notifications can be posted from doInBackground.
    */
   public NotificationImageRequestTask(Context context){
       super();
       this.context = context;
   }

    @Override protected Void doInBackground(CampaignNotificationInfo... currentCampaignNotificationInfo) {
        if(currentCampaignNotificationInfo!=null){
            // Records are handled in order. Each download, save and post runs on this worker
            // thread, not the main thread.
            for(CampaignNotificationInfo campaignNotificationInfo:currentCampaignNotificationInfo) {
                AppLog.logVerbose("NotificationImageRequestAsyncTask", "begin doInBackground :" + campaignNotificationInfo.toString());
                int campaignId = campaignNotificationInfo.getCampaignid();
                String iconUrl = campaignNotificationInfo.getIconUrl();
                // An empty or null URL posts without a logo and returns at once, which ends the
                // loop for any records after this one.
                if (TextUtils.isEmpty(iconUrl)) {//如果为空就不用处理图片了
                    AppLog.logVerbose("NotificationImageRequestAsyncTask", "iconUrl is null");
                    CampaignNotificationBuilder.postNotification(context, campaignNotificationInfo, false);
                    return null;
                }
                else {
                    Bitmap bitmap = BitmapUtil.loadBitmap(iconUrl);
                    AppLog.logVerbose("NotificationImageRequestAsyncTask", "begin loadBitmapFromUrl");
                    if (bitmap != null) {
                        Md5FileNameGenerator generalFileNameGenerator = new Md5FileNameGenerator();
                        // This uses the same prefix-plus-id key as
                        // CampaignNotificationBuilder.getLogoUri. Changing one without the other
                        // breaks the logo lookup.
                        String openPageFileName = generalFileNameGenerator.generate("WALLET_CAMPAIGN_LOGO_IMG" + String.valueOf(campaignId));
                        // The file goes into GuardConfig.rootDir, the directory that getLogoUri
                        // prepends to the name.
                        boolean isSaved = BitmapUtil.saveBitmap(bitmap, GuardConfig.rootDir, openPageFileName, true);
                        if (isSaved) {
                            AppLog.logVerbose("NotificationImageRequestAsyncTask", "saveBitmapToFile success");
                            CampaignNotificationBuilder.postNotification(context, campaignNotificationInfo, true);
                        } else {
                            AppLog.logVerbose("NotificationImageRequestAsyncTask", "saveBitmapToFile error");
                            CampaignNotificationBuilder.postNotification(context, campaignNotificationInfo, false);
                        }
                    } else {
                        // A failed download, returned as a null bitmap, falls back to a
                        // notification without a logo.
                        CampaignNotificationBuilder.postNotification(context, campaignNotificationInfo, false);
                    }
                }
            }
            return null;
        }
        else{
            return null;
        }

    }


}
