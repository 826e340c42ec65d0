/*
 * Runs the update dialog in one of two modes picked by the launch_type extra: 1 shows the saved
 * update info at once, and 0 first shows a loading state and asks VersionAdapter to check for a
 * new version. Check results and errors arrive through the UpdateListener callbacks, become
 * handler messages and reach onBlcResult on the handler's thread. There a ten-second timeout
 * message is cancelled and the dialog switches to the update prompt or an error, or closes. Button
 * taps start the download, close the dialog and report the choice. finish posts a force-close
 * event when the update is mandatory, and EventBus events from elsewhere can also close the
 * dialog.
 */
package com.iflytek.mobiwallet.business.versionupdate.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.fee.data.WalletQueryData;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobi.ui.activity.ForceCloseEvent;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateInfo;
import com.iflytek.mobiwallet.base.blc.operation.entities.UpdateType;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.SettingsManager;
import unnamed.BlcServiceHelper;
import unnamed.ConnectionManager2;
import unnamed.DensityUtil;
import unnamed.EventAdapter;
import de.greenrobot.event.EventBus;
import unnamed.GuardLogger;
import unnamed.LoadingDialog;
import unnamed.MoneyDistributor;
import unnamed.NotificationIds;
import unnamed.TimeUtil;
import unnamed.ToastUtil;
import unnamed.UpdateDialogDismissEvent;
import unnamed.UpdateLogHelper;
import unnamed.UpdateNotifier;
import unnamed.UpdatePopData;
import unnamed.VersionAdapter;
import unnamed.VersionUpdateManager;

/**
 * Title: 更新对话框界面
 */
public final class UpdateDialog extends BaseUpdateDialog implements VersionAdapter.UpdateListener {
    /**
     * 启动的类型
     */
    private int launchType = 0;
    /**
     * 上一次点击的按钮
     */
    private View lastClickedButton;
    /**
     * Activity 的Context
     */
    private Context context;
    /**
     * Set first thing in finish; once it is true the handler drops every message, so late check
     * results cannot touch a closing screen.
     */
    private boolean finished = false;

    /**
     * Built in onCreate before super.onCreate, because the checking state shown from there calls
     * show on it.
     */
    private LoadingDialog loadingDialog;

