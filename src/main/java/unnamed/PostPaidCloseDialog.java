/*
 * Confirms turning post-paid mode off. Confirming writes flag 2 through AccountManager, refreshes
 * notifications and forces a server sync when the account was post-paid, then the handler shows a
 * spinner view for two seconds before either dismissing or, if the flag write failed, restoring
 * the dialog with a retry toast. Cancel and back only log and close. The click handler and
 * PostPaidCloseHandler share switchSuccess and loadingView, and initViews must have built
 * loadingView before any message arrives or onStop runs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.mobiwallet.R;

public class PostPaidCloseDialog extends PostPaidBaseDialog {

    /**
     * Spinner layout inflated in initViews and swapped in as the content while the switch is shown
     * as in progress.
     */
    private LinearLayout loadingView;
    private Handler handler;
    /**
     * Result of the last setPostPaidFlag call, read two seconds later by message 2.
     */
    private boolean switchSuccess = false;

    public PostPaidCloseDialog(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps cannot dismiss it, so only the buttons or back close it.
        setCanceledOnTouchOutside(false);
        // Created here so the spinner messages are handled on the thread running onCreate.
        handler = new PostPaidCloseHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopLoadingAnimation(loadingView);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_foot_bar_left_btn:
                logNo();
                dismiss();
                break;
            case R.id.dlg_foot_bar_right_btn:
                // Captured before setPostPaidFlag(2), because afterwards isPostPaid would read
                // flag 2 and report false.
                Boolean isPostPaidAccountOld = AccountManager.isPostPaid();
                switchSuccess = AccountManager.setPostPaidFlag(2);
                // The refresh and forced sync happen only on a real change from post-paid to not
                // post-paid.
                if (isPostPaidAccountOld) {
                    disablePostPaid();
                }
                logYes();
                // Message 1 shows the spinner and schedules message 2 for the outcome check.
                handler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logClose();
        }
        // Back is logged as a close and then left to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initViews() {
        // 等待view
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingView = (LinearLayout) layoutInflater.inflate(
                R.layout.view_dlg_set_post_paid_waiting, null);
        TextView text = (TextView) loadingView.findViewById(R.id.show_text);
        text.setText("正在关闭后付费模式");

        dialogView.getTitleView().setText(R.string.post_paid_set_dlg_title_text);
        setContentView(dialogView);

        TextView tvHint = new TextView(context);
        tvHint.setText(context.getResources().getText(R.string.Post_paid_cancel_context));
        // Left and right padding share one dimension, top and bottom another.
        tvHint.setPadding((int) context.getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_top),
                (int) context.getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_left),
                (int) context.getResources()
                        .getDimension(R.dimen.logoff_dialog_margin_top)
        );
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
        tvHint.setTextColor(context.getResources().getColor(R.color.logoff_dialog_hint_text_color));
        dialogView.getContentLayout().addView(tvHint);

        setupButtons();
    }

    /**
     * Switches from the single-button layout to the two-button bar and routes both clicks to
     * onClick.
     */
    private void setupButtons() {
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getButtonBar().setVisibility(View.VISIBLE);
        dialogView.getPositiveButton().setText(R.string.logoff_confirm_dialog_comfirm_btn_text);
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setText(R.string.logoff_confirm_dialog_cancel_btn_text);
        dialogView.getNegativeButton().setOnClickListener(this);
    }


    /**
     * 刷新通知并立即同步后付费标记
     */
    private void disablePostPaid() {
        NotificationRefreshController.getInstance(context).refresh();
        AccountManager.syncPostPaidFlag(context, true);
    }

    /**
     * 开始Loading View动画
     */
    private void startLoadingAnimation(View loadingView) {
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        loadingView.findViewById(R.id.iv_loading).startAnimation(loadingAnim);
    }

    /**
     * 停止Loading View的动画
     */
    private void stopLoadingAnimation(View loadingView) {
        loadingView.findViewById(R.id.iv_loading).clearAnimation();
    }

    class PostPaidCloseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // 显示Loading
                setContentView(loadingView);
                startLoadingAnimation(loadingView);

                // Fixed two-second display, however long the switch took.
                handler.sendEmptyMessageDelayed(2, 2000);

            } else if (2 == msg.what) {
                // switchSuccess is set back to true after showing the failure; the next confirm
                // click overwrites it anyway.
                if (!switchSuccess) {// 切换失败
                    setContentView(dialogView);
                    switchSuccess = true;
                    ToastUtil.showToast(context, "切换失败请重试");
                } else { // 隐藏Loading
                    dismiss();
                }
            }
        }
    }
}
