/*
 * Shows a settings screen of on/off switches and entry rows, and keeps each switch's icon and
 * label in step with a stored preference. onCreate binds the views, loads the shared on/off
 * drawables and texts, reads each stored state and draws it, then fills in the operator plan and
 * usage text; onResume re-reads the 12-hour flag and redraws the status-bar row against the
 * float-window permission. Each toggle flips its boolean field, redraws through the matching
 * update method, persists the value and, for some switches, starts or stops background work or the
 * status-bar float window. The manual-usage, plan and post-paid dialogs refresh the labels from
 * their dismiss listener or selection callback, and onActivityResult does the same for request
 * codes 1 and 3.
 */
package com.iflytek.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtil;
import com.iflytek.guardstationlib.uba.DKeyValue;
import com.iflytek.mobiflow.funintro.FunctionIntroActivity;
import com.iflytek.mobiwallet.LogoffFeatureActivity;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.walletdata.util.WalletDataUtil;
import com.iflytek.permission.system.MIUIHelper;

import unnamed.AccountManager;
import unnamed.PostPaidDialogHelper;
import unnamed.GuardLogger;
import unnamed.AppEnvironment;
import unnamed.EventAdapter;
import unnamed.AppIdChecker;
import unnamed.NotificationTaskPer24hHelper;
import unnamed.BackgroundTaskManager;
import unnamed.SettingsManager;
import unnamed.ManualSetDataDialog;
import unnamed.SmsQueryDataManager;
import unnamed.UsageSnapshot;
import unnamed.MoneyDistributor;
import unnamed.OperatorConfigManager;
import unnamed.StatusBarFloatHelper;
import unnamed.NotificationRefreshController;
import unnamed.NotificationServiceBinder;
import unnamed.PermissionChecker;

/**
 * 设置管理 Activity
 */
