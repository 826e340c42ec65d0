/*
 * Prepares a campaign share in the background. If the info has an image URL, it loads the bitmap
 * and saves it under the app root directory with an MD5-based name, then calls CampaignShareHelper
 * with a flag telling whether a saved image is ready. Each of the four branches ends in exactly
 * one share call. A missing URL, failed load or failed save passes false. The task takes one info
 * object as its first execute argument and returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.sharedialogs.CampaignShareDialogInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class ShareImageTask extends AsyncTask<CampaignShareDialogInfo, Void, Void> {

    private Context context;
    private Class<?> targetClass;
    private DKeyValue.KEY_FT03003_D_FROM fromKey;

    public ShareImageTask(Context context, Class<?> targetClass, DKeyValue.KEY_FT03003_D_FROM fromKey) {
        this.context = context;
        this.targetClass = targetClass;
        this.fromKey = fromKey;
    }

    @Override
    protected Void doInBackground(CampaignShareDialogInfo... params) {
        // doInBackground runs off the main thread, so the image download, the file write and the
        // share call all happen on the worker thread.
        return prepareShareImage(params);
    }

    protected Void prepareShareImage(CampaignShareDialogInfo... campaignShareDialogInfos) {
        // Only the first argument is used. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        CampaignShareDialogInfo info = campaignShareDialogInfos[0];
        int campaignId = info.getCampaignid();
        int localid = info.getDialogLocalid();

        //处理分享图片问题
        String wxImageUrl = info.getShareImagePathUri();
        if (null == wxImageUrl) {
            GuardLogger.logVerbose("ShareDialogsImageRequestAsyncTask", "wxImageUrl null");
            CampaignShareHelper.getInstance(context).shareCampaignInfo(targetClass, fromKey,
                    info, false);
        } else {
            Bitmap bitmap = BitmapUtil.loadBitmap(wxImageUrl);
            if (bitmap != null) {
                Md5FileNameGenerator shareImageBuilder = new Md5FileNameGenerator();
                // The name is the MD5 form of the fixed prefix followed by the campaign id and
                // local id as text. Campaign 12 with local id 3 hashes "...WX_IMAGE123", so the
                // same campaign and position always map to the same file name.
                String shareImageName = shareImageBuilder.generate("WALLET_CAMPAIGN" +
                        "_SHAREDIALOGS_WX_IMAGE" + String.valueOf(campaignId)
                        + String.valueOf(localid));
                boolean isSaved = BitmapUtil.saveBitmap(bitmap, GuardConfig.rootDir
                        , shareImageName, true);
                if (isSaved) {
                    GuardLogger.logVerbose("ShareDialogsImageRequestAsyncTask", "saveBitmapToFile sucess");
                    CampaignShareHelper.getInstance(context).shareCampaignInfo(targetClass, fromKey,
                            info, true);
                } else {
                    GuardLogger.logVerbose("ShareDialogsImageRequestAsyncTask", "saveBitmapToFile error");
                    CampaignShareHelper.getInstance(context).shareCampaignInfo(targetClass, fromKey,
                            info, false);
                }
            } else {
                GuardLogger.logVerbose("ShareDialogsImageRequestAsyncTask", "bitmap null");
                CampaignShareHelper.getInstance(context).shareCampaignInfo(targetClass, fromKey,
                        info, false);
            }
        }
        return null;
    }
}