    /**
     * 处理版本检测结果、检测超时和下载错误消息
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Overriding dispatchMessage instead of handleMessage sends every message through this
            // flag check; Runnables posted to this handler are not run by this override.
            if (UpdateDialog.this.finished) {
                GuardLogger.logVerbose("BaseUpdateDialog", "dispatchMessage finish flag is true");
            } else {
                switch (msg.what) {
                    // Code 1 carries a check result: arg1 and arg2 become action and result, and
                    // obj becomes the data, which is null on an error.
                    case 1:
                        GuardLogger.logVerbose("BaseUpdateDialog", "MSG_BLC_RESULT");
                        UpdateDialog.this.onBlcResult(msg.arg1, msg.arg2, msg.obj);
                        break;
                    // Code 3 is the timeout that showCheckingState queues ten seconds after the
                    // check starts. It is removed when a result arrives, in finish and in
                    // onDestroy.
                    case 3:
                        if (UpdateDialog.this.loadingDialog.isShowing()) {
                            UpdateDialog.this.loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(UpdateDialog.this.context, UpdateDialog.this.getString(R.string.tip_net_timeout_error));
                        UpdateDialog.this.finish();
                        break;
                    // arg1 is passed on as the download error code.
                    case 1220:
                        GuardLogger.logVerbose("BaseUpdateDialog", "MSG_CHECK_DOWNLOAD_ERROR");
                        UpdateDialog.this.onDownloadError(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onStop() {
        // Only delegates; BaseUpdateDialog.onStop still finishes the screen.
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // launchType, context and the loading dialog are set before super.onCreate because
        // BaseUpdateDialog.onCreate calls checkUpdateVersion at once, which reads launchType and,
        // for type 0, shows loadingDialog. A missing extra gives 0, a fresh version check.
        setTrackingEnabled(false);
        if (null != getIntent()) {
            launchType = getIntent().getIntExtra("launch_type", 0);
        }
        context = this;
        loadingDialog = new LoadingDialog(context, "\u6b63\u5728\u68c0\u6d4b\uff0c\u8bf7\u7a0d\u7b49...");
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 11) {
            this.setFinishOnTouchOutside(false);
        }
        // Matched by unregister in onDestroy; both onEventMainThread methods depend on it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        // Set before super.finish so any handler message already queued is ignored from here on.
        finished = true;
        if (downloadLayout.getVisibility() == View.VISIBLE && lastClickedButton == dialogView.getCancelButton()){
            //正在下载时点击了取消按钮
        }
        super.finish();
        // Removing the timeout keeps a queued code 3 from firing after the screen is gone.
        handler.removeMessages(3);

        //点击强制更新退出时，发送事件通知关闭应用
        if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Force)) {
            // Reached for a Force update whichever button or event called finish, so leaving a
            // mandatory update always posts ForceCloseEvent.
            GuardLogger.logVerbose("BaseUpdateDialog", "finish sendBroadcast ACTION_FORCE_CLOSE ");
            disableFinishOnForceClose();
            EventBus.getDefault().post(new ForceCloseEvent());
            reportUpdateEvent(context,
                    "FT03011", "d_btn",
                    DKeyValue.KEY_FT03011_D_RESULT.force_close.toString());
        }
        // updateInfo is never null here after onCreate, because loadUpdateInfo always creates it,
        // but its type can be null when nothing was saved. Recommend closes report normal_close,
        // and other types report nothing here.
        if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Recommend)) {
            reportUpdateEvent(context,
                    "FT03011", "d_btn",
                    DKeyValue.KEY_FT03011_D_RESULT.normal_close.toString());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuardLogger.logVerbose("BaseUpdateDialog", "onDestroy");
        handler.removeMessages(3);
        VersionAdapter.getInstance(this).setListener(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // dialogView is the base class's frame; the update body is inflated into its content
        // layout below.
        setContentView(dialogView);
        titleView = dialogView.getTitleView();
        titleView.setText(R.string.title_update);
        View body_view = getLayoutInflater().inflate(R.layout.activity_update_dlg, null);
        promptText = (TextView) body_view.findViewById(R.id.update_text_prompt);
        // ScrollTextView 的滚动方法
        promptText.setMovementMethod(ScrollingMovementMethod.getInstance());

        progressBar = (ProgressBar) body_view.findViewById(R.id.update_progress_get);
        progressTip = (TextView) body_view.findViewById(R.id.update_progress_tip);
        downloadLayout = (LinearLayout) body_view.findViewById(R.id.update_layout_download);
        downloadLenText = (TextView) body_view.findViewById(R.id.update_text_download_len);
        dialogView.getContentLayout().addView(body_view);
        // The content layout's fixed height becomes its minimum and its height becomes
        // wrap_content, so long update text grows the dialog but it never shrinks below the
        // layout's size.
        ViewGroup.LayoutParams layoutParams = dialogView.getContentLayout().getLayoutParams();
        dialogView.getContentLayout().setMinimumHeight(layoutParams.height);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogView.getContentLayout().setLayoutParams(layoutParams);
        dialogView.getConfirmButton().setText(R.string.btn_confirm);
        dialogView.getCloseButton().setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);

        progressBackground = (ImageView) body_view.findViewById(R.id.update_progressbar_background);
        progressImage = (ImageView) body_view.findViewById(R.id.update_progress);

        RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(this, 20.0));
        // -1 is RelativeLayout.TRUE, so the full-width, 20 dp high background is pinned to the
        // parent's top-left corner.
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        relativeLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        progressBackground.setLayoutParams(relativeLayoutLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // The single button appears in the checking and error states, where it only closes the
        // dialog.
        if (v == dialogView.getSingleButton()) {
            finish();
        } else if (v == dialogView.getConfirmButton()) {
            // 点击更新
            if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Force)) {
                reportUpdateEvent(context,
                        "FT03011", "d_btn",
                        DKeyValue.KEY_FT03011_D_RESULT.force_update.toString());
            }
            if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Recommend)) {
                reportUpdateEvent(context,
                        "FT03011", "d_btn",
                        DKeyValue.KEY_FT03011_D_RESULT.normal_update.toString());
            }
            // The choice is reported before the connection check, so a tap while offline is still
            // counted while the dialog stays open with a toast.
            if (ConnectionManager2.getInstance(context).isConnected()) {
                String url = updateInfo.getDownloadUrl();
                VersionUpdateManager.getInstance(context).handleVersionUpdate(url, DKeyValue.KEY_17002_D_UPDATE_FROM.update_dialog);
                finish();
            } else {
                ToastUtil.showToast(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5");
            }
        } else if (v == dialogView.getCancelButton()) {
            // 点击取消或退出
            lastClickedButton = dialogView.getCancelButton();
            // The button is recorded just above for finish to compare against; the pending update
            // notification is then cancelled.
            UpdateNotifier.cancelNotification(context, NotificationIds.notificationTypeId);
            // This detail string differs from the one onEventMainThread acts on, so this dialog's
            // own event handler ignores it.
            EventBus.getDefault().post(new UpdatePopData("CLOSE_UPDATE_POP_WINDOW", null)); //发送通知关闭更新弹窗
            finish();

            // These reports run after finish has already begun closing; for a Force update finish
            // has by then posted the force-close event and reported force_close itself.
            if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Force)) {
                reportUpdateEvent(context,
                        "FT03011", "d_btn",
                        DKeyValue.KEY_FT03011_D_RESULT.force_close.toString());
            }
            if (updateInfo.getUpdateType() != null && updateInfo.getUpdateType().equals(UpdateType.Recommend)) {
                reportUpdateEvent(context,
                        "FT03011", "d_btn",
                        DKeyValue.KEY_FT03011_D_RESULT.normal_cancel.toString());
            }

        } else if (v == dialogView.getCloseButton()) {
            finish();
        }
    }

    /**
     * 显示版本检查等待界面
     */
    private void showCheckingState() {
        // The whole dlg_layout body is hidden while the loading dialog shows, and onBlcResult
        // makes it visible again.
        titleView.setText(R.string.tip_get_version);
        promptText.setVisibility(View.GONE);
        dialogView.getCloseButton().setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressTip.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        dialogView.getButtonLayout().setVisibility(View.GONE);
        dialogView.getSingleButton().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setText(R.string.btn_cancel);
        findViewById(R.id.dlg_layout).setVisibility(View.GONE);
        loadingDialog.show();
        // 1000 * 10 = 10,000 ms; if no result has arrived by then, code 3 shows a timeout toast
        // and finishes.
        Message timeOutMsg = handler.obtainMessage(3);
        handler.sendMessageDelayed(timeOutMsg, 1000 * 10); //检测10秒
    }

