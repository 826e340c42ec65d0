/*
 * Syncs campaign-to-position relation records with the local LitePal database. insertOrUpdateAll
 * walks a list and hands each element to insertOrUpdate. That method finds stored rows by the pair
 * of campaign id and position id, then either overwrites them or saves the element as a new row.
 */
package unnamed;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 广告位与运营活动关联信息的数据库操作
 */
public class CampaignPosRelationInfoHelper {
    /**
     * 逐条更新/插入操作
     */
    public static void insertOrUpdateAll(List<CampaignPosRelationInfo> campaignPosRelationInfoList) {
        // A null list is ignored, and an empty one writes nothing.
        if (null != campaignPosRelationInfoList) {
            for (CampaignPosRelationInfo campaignPosRelationInfo : campaignPosRelationInfoList) {
                insertOrUpdate(campaignPosRelationInfo);
            }
        }
    }

    /**
     * 根据活动id和广告位id来更新或插入CampaignPosRelationInfo对象
     */
    private static void insertOrUpdate(CampaignPosRelationInfo campaignPosRelationInfo) {
        // 查询条件中的字段名统一转成小写
        String where = String.format("operationCampaigninfoid=%s and operationCampaignPosinfoid=%s".toLowerCase(),
                campaignPosRelationInfo.getOperationCampaignInfoId(),
                campaignPosRelationInfo.getOperationCampaignPosInfoId());
        // For campaign 5 on position 2, the condition becomes "operationcampaigninfoid=5 and
        // operationcampaignposinfoid=2".
        List<CampaignPosRelationInfo> campaignPosRelationInfoList = DataSupport
                .where(where)
                .find(CampaignPosRelationInfo.class);
        // Every row with that pair is updated, so duplicates stay in step. Content, url, next
        // action, splash time and extra are copied from the incoming object, and the two ids are
        // written back with the same values.
        if (null != campaignPosRelationInfoList && campaignPosRelationInfoList.size() > 0) {
            for (CampaignPosRelationInfo campaignPosRelationInfoSub : campaignPosRelationInfoList) {
                GuardLogger.logInfo("CampaignPosRelationInfoHelper",
                        "method insertOrUpdate campaignPosRelationInfoSub="
                                + campaignPosRelationInfoSub.toString() + "is in db");
                campaignPosRelationInfoSub.setContent(campaignPosRelationInfo.getContent());
                campaignPosRelationInfoSub.setUrl(campaignPosRelationInfo.getUrl());
                campaignPosRelationInfoSub.setNextAction(campaignPosRelationInfo.getNextAction());
                campaignPosRelationInfoSub.setSplashTime(campaignPosRelationInfo.getSplashTime());
                campaignPosRelationInfoSub.setOperationCampaignInfoId(campaignPosRelationInfo.getOperationCampaignInfoId());
                campaignPosRelationInfoSub.setOperationCampaignPosInfoId(campaignPosRelationInfo.getOperationCampaignPosInfoId());
                campaignPosRelationInfoSub.setExtra(campaignPosRelationInfo.getExtra());
                campaignPosRelationInfoSub.save();
            }
        } else {
            GuardLogger.logInfo("CampaignPosRelationInfoHelper",
                    "method insertOrUpdate campaignPosRelationInfo="
                            + campaignPosRelationInfo.toString() + "is not in db");
            // No stored row has this pair, so the incoming object is saved as a new row.
            campaignPosRelationInfo.save();
        }
    }

}