public class SettingManagerActivity extends LogoffFeatureActivity implements
        View.OnClickListener {

    /**
     * Created in onCreate and shut down in onDestroy, so its lifetime matches this screen.
     */
    private NotificationServiceBinder serviceHelper;

    /**
     * Plan name label, written by refreshOperatorInfo and again by the plan dialog's selection
     * callback.
     */
    private TextView planSettingText;

    /**
     * Shows usage as formatted amounts, either "used/base" or a single amount for post-paid
     * accounts; see updateManualSetText.
     */
    private TextView manualSetText;

    // 记录通知栏显示状态的变量
    private boolean notifyRemindOpen;

    private ImageView notifyRemindIcon;

    private TextView notifyRemindState;

    private RelativeLayout notifyRemindLayout;

    // 记录话费查询状态的变量
    private boolean fareCostRemindOpen;

    private ImageView phoneEndRemindIcon;

    private TextView phoneEndRemindState;

    private RelativeLayout phoneRemindLayout;

    // 记录12hour状态的变量
    private boolean query12hOpen;

    private ImageView query12hIcon;

    private TextView query12hState;

    private RelativeLayout query12hLayout;

    // 记录状态栏比例显示状态的变量
    private boolean statusShowOpen;

    private ImageView statusShowIcon;

    private TextView statusShowState;

    // 通知栏推广开关
    private boolean notificationBoardcastOpen;

    private ImageView notificationBoardcastIcon;

    private TextView notificationBoardcastState;

    private TextView postPaidState;

    private ImageView postPaidIcon;

    // 开关开启/关闭对应的背景图片
    private Drawable onDrawable;

    private Drawable offDrawable;

    /**
     * Each state label shows either openText or closeText; toggleStatusShow compares the shown
     * label with closeText to decide which way the user is switching.
     */
    private String openText;

    private String closeText;

    /**
     * Kept so that repeated taps on the manual-set row do not stack a second dialog while one is
     * still showing.
     */
    private ManualSetDataDialog activeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 取消标题
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_manager_main);
        // Created before the views are bound; onDestroy relies on this field being non-null.
        serviceHelper = new NotificationServiceBinder(this);
        // bind Views
        bindViews();
        // Must run after bindViews, because every update method it calls writes into the icon and
        // text fields that bindViews assigns.
        initStates();
        // Also needs the bound post-paid views and the drawables loaded by initStates, so it comes
        // last.
        refreshOperatorInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // finish() only asks the system to close the screen, so the event report below still runs
        // when no account is logged in.
        if (!AccountManager.isLoggedIn()) {
            finish();
        }
        EventAdapter.report(
                SettingManagerActivity.this, "FT06005");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume because the float permission can change while the user is away;
        // statusShowOpen itself is not changed here.
        updateStatusShowWithMiui();
        // A missing key reads as true, so the 12-hour query starts out enabled.
        query12hOpen = SettingsManager.getInstance().getBoolean("key_12h_sms_query", true);
        update12hQueryState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        serviceHelper.shutdown();
    }

    /**
     * 加载已用流量和月流量值
     */
    private void updateManualSetText() {
        // With no snapshot the label keeps whatever it showed before, which is the layout's text
        // on first load.
        if (MoneyDistributor.getInstance().getUsageSnapshot() != null) {
            float usedflow = MoneyDistributor.getInstance().getUsageSnapshot().getUsed();
            float baseflow = MoneyDistributor.getInstance().getUsageSnapshot().getBase();
            String flow = WalletDataUtil.formatAmount(usedflow) + "/"
                    + WalletDataUtil.formatAmount(baseflow);

            if (AccountManager.isPostPaid()) {
                // For post-paid accounts compareFee picks a single amount: 0 or -1 shows the used
                // amount alone, 1 shows the base alone, and any other result keeps the combined
                // "used/base" text. For example, a result of 1 with base 100 and used 30 shows
                // just the formatted 100.
                int traffic_stage_type = AccountManager.compareFee(
                        baseflow, usedflow);
                if (traffic_stage_type == 0 || traffic_stage_type == -1) {
                    flow = WalletDataUtil.formatAmount(usedflow);
                } else if (traffic_stage_type == 1) {
                    flow = WalletDataUtil.formatAmount(baseflow);
                }
            }

            manualSetText.setText(flow);
        }
    }

    /**
     * 运营商信息刷新
     */
    private void refreshOperatorInfo() {
        updateManualSetText();
        updatePostPaidState();
        String operatorType = AccountManager.getOperator();
        String subInfo = AccountManager.getBrand();
        String attribution = AccountManager.getAttribution();
        // An empty brand leaves the plan label untouched, but the usage and post-paid rows above
        // have already been refreshed.
        if (StringUtil.isEmpty(subInfo)) {
            return;
        }
        planSettingText.setText(OperatorConfigManager.getPlanNameForAttribution(operatorType, subInfo,
                attribution));
    }

    /**
     * 初始化变量
     */
    private void initStates() {
        // 开关图片
        onDrawable = getResources().getDrawable(R.drawable.btn_switch_on);
        offDrawable = getResources().getDrawable(R.drawable.btn_switch_off);
        // 开关关闭与开启对应的文字
        openText = getResources().getString(R.string.set_have_open);
        closeText = getResources().getString(R.string.set_have_close);

        // 通知栏提醒开关
        notifyRemindOpen = SettingsManager.getInstance().isNotifyStatusRemind();
        // Each stored state is read and then drawn at once; the drawables and texts must be loaded
        // first, because every update method uses them.
        updateNotifyRemindState();

        // 24小时话费查询
        fareCostRemindOpen = NotificationTaskPer24hHelper.isFareCostRemindOpen();
        updateFareCostRemindState();

        // 通知栏推广开关 ,运营版本显示，公版不显示
        notificationBoardcastOpen = SettingsManager.getInstance().getBoolean(
                "com.iflytek.mobiwallet.IS_NOTIFICATION_BOARDCAST", true);
        // Visibility is decided before the state is drawn; a hidden row still gets its icon and
        // label set.
        updateNotificationBoardcastVisibility();
        updateNotificationBoardcastState();

        // 状态栏开关
        statusShowOpen = StatusBarFloatHelper.isStatusShown();

        // Draws the stored flag without the permission check; onResume runs right after and
        // replaces this with the permission-aware view.
        updateStatusShowState();
    }

    /**
     * 运营版本则显示通知栏推广的开关，公版隐藏通知栏推广开关
     */
    private void updateNotificationBoardcastVisibility() {
        // The row and its divider are always shown or hidden together, so no divider is left on
        // its own.
        if (AppIdChecker.isTargetApp(
                AppEnvironment.getInstance(getApplication()))) {
            findViewById(R.id.set_notification_boardcast_layout).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.iv_divider_3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.set_notification_boardcast_layout).setVisibility(
                    View.GONE);
            findViewById(R.id.iv_divider_3).setVisibility(View.GONE);
        }
    }

    /**
     * 更新通知栏的显示状态
     */
    private void updateNotifyRemindState() {
        if (notifyRemindOpen) {
            notifyRemindIcon.setImageDrawable(onDrawable);
            notifyRemindState.setText(openText);
        } else {
            notifyRemindIcon.setImageDrawable(offDrawable);
            notifyRemindState.setText(closeText);
        }
    }

    /**
     * 如果是MIUI开关置为关闭，修改设置通知栏流量显示栏的开关状态 判断当前MIUI系统下，是否已开启悬浮通知监听功能
     * 
     */
    private void updateStatusShowWithMiui() {
        // Shows "on" only when the stored flag is true and the float permission is granted. When
        // the flag is true but permission is missing, the row reads "off" while the field stays
        // true.
        if (statusShowOpen
                && MIUIHelper.getInstance().hasFloatPermission(this)) {
            statusShowIcon.setImageDrawable(onDrawable);
            statusShowState.setText(openText);
        } else {
            statusShowIcon.setImageDrawable(offDrawable);
            statusShowState.setText(closeText);
        }
    }

    /**
     * 更新12H提醒的显示状态
     */
    private void update12hQueryState() {
        if (query12hOpen) {
            query12hIcon.setImageDrawable(onDrawable);
            query12hState.setText(openText);
        } else {
            query12hIcon.setImageDrawable(offDrawable);
            query12hState.setText(closeText);
        }
    }

    /**
     * 更新流量占比显示状态
     */
    private void updateStatusShowState() {
        if (statusShowOpen) {
            statusShowIcon.setImageDrawable(onDrawable);
            statusShowState.setText(openText);
        } else {
            statusShowIcon.setImageDrawable(offDrawable);
            statusShowState.setText(closeText);
        }
    }

    /**
     * 更新通知栏推广状态的显示
     */
    private void updateNotificationBoardcastState() {
        if (notificationBoardcastOpen) {
            notificationBoardcastIcon.setImageDrawable(onDrawable);
            notificationBoardcastState.setText(openText);
        } else {
            notificationBoardcastIcon.setImageDrawable(offDrawable);
            notificationBoardcastState.setText(closeText);
        }
    }

    /**
     * 更新话费查询状态的显示
     */
    private void updateFareCostRemindState() {
        if (fareCostRemindOpen) {
            phoneEndRemindIcon.setImageDrawable(onDrawable);
            phoneEndRemindState.setText(openText);
        } else {
            phoneEndRemindIcon.setImageDrawable(offDrawable);
            phoneEndRemindState.setText(closeText);
        }
    }

    /**
     * 后付费状态的显示
     */
    private void updatePostPaidState() {
        // Unlike the other switches, this state is read from the account each time rather than
        // kept in a field.
        boolean isPostPadiAccount = AccountManager.isPostPaid();
        if (isPostPadiAccount) {
            postPaidIcon.setImageDrawable(onDrawable);
            postPaidState.setText(openText);
            // 后付费关闭通知栏显示
            findViewById(R.id.set_status_rl).setVisibility(View.GONE);
            findViewById(R.id.iv_divider_2).setVisibility(View.GONE);
        } else {
            postPaidIcon.setImageDrawable(offDrawable);
            postPaidState.setText(closeText);
            // 后付费状态需要显示通知栏显示开关
            findViewById(R.id.set_status_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_divider_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上传FT06001事件，toggleNotifyRemind中调用
     * 
     * @param bInit
     *            该开关之前的状态
     */
    private void reportFT06001Result(boolean bInit) {
        DKeyValue.KEY_FT06001_D_RESULT d_result;
        // The argument is the state before the toggle, so true (was on) reports off, the new
        // state.
        if (bInit) {
            d_result = DKeyValue.KEY_FT06001_D_RESULT.off;
        } else {
            d_result = DKeyValue.KEY_FT06001_D_RESULT.on;
        }
        EventAdapter.reportWithParam(this,
                "FT06001", "d_result", d_result.toString());
    }

    /**
     * 上传FT06002事件，toggleStatusShow中调用
     * 
     * @param bInit
     *            该开关切换后的状态
     */
    private void reportFT06002Result(boolean bInit) {
        DKeyValue.KEY_FT06002_D_RESULT d_result;
        // Unlike the FT06001 and FT06004 reports, the argument here is the state after the toggle,
        // so true reports on.
        if (bInit) {
            d_result = DKeyValue.KEY_FT06002_D_RESULT.on;
        } else {
            d_result = DKeyValue.KEY_FT06002_D_RESULT.off;
        }
        EventAdapter.reportWithParam(this,
                "FT06002", "d_result", d_result.toString());
    }

    /**
     * 上传FT06004事件，toggleFareCostRemind中调用
     * 
     * @param bInit
     *            该开关之前的状态
     */
    private void reportFT06004Result(boolean bInit) {
        DKeyValue.KEY_FT06004_D_RESULT d_result;
        // As with FT06001, the pre-toggle value is inverted to report the new state.
        if (bInit) {
            d_result = DKeyValue.KEY_FT06004_D_RESULT.off;
        } else {
            d_result = DKeyValue.KEY_FT06004_D_RESULT.on;
        }
        EventAdapter.reportWithParam(this,
                "FT06004", "d_result", d_result.toString());
    }

    /**
     * bind Views
     */
    private void bindViews() {

        findViewById(R.id.set_manual_set).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.set_plan_setting).setOnClickListener(this);
        findViewById(R.id.fun_des).setOnClickListener(this);
        // 后付费开关
        findViewById(R.id.set_post_paid_rl).setOnClickListener(this);
        planSettingText = (TextView) findViewById(R.id.set_plan_setting_text);
        manualSetText = (TextView) findViewById(R.id.set_manul_set_text);

        notifyRemindIcon = (ImageView) findViewById(R.id.set_notify_remind);
        phoneEndRemindIcon = (ImageView) findViewById(R.id.set_phone_end_remind);
        notifyRemindState = (TextView) findViewById(R.id.set_notify_remind_state);
        phoneEndRemindState = (TextView) findViewById(R.id.set_phone_end_remind_state);

        query12hIcon = (ImageView) findViewById(R.id.set_12h_query_iv);
        query12hState = (TextView) findViewById(R.id.set_12h_query_state);

        statusShowIcon = (ImageView) findViewById(R.id.set_status_show);
        statusShowState = (TextView) findViewById(R.id.set_status_show_state);
        findViewById(R.id.set_status_rl).setOnClickListener(this);

        notificationBoardcastIcon = (ImageView) findViewById(R.id.set_notification_boardcast_iv);
        notificationBoardcastState = (TextView) findViewById(R.id.set_notification_boardcast_state_tv);
        findViewById(R.id.set_notification_boardcast_layout).setOnClickListener(
                this);

        query12hLayout = (RelativeLayout) findViewById(R.id.set_12h_query_rl);
        query12hLayout.setOnClickListener(this);

        notifyRemindLayout = (RelativeLayout) findViewById(R.id.set_notify_rl);
        notifyRemindLayout.setOnClickListener(this);

        phoneRemindLayout = (RelativeLayout) findViewById(R.id.set_phone_rl);
        phoneRemindLayout.setOnClickListener(this);

        // An operator string that contains this escaped substring hides the 12-hour query row and
        // its line. This method only hides them; the plan callback in openPlanSetting can show
        // them again.
        if (!TextUtils.isEmpty(AccountManager.getOperator())
                && AccountManager.getOperator().contains("\u79fb\u52a8")) {
            query12hLayout.setVisibility(View.GONE);
            findViewById(R.id.set_12h_query_line).setVisibility(View.GONE);
        }
        postPaidIcon = (ImageView) findViewById(R.id.set_post_paid_iv);
        postPaidState = (TextView) findViewById(R.id.set_post_paid_state);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the same code that openPostPaidSetting passes to showPostPaidDialog.
        switch (requestCode) {
            // 手动设置流量
            case 1:
                updateManualSetText();
                break;
            // 后付费
            case 3:
                updatePostPaidState();
                updateManualSetText();
                // A post-paid account hides the float window. Otherwise applyFlowRemind(true)
                // redraws it, but only if statusShowOpen is set.
                if (AccountManager.isPostPaid()) {
                    applyFlowRemind(false);
                } else {
                    applyFlowRemind(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view without a case here are ignored.
        switch (v.getId()) {
            case R.id.return_btn:
                finishActivity();
                break;
            case R.id.set_notify_rl:
                toggleNotifyRemind();
                break;
            case R.id.set_status_rl:
                toggleStatusShow();
                break;
            case R.id.set_phone_rl:
                toggleFareCostRemind();
                break;
            case R.id.set_notification_boardcast_layout:
                toggleNotificationBoardcast();
                break;
            case R.id.set_post_paid_rl:
                openPostPaidSetting();
                break;
            case R.id.set_manual_set:
                openManualSet();
                break;
            case R.id.set_12h_query_rl:
                toggle12hQuery();
                break;
            case R.id.set_plan_setting:
                openPlanSetting();
                break;
            case R.id.fun_des:
                openFunctionIntro();
                break;
        }
    }

    /**
     * 打开新功能介绍界面
     */
    private void openFunctionIntro() {
        Intent intent = new Intent(this, FunctionIntroActivity.class);
        startActivity(intent);
    }

    private void openPlanSetting() {
        SmsQueryDataManager.openPlanDialog(this,
                new SmsQueryDataManager.PlanSelectedListener() {
                    @Override
                    public void onPlanSelected() {
                        String operatorType = AccountManager.getOperator();
                        String subInfo = AccountManager.getBrand();
                        String attribution = AccountManager.getAttribution();
                        // Reads the operator, brand and attribution again after a plan is chosen,
                        // so the label shows the new selection.
                        planSettingText.setText(OperatorConfigManager.getPlanNameForAttribution(operatorType,
                                subInfo, attribution));
                        // Unlike bindViews, this sets visibility both ways, since a new plan can
                        // change the operator and the row may need to come back.
                        if (!TextUtils.isEmpty(AccountManager.getOperator())
                                && AccountManager.getOperator().contains("\u79fb\u52a8")) {
                            // 隐藏
                            query12hLayout.setVisibility(View.GONE);
                            findViewById(R.id.set_12h_query_line).setVisibility(View.GONE);
                        } else {
                            query12hLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.set_12h_query_line).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 关闭界面
     */
    private void finishActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen and still falls through to the superclass handler below.
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void toggle12hQuery() {
        // The flag is persisted before the task manager is asked to update the 12-hour SMS query
        // task.
        query12hOpen = !query12hOpen;
        update12hQueryState();
        SettingsManager.getInstance().putBoolean("key_12h_sms_query", query12hOpen);
        BackgroundTaskManager.getInstance(this).update12hSmsQueryTask();
    }

    /**
     * 状态栏显示流量占比开关
     */
    private void toggleStatusShow() {
        // Flipped first, so the permission check below can undo it.
        statusShowOpen = !statusShowOpen;
        // UI显示状态与措施状态不一致时，只判断miui手机权限，关闭开关除外
        if (closeText.equals(statusShowState.getText()))
        {
            if (!PermissionChecker.preHandleFloatWindowPermission(this,
                    getString(R.string.set_status_show_text)))
            {
                statusShowOpen = !statusShowOpen;
                return;
            }
        }
       
        updateStatusShowState();
        // Shows or hides the float window to match the new state, then saves the flag and reports
        // the new state.
        applyFlowRemind(statusShowOpen);
        // 保存开关状态
        StatusBarFloatHelper.setStatusShown(statusShowOpen);
        reportFT06002Result(statusShowOpen);
    }

    /**
     * 通知栏显示开关
     */
    private void toggleNotificationBoardcast() {
        // Flips the flag, redraws it and saves it under the key that initStates reads.
        notificationBoardcastOpen = !notificationBoardcastOpen;
        updateNotificationBoardcastState();
        SettingsManager.getInstance().putBoolean(
                "com.iflytek.mobiwallet.IS_NOTIFICATION_BOARDCAST", notificationBoardcastOpen);
    }

    /**
     * 通知栏提醒开关
     */
    private void toggleNotifyRemind() {
        // Reports before toggling because the report inverts the pre-toggle value; swapping these
        // two calls would send the opposite result.
        reportFT06001Result(notifyRemindOpen);
        applyNotifyRemindToggle();
    }

    /**
     * 切换通知栏提醒开关并保存
     */
    private void applyNotifyRemindToggle() {
        notifyRemindOpen = !notifyRemindOpen;
        updateNotifyRemindState();
        SettingsManager.getInstance().setNotifyStatusRemind(notifyRemindOpen);
        // Starts or stops notification refreshing so it matches the switch that was just saved.
        setNotifyServiceRunning(notifyRemindOpen);
    }

    /**
     * 话费查询开关
     */
    private void toggleFareCostRemind() {
        // As in toggleNotifyRemind, the report must read the value before it is flipped.
        reportFT06004Result(fareCostRemindOpen);
        fareCostRemindOpen = !fareCostRemindOpen;
        updateFareCostRemindState();
        // The new state is saved before updateTask is called for the 24-hour fare query.
        NotificationTaskPer24hHelper.setFareCostRemindOpen(fareCostRemindOpen);
        GuardLogger.logDebug("SettingManagerActivity",
                "SettingManagerActivity.java:onClickFareCostIn24h(), mb24hFareCostRemindOpen: "
                        + fareCostRemindOpen);
        NotificationTaskPer24hHelper.updateTask(this);
    }

    /**
     * 启动/停止通知栏服务
     */
    private void setNotifyServiceRunning(boolean bOpen) {
        if (bOpen) {
            // 启动
            NotificationRefreshController.getInstance(getApplicationContext()).register();
            NotificationRefreshController.getInstance(getApplicationContext()).refresh();
        } else {
            // 停止
            NotificationRefreshController.getInstance(getApplicationContext()).stopRefresh();
            NotificationRefreshController.getInstance(getApplicationContext()).unregister();
        }
    }

    /**
     * 通知状态栏更新
     */
    private void applyFlowRemind(boolean bOpen) {
        // Turning on draws the window only when statusShowOpen is true; turning off always hides
        // it, whatever the flag.
        if (bOpen) {
            // 写入当前手机流量信息
            if (statusShowOpen) {
                UsageSnapshot flowData = MoneyDistributor.getInstance().getUsageSnapshot();
                if (flowData != null) {
                    // Passes the base and the sum of base and used; for example base 100 and used
                    // 30 pass 100 and 130. With no snapshot it passes 0.0 for both.
                    StatusBarFloatHelper.updateFloatWindow(getApplicationContext(), flowData.getBase(),
                            flowData.getBase() + flowData.getUsed());
                } else {
                    StatusBarFloatHelper.updateFloatWindow(getApplicationContext(), 0.0, 0.0);
                }
            }
        } else {
            StatusBarFloatHelper.hideFloatWindow(getApplicationContext());
        }
    }

    /**
     * 手动设置流量
     */
    private void openManualSet() {
        // A new dialog is built only when none exists or the previous one is no longer showing.
        // Its dismiss listener refreshes the usage label with whatever was entered.
        if (activeDialog == null || !activeDialog.isShowing()) {
            activeDialog = new ManualSetDataDialog(SettingManagerActivity.this);
            activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateManualSetText();
                }
            });
            activeDialog.show();
        }

        // Reported on every tap, including taps that open no new dialog because one is already
        // showing.
        reportOperatorAdjustClick(SettingManagerActivity.this);
    }

    /**
     * 后付费设置
     */
    private void openPostPaidSetting() {
        // Captured before the dialog opens, so the FT06006 event reports the opposite of the prior
        // state: post-paid gives off.
        final boolean isPostPaid = AccountManager.isPostPaid();
        // Runs the same refresh as onActivityResult's case 3: redraw the post-paid and usage rows,
        // then hide or redraw the float window according to the account type.
        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updatePostPaidState();
                updateManualSetText();
                if (AccountManager.isPostPaid()) {
                    applyFlowRemind(false);
                } else {
                    applyFlowRemind(true);
                }
            }
        };
        // Passes request code 3, the case onActivityResult handles with the same refresh steps.
        PostPaidDialogHelper.showPostPaidDialog(this, listener,
                3, true, "setting");
        DKeyValue.KEY_FT06006_D_RESULT d_result;
        if (isPostPaid) {
            d_result = DKeyValue.KEY_FT06006_D_RESULT.off;
        } else {
            d_result = DKeyValue.KEY_FT06006_D_RESULT.on;
        }
        EventAdapter.reportWithParam(this,
                "FT06006", "d_result", d_result.toString());
    }

    /**
     * 手动调整点击上传
     * 
     * @param context
     */
    private static void reportOperatorAdjustClick(Context context) {
        String operator = AccountManager.getOperator();
        // Starts as nodata, which stays for an empty operator or one that matches none of the
        // three substrings. The checks run in order and the first match wins.
        DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.nodata;
        if (!TextUtils.isEmpty(operator)) {
            if (operator.contains("\u79fb\u52a8")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.mobile;
            } else if (operator.contains("\u8054\u901a")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.unicom;
            } else if (operator.contains("\u7535\u4fe1")) {
                d_operator = DKeyValue.KEY_FT03002_FT03014_D_MAIN_ADJUST_CLICK.telecom;
            }
        }
        // Sent under the d_operator key, with the chosen enum value as a string.
        EventAdapter.reportWithParam(context,
                "FT03002", "d_operator", d_operator.toString());
    }
}
