/*
 * Asks whether to turn post-paid mode on. The positive button writes flag 1, the negative writes
 * flag 2 and closes at once, and the close button only logs and closes; when the choice changes
 * the current state, notifications are refreshed and a sync is forced. After a positive click,
 * PostPaidSetHandler shows a spinner for two seconds, then dismisses or, when the write failed,
 * restores the dialog with a retry toast. The hint pointing to settings appears only when the
 * Intent does not mark the dialog as opened from settings.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.iflytek.mobiwallet.R;

public class PostPaidSetDialog extends PostPaidBaseDialog {
    /**
     * Inflated in createContentView during initViews; message 1 and onStop both depend on it.
     */
    private LinearLayout loadingView;

    private Handler handler;
    /**
     * Outcome of the last setPostPaidFlag call, checked by message 2.
     */
    private boolean switchSuccess = false;

    public PostPaidSetDialog(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Bound to the thread running onCreate, which sends and handles the spinner messages.
        handler = new PostPaidSetHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the spinner animation whether or not it was started.
        stopLoadingAnimation(loadingView);
    }

    @Override
    protected void initViews() {
        // The content is added before setContentView and before initDialogViews looks up the hint
        // view.
        dialogView.getContentLayout().addView(createContentView());
        dialogView.getTitleView().setText(context.getResources()
                .getString(R.string.post_paid_set_dlg_title_text));
        setContentView(dialogView);
        initDialogViews();
    }

    @Override
    protected void initData() {
        // Routes all three buttons to onClick.
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
        dialogView.getCloseButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppLog.logInfo("PostPaidSetDlgActivity", "methodName: onClick info: [id = " + v.getId()
                + "]");
        int id = v.getId();
        // Read before any flag is written, since setPostPaidFlag changes what isPostPaid returns;
        // comparing against it makes the sync run only on a real change.
        Boolean isPostPaidAccountOld = AccountManager.isPostPaid();
        if (dialogView.getNegativeButton().getId() == id) {
            // Declining dismisses immediately without the spinner, so a failed write here shows no
            // toast.
            switchSuccess = AccountManager.setPostPaidFlag(2);
            if (isPostPaidAccountOld) {
                disablePostPaid();
            }
            logNo();
            dismiss();
        } else if (dialogView.getPositiveButton().getId() == id) {
            // Example: a non-post-paid account taps confirm, the flag becomes 1, notifications
            // refresh, a sync is forced, and the spinner shows.
            switchSuccess = AccountManager.setPostPaidFlag(1);
            if (!isPostPaidAccountOld) {
                disablePostPaid();
            }
            logYes();
            handler.sendEmptyMessage(1);
        } else if (dialogView.getCloseButton().getId() == id) {
            logClose();
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建DialogContentView
     *
     * @return Dialog内容ContentView
     */
    private View createContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.view_dlg_set_post_paid, null);

        // Also builds the spinner layout that the handler and onStop use later.
        loadingView = (LinearLayout) layoutInflater.inflate(R.layout.view_dlg_set_post_paid_waiting, null);
        return contentView;
    }

    private void initDialogViews() {
        AppLog.logInfo("PostPaidSetDlgActivity", "methodName: initView info: start");
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getButtonBar().setVisibility(View.VISIBLE);
        dialogView.getCloseButton().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setText(R.string.manual_set_comfirm_btn_text);
        dialogView.getNegativeButton().setText(R.string.post_paid_set_dlg_cancel);
        dialogView.getPositiveButton().setText(R.string.post_paid_set_dlg_comfirm);

        boolean isFromSetting = getIntent().getBooleanExtra(
                "EXTRA_DATA_FROM_SETTING", false);
        if (isFromSetting) {
            dialogView.findViewById(R.id.tv_hint_to_setting_activity).setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.tv_hint_to_setting_activity).setVisibility(View.VISIBLE);
        }
        AppLog.logInfo("PostPaidSetDlgActivity", "methodName: initView info: end");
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

    class PostPaidSetHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                setContentView(loadingView);
                startLoadingAnimation(loadingView);
                handler.sendEmptyMessageDelayed(2, 2000);

            } else if (2 == msg.what) {
                // On failure the dialog view returns with a toast instead of closing, so the user
                // can try again.
                if (!switchSuccess) {
                    setContentView(dialogView);
                    switchSuccess = true;
                    ToastUtil.showToast(context, "切换失败请重试");
                } else {
                    dismiss();
                }
            }
        }
    }

}
