/*
 * Stores a campaign record in LitePal, keyed by campaign id: existing rows with that id are
 * overwritten, and otherwise the object is saved as a new row.
 */
package unnamed;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 运营活动数据库操作
 */
public class OperationCampaignInfoHelper {
    /**
     * 根据活动id插入或者更新
     */
    public static void insertOrUpdate(OperationCampaignInfo operationCampaignInfo) {
        // For campaign 12 the condition is "campaignid=12".
        String where = String.format("campaignid=%s".toLowerCase(), operationCampaignInfo.getCampaignid());
        List<OperationCampaignInfo> operationCampaignInfoList = DataSupport.where(where).find(
                OperationCampaignInfo.class);
        if (null != operationCampaignInfoList && operationCampaignInfoList.size() > 0) {
            // Each row with the id is updated, and only the id, end time, expiry flag, priority
            // and start time are copied, so any other field keeps its stored value.
            for (OperationCampaignInfo operationCampaignInfoDb : operationCampaignInfoList) {
                GuardLogger.logInfo("OperationCampaignInfoHelper",
                        "method insertOrUpdate OperationCampaignInfo=" + operationCampaignInfoDb.toString()
                                + "is in db");
                operationCampaignInfoDb.setCampaignid(operationCampaignInfo.getCampaignid());
                operationCampaignInfoDb.setEndTime(operationCampaignInfo.getEndTime());
                operationCampaignInfoDb.setExpires(operationCampaignInfo.isExpires());
                operationCampaignInfoDb.setPriority(operationCampaignInfo.getPriority());
                operationCampaignInfoDb.setStartime(operationCampaignInfo.getStartime());
                operationCampaignInfoDb.save();
            }
        } else {
            GuardLogger.logInfo("OperationCampaignInfoHelper",
                    "method insertOrUpdate OperationCampaignInfo=" + operationCampaignInfo.toString()
                            + "is not in db");
            // No row has this id yet, so the incoming object itself is inserted.
            operationCampaignInfo.save();
        }
    }
}
