/*
 * Banner for the personal-center placement that reuses all of AbsBannerLayout's loading, click and
 * close handling. It only adds event reports: FT14003 for both close and open, plus FT10013 with
 * personal_center as the click source on open.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.view;

import android.content.Context;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.business.campaign.operationcampaign.constant.OperationCampginLocalId;

import unnamed.EventAdapter;
import unnamed.OperationCampaignBizHelper;

/**
 * 个人中心页面Banner布局
 */
public class AccountManagerActivityBannerLayout extends AbsBannerLayout {
    /**
     * Takes an explicit placement id; null keeps the base default.
     */
    public AccountManagerActivityBannerLayout(Context context, OperationCampaignBizHelper helper, OperationCampginLocalId id, int viewResId) {
        super(context, helper, id, viewResId);
    }

    @Override
    protected void onBannerClose() {
        EventAdapter.reportWithParam(getContext(), "FT14003", "d_result", DKeyValue.KEY_FT14003_D_RESULT.close.toString());
    }

    @Override
    protected void onBannerOpen() {
        EventAdapter.reportWithParam(getContext(), "FT14003", "d_result", DKeyValue.KEY_FT14003_D_RESULT.open.toString());
        EventAdapter.reportWithParam(getContext(), "FT10013", "d_from", DKeyValue.KEY_10013_D_CAMPAIGN_CLICK_FROM.personal_center.toString());
    }
}
