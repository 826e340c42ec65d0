/*
 * Process-wide singleton that reports whether a campaign lookup currently returns a record. The
 * first Context given to getInstance is kept and used for every later query.
 */
package unnamed;

import android.content.Context;

import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.OperationCampaignInfo;

import java.util.Date;

public class CampaignChecker {

    private static CampaignChecker instance;
    private Context context;

    private CampaignChecker(Context pContext) {
        context = pContext;
    }

    /**
     * Double-checked locking builds the instance once, so later calls ignore their Context
     * argument.
     */
    public static CampaignChecker getInstance(Context pContext) {
        if (instance == null) {
            synchronized (CampaignChecker.class) {
                if (instance == null) {
                    instance = new CampaignChecker(pContext);
                }
            }
        }
        return instance;
    }

    public boolean hasActiveCampaign() {
        // Queries with 10004 and the current time, and a null result means no active campaign.
        OperationCampaignInfo mCampaignInfo = OperationCampaignBizHelper.getInstance(context).queryCampaignInfo(10004, new Date());
        return mCampaignInfo != null;
    }

    public boolean isCampaignAvailable() {
        return hasActiveCampaign();
    }
}