    /**
     * 显示需要更新提示UI
     */
    private void showNeedUpdateUi() {
        this.titleView.setText(R.string.title_update);
        promptText.setVisibility(View.VISIBLE);
        String updateDetail = updateInfo.getUpdateDetail();
        // This local String shadows the field, so below this point plain updateInfo is the short
        // info text and this.updateInfo is the whole object.
        String updateInfo = this.updateInfo.getUpdateInfo();

        String textPrompt;

        /** 更新内容提示 */

        if (!TextUtils.isEmpty(updateDetail)) {

            try {
                // "###" acts as a line separator in the detail text, so "Faster###Fixes" becomes
                // the two lines "Faster" and "Fixes".
                textPrompt = updateDetail.replaceAll("###", "\n");
            } catch (Exception e) {
                GuardLogger.logWarn("BaseUpdateDialog", e.getMessage());
                textPrompt = this.updateInfo.getUpdateInfo();
            }

        } else {
            // With no detail text, a Force update always uses the fixed head plus tail strings and
            // ignores the info text. Other types prefer the info text and fall back to the
            // recommend strings.
            if (this.updateInfo.getUpdateType() == UpdateType.Force) {
                textPrompt = getString(R.string.tip_force_update_head)
                        + getString(R.string.tip_force_update_tail);
            } else {// 非强制更新
                if (!TextUtils.isEmpty(updateInfo)) {
                    textPrompt = updateInfo;
                } else {
                    textPrompt = getString(R.string.tip_recommand_update_head)
                            + getString(R.string.tip_recommand_update_tail);
                }
            }
        }
        promptText.setText(textPrompt);
        progressBar.setVisibility(View.GONE);
        progressTip.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        // Replaces the title set at the top of this method, so title_need_update is what shows.
        titleView.setText(R.string.title_need_update);
        dialogView.getButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getSingleButton().setVisibility(View.GONE);
        dialogView.getConfirmButton().setText(R.string.btn_update);
        dialogView.getCloseButton().setVisibility(View.VISIBLE);
        dialogView.getCancelButton().setText("\u4e0d\u66f4\u65b0");

        // 强制更新.点击按钮文字修改为退出.
        boolean isForceUpdate = (this.updateInfo.getUpdateType() == UpdateType.Force);
        if (isForceUpdate) {
            // For a Force update the cancel button uses the exit string; pressing it still goes
            // through finish, which posts the force-close event.
            dialogView.getCancelButton().setText((R.string.exit));
        }

        //uba上传更新对话框显示渠道
        String from = getIntent().getStringExtra("EXTRA_KEY_FROM");
        // The extra holds an enum constant name. An unknown name throws IllegalArgumentException,
        // which is only logged so the prompt still shows, and a missing extra logs nothing.
        if (!TextUtils.isEmpty(from)) {
            try {
                DKeyValue.KEY_FT17001_D_UPDATE_SHOW fromType = DKeyValue.KEY_FT17001_D_UPDATE_SHOW.valueOf(from);
                //uba上传更新对话框显示渠道
                UpdateLogHelper.logUpdateShow(this, fromType);
            } catch (IllegalArgumentException ex) {
                GuardLogger.logWarn("BaseUpdateDialog", "methodName:needUpdateUI info: " + ex);
            }
        }
    }

