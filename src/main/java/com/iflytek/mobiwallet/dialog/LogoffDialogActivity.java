/*
 * A modal dialog that logs the user out from either of its two buttons, then routes them onward.
 * The left-button id reopens WalletQueryActivity as the root of a fresh task. The right-button id
 * starts the login screen through an implicit action. Both pass a From_Source extra. The back key
 * and outside touches are blocked, so the dialog only closes through a button. Logoff hides the
 * status-bar float window, logs the session out, stops notification refresh and posts
 * LoginStateEvent(false) on the default EventBus.
 */
package com.iflytek.mobiwallet.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.query.WalletQueryActivity;

import de.greenrobot.event.EventBus;
import unnamed.LoginStateEvent;
import unnamed.NotificationRefreshController;
import unnamed.NotificationServiceBinder;
import unnamed.SessionManager;
import unnamed.StatusBarFloatHelper;

public class LogoffDialogActivity extends BaseDialog {

    private NotificationServiceBinder logoffHelper;

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside was added in API 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setFinishOnTouchOutside(false);

        logoffHelper = new NotificationServiceBinder(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 禁止返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so the superclass never finishes the activity on
            // back.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_foot_bar_left_btn:
                // Logout runs before navigation, so the next screen starts after the session is
                // already logged out and the event already posted.
                performLogoff();
                Intent intentCancel = new Intent(LogoffDialogActivity.this, WalletQueryActivity.class);
                // NEW_TASK with CLEAR_TASK removes the activities in the existing task, leaving
                // WalletQueryActivity as its root.
                intentCancel.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentCancel.putExtra("From_Source", "From_LOGOFF_VALUE");
                startActivity(intentCancel);
                finish();
                break;
            case R.id.dlg_foot_bar_right_btn:
                performLogoff();
                // This is resolved by intent filter. If no activity declares this action,
                // startActivity throws ActivityNotFoundException after the logout has already
                // happened.
                Intent intent = new Intent("com.iflytek.mobiwallet.bussiness.login.loginAction");
                intent.putExtra("From_Source", "From_LOGOFF_VALUE");
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both buttons, so either choice leaves the user logged out and listeners notified.
     */
    private void performLogoff() {

        StatusBarFloatHelper.hideFloatWindow(getApplicationContext());
        SessionManager.getInstance().logout();

        //注销登录后停止状态栏刷新服务
        NotificationRefreshController.getInstance(getApplicationContext()).stopRefresh();

        // 通知登录状态改变
        EventBus.getDefault().post(new LoginStateEvent(false));
    }

    @Override
    protected void initViews() {
        dialogView.getTitleView().setText(R.string.logoff_dialog_title);
        setContentView(dialogView);

        // The hint view is built in code. It pads both sides with the left-margin dimension and
        // top and bottom with the top-margin dimension. The text size uses COMPLEX_UNIT_PX because
        // getDimension already returns pixels.
        TextView tvHint = new TextView(this);
        tvHint.setText(getResources().getText(R.string.logoff_dialog_hint));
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
     * Switches the base dialog to its two-button bar and routes both buttons to onClick, which
     * tells them apart by view id.
     */
    private void setupButtons() {
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);
        dialogView.getConfirmButton().setText(R.string.logoff_dialog_comfirm_btn_text);
        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCancelButton().setText(R.string.logoff_dialog_cancel_btn_text);
        dialogView.getCancelButton().setOnClickListener(this);
    }

}
