/*
 * A single-button notice dialog that cannot be dismissed by back or an outside touch. Its button
 * finishes a parent activity registered beforehand through setParentActivity, if that activity is
 * still alive. It then finishes itself and posts RedPackageInactiveEvent on the default EventBus.
 * The parent is held in a static field, so it must be set before the dialog is launched.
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

import de.greenrobot.event.EventBus;

public class RedPackageInactiveActivity extends BaseDialog {

    /**
     * Static and shared by all instances. Nothing here resets it to null, so it keeps pointing at
     * the last activity passed in until it is replaced.
     */
    private static Activity parentActivity = null;
    public static void setParentActivity(Activity pActivity)
    {
        parentActivity = pActivity;
    }

    /**
     * A marker event with no fields; subscribers react to its type alone.
     */
    public static class RedPackageInactiveEvent{}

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
                // The isFinishing check skips a parent that is already closing, and the null check
                // covers a launch without setParentActivity.
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    parentActivity.finish();
                }
                finish();
                // Posted after both finish calls, so subscribers are told once the dialog and its
                // parent have been asked to close.
                EventBus.getDefault().post(new RedPackageInactiveEvent());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.red_package_inactive_dialog_title);
        setContentView(dialogView);

        TextView tvHint = new TextView(this);
        tvHint.setText(getResources().getText(R.string.red_package_inactive_dialog_hint));
        // Reuses the logoff dialog's dimensions. The text size uses COMPLEX_UNIT_PX because
        // getDimension already returns pixels.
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
     * Shows only the single button and hides the two-button bar, so onClick sees just the
     * single-cancel id.
     */
    private void setupButtons() {
        dialogView.getSingleButton().setVisibility(View.VISIBLE);
        dialogView.getDoubleButtonBar().setVisibility(View.GONE);
        dialogView.getSingleButton().setText(R.string.red_package_inactive_dialog_cancel_btn_text);
        dialogView.getSingleButton().setOnClickListener(this);
    }

}
