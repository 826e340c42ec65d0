/*
 * Modal dialog that OfflineLoginChecker shows after error code -7, with cancel and confirm
 * buttons. Both buttons run logoff, which repeats the forced-logout steps and posts a false
 * LoginStateEvent; confirm also starts the login screen by its action string. The back key is
 * consumed and outside touches are ignored, so the user must press one of the buttons to leave.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

/**
 * Description:账号退出对话框
 */
public class OfflineLogoffDialog extends SimpleDialog {

    private NotificationServiceBinder serviceBinder;

    public OfflineLogoffDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 点击对话框以外的地方不接收点击事件
        setCanceledOnTouchOutside(false);

        serviceBinder = new NotificationServiceBinder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be closed without a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按钮点击处理函数，必须实现
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消按钮被点击
            case R.id.dlg_foot_bar_left_btn:
                // logout
                logoff();
                // Cancel logs off and only closes the dialog.
                this.dismiss();
                break;

            // 确定按钮被点击
            case R.id.dlg_foot_bar_right_btn:

                logoff();
                // The login screen is started by an implicit action string, so some activity must
                // declare that action or startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("com.iflytek.mobiwallet.bussiness.login.loginAction");
                context.startActivity(intent);
                this.dismiss();

                break;

            default:
                break;
        }
    }

    /**
     * 用于初始化UI控件，必须实现
     */
    @Override
    protected void initViews() {


        // 设置标题
        dialogView.getTitleView().setText(R.string.offline_logoff_dialog_title);

        //设置对话框布局
        setContentView(dialogView);

        //设置提示语
        TextView tvHint = new TextView(context);

        // The hint gets the left margin dimension on both sides and the top margin dimension on
        // top and bottom.
        tvHint.setText(context.getResources().getText(R.string.offline_logoff_dialog_hint));
        tvHint.setPadding((int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_top),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources().getDimension(R.dimen.logoff_dialog_margin_top));
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
        tvHint.setTextColor(context.getResources().getColor(R.color.logoff_dialog_hint_text_color));
        dialogView.getContentContainer().addView(tvHint);

        setupButtons();

    }

    /**
     * 用于初始化数据，必须实现
     */
    @Override
    protected void initData() {

    }

    /**
     * 设置对话框上按钮的显示
     */
    private void setupButtons() {
        // Only the two-button bar is used, and listeners are attached here, which is why initData
        // is empty.
        dialogView.getSingleButtonBar().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);

        // 设置按钮名字
        dialogView.getRightButton().setText(R.string.offline_logoff_dialog_comfirm_btn_text);
        // 设置按钮点击监听
        dialogView.getRightButton().setOnClickListener(this);

        // 设置按钮名字
        dialogView.getLeftButton().setText(R.string.offline_logoff_dialog_cancel_btn_text);
        // 设置按钮点击监听
        dialogView.getLeftButton().setOnClickListener(this);
    }

    /**
     * 注销登录
     */
    private void logoff() {

        // Clears the session and its side effects in the same order as
        // OfflineLoginChecker.onCheckResult, then posts a false LoginStateEvent to login-state
        // subscribers.
        StatusBarFloatHelper.hideFloatWindow(context.getApplicationContext());
        SessionManager.getInstance().logout();
        NotificationRefreshController.getInstance(context).stopRefresh();

        EventBus.getDefault().post(new LoginStateEvent(false));
    }

}