    @Override
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        // Sending through the handler moves listener callbacks onto the thread that created it and
        // puts them behind the finished check.
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    protected String getDownloadUrl() {
        return (updateInfo != null) ? updateInfo.getDownloadUrl() : null;
    }

    @Override
    protected void checkUpdateVersion() {
        GuardLogger.logVerbose("BaseUpdateDialog", "checkUpdateVersion type = " + launchType);
        // A launch_type other than 0 or 1 leaves the views as they are.
        if (1 == launchType) { // 需要更新
            showNeedUpdateUi();
        } else if (launchType == 0) { // 检查版本更新
            showCheckingState();
            // This dialog is the listener, and onDestroy clears it so a late result does not call
            // back into a destroyed screen.
            VersionAdapter.getInstance(context).checkVersion(0, this, false);
        }
    }

    /**
     * 接收全局变量更新事件
     */
    public void onEventMainThread(UpdatePopData event) {
        GuardLogger.logVerbose("BaseUpdateDialog", "VersionUpdatePopViewEvent");

        //收到关闭普通更新弹窗事件时，关闭弹窗
        if (!TextUtils.isEmpty(event.getUpdateDetail())
                && event.getUpdateDetail().equals("CLOSE_UPDATE_NOMAL_WINDOW_EVENT")) {
            // Only the detail string posted by the notification's download action closes this
            // dialog; other UpdatePopData events are ignored.
            finish();
        }
    }

    /**
     * 接收全局变量更新对话框消失事件
     */
    public void onEventMainThread(UpdateDialogDismissEvent event) {
        GuardLogger.logVerbose("BaseUpdateDialog", "UpdateDialogDismissEvent");

        finish();
    }

    @Override
    protected void loadUpdateInfo() {
        // A new object is always created, so updateInfo is never null afterwards. The six fields
        // are copied from VersionAdapter's saved info; with none saved every field keeps its
        // default and the type stays null.
        updateInfo = new UpdateInfo();
        UpdateInfo savedUpdateInfo = VersionAdapter.getInstance(getApplicationContext()).getUpdateInfo();
        if (null != savedUpdateInfo) {
            updateInfo.setDownloadUrl(savedUpdateInfo.getDownloadUrl());
            updateInfo.setUpdateType(savedUpdateInfo.getUpdateType());
            updateInfo.setUpdateInfo(savedUpdateInfo.getUpdateInfo());
            updateInfo.setUpdateDetail(savedUpdateInfo.getUpdateDetail());
            updateInfo.setUpdateShowId(savedUpdateInfo.getUpdateShowId());
            updateInfo.setUpdateVersion(savedUpdateInfo.getUpdateVersion());
        }
    }

