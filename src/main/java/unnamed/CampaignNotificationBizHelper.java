/*
 * Lazily created singleton that reads campaign notification records stored through LitePal and
 * resets their closed flag. getCampaignNotifications returns every stored record, or null when
 * there are none. handleNotificationClosed looks up the records that share a campaign id with the
 * given one and may clear their flag.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 运营活动推送通知的业务类
 */
public class CampaignNotificationBizHelper {
    private static final String LOG_TAG = "CampaignNotificationBizHelper";

    private static CampaignNotificationBizHelper instance;
    /**
     * Holds whichever context the first getInstance call passed; later calls return the same
     * object and ignore their argument.
     */
    private Context appContext;

    public static CampaignNotificationBizHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (CampaignNotificationBizHelper.class) {
                if (null == instance) {
                    instance = new CampaignNotificationBizHelper(context);
                }
            }
        }
        return instance;
    }

    private CampaignNotificationBizHelper(Context context) {
        appContext = context;
    }

    public List<CampaignNotificationInfo> getCampaignNotifications() {
        GuardLogger.logInfo(LOG_TAG, "method getCampaignNotificationInfo |");
        List<CampaignNotificationInfo> campaignNotificationInfoList = DataSupport.findAll(CampaignNotificationInfo.class);
        // An empty table yields null rather than an empty list, so callers must null-check the
        // result.
        return campaignNotificationInfoList != null && campaignNotificationInfoList.size() > 0 ? campaignNotificationInfoList : null;
    }

    public void handleNotificationClosed(CampaignNotificationInfo campaignNotificationInfo) {
        if (null != campaignNotificationInfo) {
            GuardLogger.logVerbose(LOG_TAG, "begin handleCampaignNotificationClosed");
            // The lower-casing runs on the pattern before substitution, so campaign id 12 gives
            // the condition "campaignid=12".
            String where = String.format("campaignid=%d".toLowerCase(),
                    campaignNotificationInfo.getCampaignid());
            List<CampaignNotificationInfo> campaignNotificationInfoList = DataSupport
                    .where(where)
                    .find(CampaignNotificationInfo.class);
            if (null != campaignNotificationInfoList && campaignNotificationInfoList.size() > 0) {
                for (CampaignNotificationInfo campaignNotificationInfoSub : campaignNotificationInfoList) {
                    GuardLogger.logVerbose(LOG_TAG,
                            "CampaignNotificationInfo :"
                                    + campaignNotificationInfo.toString());
                    // The flag is read from the passed-in object, not from each row, so every row
                    // found gets the same outcome: when the argument's hasClosed is 1, each
                    // matching row is set to 0 and saved; otherwise nothing is written.
                    int isCanBePost = campaignNotificationInfo.getHasClosed();
                    GuardLogger.logVerbose(LOG_TAG, "isCanBePost :" + isCanBePost);
                    if (1 == isCanBePost) {
                        campaignNotificationInfoSub.setHasClosed(0);
                        campaignNotificationInfoSub.save();
                    }
                }
            }
        }
    }

}
