/*
 * Writes a campaign notification record into the LitePal database, merging it into any rows that
 * already have the same campaign id. A stored row whose displayed fields or time window differ
 * from the incoming record gets hasClosed set to 1. CampaignNotificationManager requires that flag
 * before it posts the notification again.
 */
package unnamed;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignNotificationInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CampaignNotificationHelper {

    /**
     * to insert or update a campaignInfo
     */
    public static void insertOrUpdate(CampaignNotificationInfo campaignNotificationInfo) {
        // A null record is ignored, with no database access.
        if (campaignNotificationInfo != null) {
            String condition = "campaignid=%s";
            // The id is substituted as a bare number, so campaign 12 gives the where clause
            // campaignid=12. Lowercasing leaves this template unchanged.
            String where = String.format(condition.toLowerCase(),campaignNotificationInfo.getCampaignid());
            List<CampaignNotificationInfo> campaignNotificationInfoList = DataSupport.where(where).find(CampaignNotificationInfo.class);
            if (campaignNotificationInfoList != null && campaignNotificationInfoList.size() > 0) {
                // Every matching row is updated, so duplicate rows for one id all receive the same
                // values and are each saved.
                for (CampaignNotificationInfo campaignNotificationInfoSub : campaignNotificationInfoList) {
                    AppLog.logInfo("CampaignNotificationHelper", "method insertOrUpdate campaignNotificationInfoSub=" + campaignNotificationInfoSub.toString() + "is in db");
                    campaignNotificationInfoSub.setCampaignid(campaignNotificationInfo.getCampaignid());

                    // A change to title, content, icon URL, next action, start time or end time
                    // marks the row with hasClosed 1. A change to priority or the expires flag
                    // alone does not.
                    if (!campaignNotificationInfoSub.getNotificationTitle().equals(campaignNotificationInfo.getNotificationTitle())
                            || !campaignNotificationInfoSub.getNotificationContent().equals(campaignNotificationInfo.getNotificationContent())
                            || !campaignNotificationInfoSub.getIconUrl().equals(campaignNotificationInfo.getIconUrl())
                            || !campaignNotificationInfoSub.getNextAction().equals(campaignNotificationInfo.getNextAction())
                            || !campaignNotificationInfoSub.getStartime().equals(campaignNotificationInfo.getStartime())
                            || !campaignNotificationInfoSub.getEndTime().equals(campaignNotificationInfo.getEndTime())) {
                        campaignNotificationInfoSub.setHasClosed(1);
                    }
                    // Otherwise the stored hasClosed value is kept, because the incoming record's
                    // own flag is never copied into the row.
                    campaignNotificationInfoSub.setStartime(campaignNotificationInfo.getStartime());
                    campaignNotificationInfoSub.setEndTime(campaignNotificationInfo.getEndTime());
                    campaignNotificationInfoSub.setPriority(campaignNotificationInfo.getPriority());
                    campaignNotificationInfoSub.setExpires(campaignNotificationInfo.isExpires());
                    campaignNotificationInfoSub.setNotificationTitle(campaignNotificationInfo.getNotificationTitle());
                    campaignNotificationInfoSub.setNotificationContent(campaignNotificationInfo.getNotificationContent());
                    campaignNotificationInfoSub.setNextAction(campaignNotificationInfo.getNextAction());
                    campaignNotificationInfoSub.setIconUrl(campaignNotificationInfo.getIconUrl());
                    campaignNotificationInfoSub.save();
                }
            } else {
                AppLog.logInfo("CampaignNotificationHelper", "method insertOrUpdate campaignNotificationInfo=" + campaignNotificationInfo.toString() + "is not in db");
                // A new record is saved as passed in, including whatever hasClosed value it
                // already carries.
                campaignNotificationInfo.save();
            }
        }
    }
}
