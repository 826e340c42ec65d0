/*
 * Wraps the main-page campaign banner view, which starts hidden and appears only when the helper
 * has a campaign for the banner's position at the current time. refresh either hides the view or
 * shows the campaign and reports a display event tagged with the main-view source.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.data.CampaignPosRelationInfo;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.view.MainQueryActivityBannerLayout;

import java.util.Date;

/**
 * 首页Banner视图 管理类
 */

public class MainQueryBannerManager {
    private MainQueryActivityBannerLayout bannerLayout;
    private Context context;
    private final OperationCampaignBizHelper bizHelper;


    public MainQueryBannerManager(Context context, OperationCampaignBizHelper operationCampaignBizHelper) {
        this.bizHelper = operationCampaignBizHelper;
        // No position id is passed here, so the id that refresh uses comes from the layout itself
        // via getLocalId().
        this.bannerLayout = new MainQueryActivityBannerLayout(context, operationCampaignBizHelper, R.layout.mainpage_banner_layout);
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
        // With no helper, refresh returns early and leaves the view hidden from construction.
        if (bizHelper == null) {
            return;
        }
        // Queried again on each refresh with the current time, so the shown campaign can change
        // between calls.
        CampaignPosRelationInfo info = bizHelper.getCampaignPosRelationInfo(bannerLayout.getLocalId().mId, new Date());
        if (info == null) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            showBanner(info);
            EventAdapter.reportWithParam(context, "FT10011",
                    "d_from", DKeyValue.KEY_10011_D_CAMPAIGN_SHOW_FROM.main_view.toString());
        }
    }
}
