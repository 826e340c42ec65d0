/*
 * Keeps per-position campaign settings, chiefly the remaining close count, in the LitePal
 * database. insertOrUpdateAll only inserts pairs of campaign id and position id that are not yet
 * stored, and leaves existing rows untouched. update overwrites the close count of every stored
 * row with the same pair. Because insertOrUpdateAll never rewrites an existing row, a close count
 * that was lowered elsewhere survives a sync; only update replaces it.
 */
package unnamed;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosSettingInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 广告位的设置信息的数据库操作
 */
public class CampaignPosSettingInfoHelper {
    /**
     * 插入或者更新
     */
    public static void insertOrUpdateAll(List<CampaignPosSettingInfo> CampaignPosSettingInfoList) {
        if (null != CampaignPosSettingInfoList) {
            for (CampaignPosSettingInfo campaignPosSettingInfo : CampaignPosSettingInfoList) {
                insertOrUpdate(campaignPosSettingInfo);
            }
        }
    }

    /**
     * 更新操作
     */
    public static void update(CampaignPosSettingInfo campaignPosSettingInfo) {
        // The condition matches on the pair of campaign id and position id, for example
        // "operationcampaigninfoid=5 and operationcampaignposinfoid=2". With no matching row
        // nothing is written, so update never inserts.
        String where = String.format("operationcampaigninfoid=%s and operationcampaignposinfoid=%s".toLowerCase(),
                campaignPosSettingInfo.getOperationCampaignInfoId(),
                campaignPosSettingInfo.getOperationCampaignPosInfoId());
        List<CampaignPosSettingInfo> campaignPosSettingInfoList = DataSupport
                .where(where)
                .find(CampaignPosSettingInfo.class);

        if (null != campaignPosSettingInfoList && campaignPosSettingInfoList.size() > 0) {
            for (CampaignPosSettingInfo campaignPosSettingInfoSub : campaignPosSettingInfoList) {
                GuardLogger.logInfo("CampaignPosSettingInfoHelper",
                        "method update campaignPosSettingInfoSub="
                                + campaignPosSettingInfoSub.toString() + "is in db change");
                // Only the close count really changes; the two ids are written back with the
                // values they were matched on.
                campaignPosSettingInfoSub.setCanBeCloseNum(campaignPosSettingInfo.getCanBeCloseNum());
                campaignPosSettingInfoSub.setOperationCampaignInfoId(campaignPosSettingInfo.getOperationCampaignInfoId());
                campaignPosSettingInfoSub.setOperationCampaignPosInfoId(campaignPosSettingInfo.getOperationCampaignPosInfoId());
                campaignPosSettingInfoSub.save();
            }
        }
    }

    /**
     * 不存在时插入,已存在时只记录日志
     */
    private static void insertOrUpdate(CampaignPosSettingInfo campaignPosSettingInfo) {
        String where = String.format("operationcampaigninfoid=%s and operationcampaignposinfoid=%s".toLowerCase(),
                campaignPosSettingInfo.getOperationCampaignInfoId(),
                campaignPosSettingInfo.getOperationCampaignPosInfoId());
        List<CampaignPosSettingInfo> campaignPosSettingInfoList = DataSupport
                .where(where)
                .find(CampaignPosSettingInfo.class);
        // An existing row is only logged, never changed, so it keeps its stored close count.
        if (null != campaignPosSettingInfoList && campaignPosSettingInfoList.size() > 0) {
            for (CampaignPosSettingInfo campaignPosSettingInfoSub : campaignPosSettingInfoList) {
                GuardLogger.logInfo("CampaignPosSettingInfoHelper",
                        "method insertOrUpdate campaignPosSettingInfoSub="
                                + campaignPosSettingInfoSub.toString() + "is in db");
            }
        } else {
            GuardLogger.logInfo("CampaignPosSettingInfoHelper",
                    "method insertOrUpdate CampaignPosSettingInfo="
                            + campaignPosSettingInfo.toString() + "is not in db");
            // A pair seen for the first time is stored with the close count it arrived with.
            campaignPosSettingInfo.save();
        }
    }

}
