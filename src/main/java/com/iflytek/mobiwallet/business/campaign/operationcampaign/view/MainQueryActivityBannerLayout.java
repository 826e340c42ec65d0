/*
 * Banner for the main page. It uses the three-argument base constructor, so its placement id stays
 * MAIN_CARD_BANNER, and it adds only event reports.
 */
package com.iflytek.mobiwallet.business.campaign.operationcampaign.view;

import android.content.Context;

import com.iflytek.guardstationlib.uba.DKeyValue;

import unnamed.EventAdapter;
import unnamed.OperationCampaignBizHelper;

/**
 * Main页面Banner布局
 */
public class MainQueryActivityBannerLayout extends AbsBannerLayout {
    public MainQueryActivityBannerLayout(Context context, OperationCampaignBizHelper helper, int viewResId) {
        super(context, helper, viewResId);
    }

    @Override
    protected void onBannerClose() {
        //上报UBA错误码 d_result
        EventAdapter.reportWithParam(getContext(), "FT03009", "d_result", DKeyValue.KEY_FT03009_D_RESULT.close.toString());
    }

    @Override
    protected void onBannerOpen() {
        //上报UBA错误码 d_result
        EventAdapter.reportWithParam(getContext(), "FT03009", "d_result", DKeyValue.KEY_FT03009_D_RESULT.open.toString());
        // Each banner-area click sends two reports: the FT03009 open result, then FT10013 with
        // main_view as the click source.
        EventAdapter.reportWithParam(getContext(), "FT10013", "d_from", DKeyValue.KEY_10013_D_CAMPAIGN_CLICK_FROM.main_view.toString());
    }
}
