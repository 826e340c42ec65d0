/*
 * Shows a title-less, dialog-style agreement screen whose close and agree buttons both just finish
 * the activity, with nothing stored or returned for either choice. Tracking is switched off, and
 * from API level 11 a touch outside the window does not dismiss it, so a button must be pressed.
 */
package com.iflytek.mobiwallet.business.statistics.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.iflytek.mobi.ui.activity.BaseActivity;
import com.iflytek.mobiwallet.R;

public class AgreeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout agreeButton;
    private LinearLayout closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTrackingEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            this.setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.agree_activity);
        closeButton = (LinearLayout) findViewById(R.id.agree_close_btn);
        agreeButton = (LinearLayout) findViewById(R.id.agree_btn);
        closeButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids fall through to the same finish call, so agreeing and closing behave the
            // same.
            case R.id.agree_close_btn:
            case R.id.agree_btn:
                this.finish();
                break;
        }
    }
}
