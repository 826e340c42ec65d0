/*
 * A two-button exit confirmation that cannot be dismissed by back or an outside touch. The
 * left-button id closes only this dialog, leaving the caller running. The right-button id also
 * finishes the parent activity registered through setParentActivity, if it is still alive. The
 * parent is kept in a static field, so it must be set before launch.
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

public class SpringFestivalExitDialogActivity extends BaseDialog {

    /**
     * Shared by all instances and never cleared here. It stays set to the last activity
     * registered.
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
            case R.id.dlg_foot_bar_left_btn:
                // Closes only the dialog, returning the user to whatever is underneath.
                finish();
                break;
            case R.id.dlg_foot_bar_right_btn:
                // Finishes the parent first, skipping it when none was registered or it is already
                // finishing. The dialog then finishes too, closing both.
                if (parentActivity != null && !parentActivity.isFinishing())
                    parentActivity.finish();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.red_package_exit_dialog_title);
        setContentView(dialogView);

        TextView tvHint = new TextView(this);
        tvHint.setText(getResources().getText(R.string.red_package_exit_dialog_hint));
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
     * Uses the two-button bar. Both buttons go to onClick, which tells them apart by view id.
     */
    private void setupButtons() {
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);
        dialogView.getConfirmButton().setText(R.string.red_package_exit_dialog_comfirm_btn_text);
        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCancelButton().setText(R.string.red_package_exit_dialog_cancel_btn_text);
        dialogView.getCancelButton().setOnClickListener(this);
    }

}