    @Override
    protected void onBlcResult(int action, int result, Object data) {
        // action and result are not read; only data decides the outcome.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        handler.removeMessages(3);
        //BLC请求返回成功
        if (null != data && data instanceof UpdateInfo) {
            this.updateInfo = (UpdateInfo) data;
            // An update is offered only when the type is not NoNeed and a download URL exists;
            // otherwise the screen closes with a toast.
            if (UpdateType.NoNeed != updateInfo.getUpdateType() && null != getDownloadUrl()) {

                //是否展示状态通知栏
                long intervalTime = System.currentTimeMillis() - SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.LAST_CHECK_UPDATE_NEED_TIME", 0);
                boolean showNotification = false;
                //距上次记录时间不足24小时不展示
                if (TimeUtil.isWithinInterval(System.currentTimeMillis(), SettingsManager.getInstance().getLong("com.iflytek.mobiwallet.LAST_CHECK_UPDATE_NEED_TIME", 0), 24 * 60 * 60 * 1000)) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }

                if (showNotification) {
                    if (BlcServiceHelper.enabled) {
                        VersionUpdateManager.getInstance(context).showUpdateNotification(updateInfo.getUpdateDetail(), updateInfo.getUpdateVersion(), updateInfo.getDownloadUrl());
                    }
                }
                // Undoes the hiding done by showCheckingState before the prompt is drawn.
                findViewById(R.id.dlg_layout).setVisibility(View.VISIBLE);
                // 发现新版本
                showNeedUpdateUi();
            } else {
                // 已经是最新了
                finish();
                ToastUtil.showToast(context, "\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
            }

        } else {
            // Made visible again so the error text and confirm button can be seen.
            findViewById(R.id.dlg_layout).setVisibility(View.VISIBLE);
            // BLC请求返回失败
            showError(getString(R.string.tip_net_timeout_error));
        }
    }

    @Override
    protected void showError(String errorContent) {
        // The loading dialog may still be up when an error is shown, so it is dismissed before the
        // base class changes the views.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.showError(errorContent);
    }

    @Override
    public void onVersionCheckResult(UpdateInfo updateInfo) {
        GuardLogger.logVerbose("BaseUpdateDialog", "onVersionCheckResult");
        // Results and errors both use code 1; only whether obj holds an UpdateInfo tells them
        // apart in onBlcResult.
        postMessage(1, 0, 0, updateInfo);
    }

    @Override
    public void onVersionCheckError(int errorCode) {
        GuardLogger.logVerbose("BaseUpdateDialog", "onVerionCheckError | errorCode = " + errorCode);
        // The error code travels as arg1, which onBlcResult receives as action and does not read.
        postMessage(1, errorCode, 0, null);
    }

    /***
     * 上报更新相关事件
     */
    private static void reportUpdateEvent(Context context,
                                          String dropKey, String dKey,
                                          String dKeyValue) {
        // With no account, or no wallet data for it, d_main_state is result_null.
        AccountData account = AccountManager.readAccount();
        WalletQueryData data = null;
        if (null != account) {
            data = MoneyDistributor.getInstance().getWalletQueryData(account.getUserId());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(dKey, dKeyValue);
        if (data == null) {
            params.put("d_main_state",
                    DKeyValue.KEY_FT03001_D_STATE.result_null.toString());
        } else {
            // Buckets the remaining balance: -0.5 gives result_used_up, 15.0 or more gives
            // more_than_15, and anything from 0 to 14.99 gives left_15_0.
            double totalAmount = data.getLeftWallet();
            if (totalAmount < 0d) {
                params.put("d_main_state",
                        DKeyValue.KEY_FT03001_D_STATE.result_used_up.toString());
            } else if (totalAmount >= 15d) {
                params.put("d_main_state",
                        DKeyValue.KEY_FT03001_D_STATE.more_than_15.toString());
            } else {
                params.put("d_main_state",
                        DKeyValue.KEY_FT03001_D_STATE.left_15_0.toString());
            }
        }

        // The one dKey entry and d_main_state are reported under the dropKey event id.
        EventAdapter.reportWithParams(context, dropKey, params);
    }
}
