/*
 * Wraps the personal-center campaign banner view, which starts hidden and appears only when the
 * helper returns a campaign for the banner's position at the current time. A caller places
 * getView() in its layout and calls refresh(). refresh looks up the campaign, then either hides
 * the view or shows it and reports a display event tagged with the personal-center source.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.view.AccountManagerActivityBannerLayout;

import java.util.Date;

/**
 * 个人中心Banner视图 管理类
 */

public class AccountManagerBannerManager {
    private AccountManagerActivityBannerLayout bannerLayout;
    private Context context;
    private final OperationCampaignBizHelper bizHelper;

    public AccountManagerBannerManager(Context context, OperationCampaignBizHelper operationCampaignBizHelper) {
        this.bizHelper = operationCampaignBizHelper;
        // The banner is bound to the fixed account-manager position id and its own layout
        // resource. refresh later reads this id back through getLocalId().
        this.bannerLayout = new AccountManagerActivityBannerLayout(context, operationCampaignBizHelper, OperationCampginLocalId.ACCOUNT_MANAGER_BANNER, R.layout.user_center_banner_layout);
        bannerLayout.setVisibility(View.GONE);
        this.context = context;
    }

    public View getView() {
        return bannerLayout;
    }

    public void showBanner(CampaignPosRelationInfo info) {
        bannerLayout.show(info);
    }

    public void refresh() {
        // Without a helper there is no data source, so the view keeps its current visibility,
        // which is hidden right after construction.
        if (null == bizHelper) return;
        // The lookup is keyed by position id and the current time, so the same position can give a
        // different campaign, or none, on a later refresh.
        CampaignPosRelationInfo info = bizHelper.getCampaignPosRelationInfo(bannerLayout.getLocalId().mId, new Date());
        if (null == info) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            showBanner(info);
            EventAdapter.reportWithParam(context, "FT10011",
                    "d_from", DKeyValue.KEY_10011_D_CAMPAIGN_SHOW_FROM.personal_center.toString());
        }
    }
}
