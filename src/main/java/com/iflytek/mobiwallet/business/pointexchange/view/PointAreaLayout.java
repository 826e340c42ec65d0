/*
 * Shows the account page banner and turns a tap on it into an FT14002 analytics report with the
 * creditsrecord button value. After the report it opens PointCenterActivity from the context the
 * view was built with.
 */
package com.iflytek.mobiwallet.business.pointexchange.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiwallet.R;

import unnamed.EventAdapter;

public class PointAreaLayout extends LinearLayout implements View.OnClickListener {

    private final Context context;

    public PointAreaLayout(Context context) {
        super(context);
        this.context = context;
        // attachToRoot is true, so the inflated layout is added under this view and rootView is
        // this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.account_manager_page_banner_layout, this, true);
        View bannerLayout = rootView.findViewById(R.id.id_account_mananger_page_banner_layout);
        bannerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the banner id is handled; the click is reported before the activity starts.
        switch (v.getId()) {
            case R.id.id_account_mananger_page_banner_layout:
                reportClick(DKeyValue.KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.creditsrecord);
                startTargetActivity(PointCenterActivity.class);
                break;
        }
    }

    private void reportClick(DKeyValue.KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN value) {
        EventAdapter.reportWithParam(context, "FT14002", "d_btn", value.toString());
    }

    private void startTargetActivity(Class<?> clsTarget) {
        // The intent carries no extras or flags.
        Intent intent = new Intent(context, clsTarget);
        context.startActivity(intent);
    }

}
