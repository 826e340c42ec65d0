/*
 * A single-button notice dialog that cannot be dismissed by back or an outside touch. Its button
 * finishes a parent activity registered earlier through setParentActivity, if that activity is
 * still running, and then finishes itself. Unlike the inactive variant, it posts no event. The
 * parent lives in a static field, so it must be set before launch.
 */
package com.iflytek.mobiwallet.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

public class RedPackageInvalidateActivity extends BaseDialog {

    /**
     * Shared by all instances. Nothing here clears it, so it keeps the last activity passed in.
     */
    private static Activity parentActivity = null;
    public static void setParentActivity(Activity pActivity)
    {
        parentActivity = pActivity;
    }


    @Override
    protected void initEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCancelableOnBack(false);

        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside exists only from API 11, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_foot_bar_single_cancel_btn:
                // Both checks together cover a launch without a registered parent and a parent
                // that is already closing.
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    parentActivity.finish();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.red_package_invalidate_dialog_title);
        setContentView(dialogView);

        TextView tvHint = new TextView(this);
        tvHint.setText(getResources().getText(R.string.red_package_invalidate_dialog_hint));
        // Reuses the logoff dialog's dimensions. The text size uses COMPLEX_UNIT_PX because
        // getDimension returns pixels.
        tvHint.setPadding((int)getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int)getResources().getDimension(R.dimen.logoff_dialog_margin_top),
                (int)getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int)getResources().getDimension(R.dimen.logoff_dialog_margin_top));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
        tvHint.setTextColor(getResources().getColor(R.color.logoff_dialog_hint_text_color));
        dialogView.getContentLayout().addView(tvHint);

        setupButtons();
    }

    /**
     * Shows only the single button, so the single-cancel id is the one case onClick handles.
     */
    private void setupButtons() {
        dialogView.getSingleButton().setVisibility(View.VISIBLE);
        dialogView.getDoubleButtonBar().setVisibility(View.GONE);
        dialogView.getSingleButton().setText(R.string.red_package_invalidate_dialog_cancel_btn_text);
        dialogView.getSingleButton().setOnClickListener(this);
    }

}
