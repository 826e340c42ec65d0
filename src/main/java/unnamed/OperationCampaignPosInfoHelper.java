/*
 * Stores ad-position records in LitePal, keyed by posid. insertOrUpdateAll feeds each list element
 * to insertOrUpdate, which overwrites stored rows with the same posid or saves the element as a
 * new row.
 */
package unnamed;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignPosInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 广告位数据库操作
 */
public class OperationCampaignPosInfoHelper {
    /**
     * 逐条更新/插入操作
     */
    public static void insertOrUpdateAll(
            List<OperationCampaignPosInfo> operationCampaignPosInfoList) {
        // A null list is skipped; elements are handled one at a time, each with its own query and
        // save.
        if (null != operationCampaignPosInfoList) {
            for (OperationCampaignPosInfo operationCampaignPosInfo : operationCampaignPosInfoList) {
                insertOrUpdate(operationCampaignPosInfo);
            }
        }
    }

    /**
     * 插入或者更新
     */
    private static void insertOrUpdate(OperationCampaignPosInfo operationCampaignPosInfo) {
        // For posid 4 the condition is "posid=4".
        String where = String.format("posid=%s".toLowerCase(),
                operationCampaignPosInfo.getPosid());
        List<OperationCampaignPosInfo> operationCampaignPosInfoList = DataSupport.where(where)
                .find(OperationCampaignPosInfo.class);

        if (null != operationCampaignPosInfoList && operationCampaignPosInfoList.size() > 0) {
            // Every row that shares the posid gets the incoming campaign type, and posid is
            // written back with the value it was matched on.
            for (OperationCampaignPosInfo operationCampaignPosInfoSub : operationCampaignPosInfoList) {
                GuardLogger.logInfo("OperationCampaignPosInfoHelper",
                        "method insertOrUpdate operationCampaignPosInfoSub="
                                + operationCampaignPosInfoSub.toString() + "is in db");
                operationCampaignPosInfoSub.setPosid(operationCampaignPosInfo.getPosid());
                operationCampaignPosInfoSub.setCampaignType(operationCampaignPosInfo.getCampaignType());
                operationCampaignPosInfoSub.save();
            }
        } else {
            GuardLogger.logInfo("OperationCampaignPosInfoHelper",
                    "method insertOrUpdate OperationCampaignPosInfo="
                            + operationCampaignPosInfo.toString() + "is not in db");
            // With no row for the posid, the element is inserted as it is.
            operationCampaignPosInfo.save();
        }
    }
}
