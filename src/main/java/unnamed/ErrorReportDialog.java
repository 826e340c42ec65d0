/*
 * Dialog for reporting a wrong phone-fee or data query result. initViews builds one of two option
 * lists, chosen by whether the account's operator matches isChinaMobile. It appends a postpaid
 * toggle row and a feedback link, and leaves confirm disabled until an option is checked. On
 * confirm, the checked option's label is looked up in errorTypeMap and sent through
 * reportSmsAnalysis along with the last query's saved SMS details, followed by a success toast, an
 * evaluation scene and a point task step. Each option label is also its map key, so the two must
 * match exactly.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.common.SmsAnalysisErrorType;
import com.iflytek.business.common.SmsAnalysisQueryType;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提示纠错对话框
 */
public class ErrorReportDialog extends SimpleDialog {

    /**
     * 中国移动纠错选项文本数组
     */
    private static final String[] feeErrorOptions = {
            "话费不准",
            "都显示-- --M",
            "运营商识别错了"
    };

    /**
     * 其他运营商纠错选项文本数组
     */
    private static final String[] otherErrorOptions = {
            "运营商识别错了",
            "没收到话费查询短信",
            "收到了短信，但不对",
            "页面上没显示短信查询结果"
    };

    /**
     * 错误类型
     */
    private static final Map<String, SmsAnalysisErrorType> errorTypeMap = new HashMap<String, SmsAnalysisErrorType>();

    static {
        // Keys are the exact option labels, and a label with no entry here gives a null error type
        // on confirm.
        errorTypeMap.put("运营商识别错了", SmsAnalysisErrorType.OPERATOR_ERROR);
        errorTypeMap.put("收到了短信，但不对", SmsAnalysisErrorType.SMS_ERROR);
        errorTypeMap.put("页面上没显示短信查询结果", SmsAnalysisErrorType.SHOW_ERROR);
        errorTypeMap.put("话费不准", SmsAnalysisErrorType.FEE_INACCURATE);
        errorTypeMap.put("都显示-- --元", SmsAnalysisErrorType.FEE_SHOW_NONE);
        errorTypeMap.put("没收到话费查询短信", SmsAnalysisErrorType.FEE_SMS_UNRECIEVED);
        errorTypeMap.put("流量不准", SmsAnalysisErrorType.FLOW_INACCURATE);
        errorTypeMap.put("都显示-- --M", SmsAnalysisErrorType.FLOW_SHOW_NONE);
        errorTypeMap.put("没收到流量查询短信", SmsAnalysisErrorType.FLOW_SMS_UNRECIEVED);
    }

    /**
     * 运营商是否是中国移动
     */
    private boolean isChinaMobileUser = false;

    /**
     * 纠错按钮组
     */
    private RadioGroup errorRadioGroup;

    /**
     * 其他问题按钮
     */
    private TextView otherErrorButton;

    /**
     * 积分任务行为ID
     */
    private String behaviorId = PointTaskBehaviorType.feed_back_wallet_behavior.mId;

    /**
     * This dialog's own copy of the point task step stack for behaviorId; it is filled in onCreate
     * and passed with step6 after a successful report.
     */
    private PointTaskStepStack feedbackConfig;

    /**
     * ScrollView用于其他运营商纠错选项高度可能超过对话框可容纳高度时滚动显示
     */
    private ScrollView scrollView;

    public ErrorReportDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
        loadFeedbackConfig();

    }


    private void loadFeedbackConfig() {
        // The registry must hold an entry for behaviorId, because a missing key makes get return
        // null and the copy call throw.
        feedbackConfig = PointTaskStepRegistry.stepStacks.get(behaviorId).copy();
    }

    @Override
    public void onClick(View v) {

        // The two footer buttons are dispatched by id. otherErrorButton has no matching id and
        // falls to default, so it is recognised by reference after the switch.
        switch (v.getId()) {
            // 取消按钮被点击
            case R.id.dlg_foot_bar_left_btn:


                // Cancel closes the dialog without reporting.
                this.dismiss();
                break;

            // 确定按钮被点击
            case R.id.dlg_foot_bar_right_btn:
                //网络不可用
                if (!ConnectionManager2.getInstance(context).isConnected()) {

                    // With no connection the toast is shown and the method returns before dismiss,
                    // which leaves the dialog open for another try.
                    ToastUtil.showToast(context,
                            context.getResources().getString(R.string.report_error_toast_network_disable));
                    return;
                } else {
                    // The checked id comes from the group, and findViewById returns null when
                    // nothing is checked; in that case no report is sent but the dialog still
                    // closes.
                    RadioButton rb = (RadioButton) findViewById(errorRadioGroup.getCheckedRadioButtonId());
                    if (rb != null) {

                        // This label text is the lookup key into errorTypeMap.
                        String text = String.valueOf(rb.getText());

                        AccountData data = AccountManager.readAccount();
                        // A report is sent only for a logged-in user with stored account data;
                        // otherwise the dialog just closes.
                        if (AccountManager.isLoggedIn() && data != null) {
                            String servicePlan = AccountManager.getBrand();
                            // A null brand is sent as NA.
                            if (servicePlan == null)
                                servicePlan = "NA";
                            SmsAnalysisErrorType errorType = errorTypeMap.get(text);
                            SmsInfo2 reqSmsInfo = null;
                            SmsInfo2 respSmsInfo = null;
                            SmsAnalysisQueryType queryType = null;
                            // This settings flag records whether the last query parsed SMS
                            // messages, and it chooses both the SMS details sent and the query
                            // type.
                            boolean lastQueryIsMessage = SettingsManager.getInstance()
                                    .getBoolean("com.iflytek.mobiwallet.SETTING_LAST_QUERY_IS_MESSAGE", false);
                            // Both SMS objects are created in either branch, so reportSmsAnalysis
                            // never gets null SMS info from here.
                            reqSmsInfo = new SmsInfo2();
                            respSmsInfo = new SmsInfo2();
                            if (lastQueryIsMessage) {//如果上次查询是短信分析
                                // The saved request and reply numbers and bodies are sent, and
                                // each defaults to NA when it is missing from settings.
                                reqSmsInfo.setPhoneNumber(SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_REQ_NUMBER", "NA"));
                                reqSmsInfo.setSmsBody(SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_REQ_MESSAGE", "NA"));
                                respSmsInfo.setPhoneNumber(SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_RESP_NUMBER", "NA"));
                                respSmsInfo.setSmsBody(SettingsManager.getInstance().getString("com.iflytek.mobiwallet.SETTING_LAST_RESP_MESSAGE", "NA"));
                                queryType = SmsAnalysisQueryType.QUERYBYSMS;
                            } else {//如果上次查询是接口查询
                                // Interface queries carry no SMS, so all four fields are empty
                                // strings.
                                reqSmsInfo.setPhoneNumber("");
                                reqSmsInfo.setSmsBody("");
                                respSmsInfo.setPhoneNumber("");
                                respSmsInfo.setSmsBody("");
                                queryType = SmsAnalysisQueryType.QUERYBYSINTERFACE;
                            }
                            // The success toast, the evaluation scene and point task step6 follow
                            // this call, in that order, on the same click.
                            FeeBusinessImpl.getInstance(context).reportSmsAnalysis(context, data, servicePlan, reqSmsInfo, respSmsInfo, errorType, queryType);
                            ToastUtil.showToast(context, context.getResources().getString(R.string.report_error_toast_success));
                            EvaluateManager.getInstance(context).handleCommitErrorEvaluateScene();
                            PointTaskExecuteHelper.getInstance(context).executePointTask(this.getClass(), behaviorId, PointTaskStepStack.step6, feedbackConfig);
                        }


                    }
                }
                // Reached on every confirm made with a connection, whether or not a report was
                // sent.
                this.dismiss();
                break;

            default:
                break;
        }

        // Opens the feedback screen and closes this dialog.
        if (v == otherErrorButton) {
            // 跳转反馈页面
            Intent intent = new Intent(context, FeedbackActivity.class);
            context.startActivity(intent);
            this.dismiss();
        }
    }

    @Override
    protected void initViews() {
        // 设置标题
        dialogView.getTitleView().setText(R.string.report_error_dialog_title);

        setContentView(dialogView);

        //设置对话框上按钮显示
        isChinaMobileUser = isChinaMobile();

        // A matching operator gets the three short options placed directly in the container; any
        // other operator gets the four longer options inside a ScrollView.
        if (isChinaMobileUser) {
            errorRadioGroup = createOptionGroup(context, feeErrorOptions);
            dialogView.getContentContainer().addView(errorRadioGroup);
        } else {
            errorRadioGroup = createOptionGroup(context, otherErrorOptions);
            scrollView = new ScrollView(context);
            // Fixed height of 6.5 times the 48 row height used for each option, so content taller
            // than that scrolls.
            FrameLayout.LayoutParams svLP = new FrameLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, (int) (6.5 * DensityUtil.dipToPx(context, 48.0)));
            scrollView.setLayoutParams(svLP);
            scrollView.addView(errorRadioGroup);
            dialogView.getContentContainer().addView(scrollView);
        }


        // The feedback link row is added as the last child of the radio group. It is a TextView,
        // so it never becomes the checked option.
        otherErrorButton = new TextView(context);
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dipToPx(context, 48.0));
        lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.report_error_dlg_btn_feedback_margin_left),
                0, 0);
        otherErrorButton.setLayoutParams(lp);
        otherErrorButton.setGravity(Gravity.CENTER_VERTICAL);
        otherErrorButton.setBackgroundResource(R.drawable.btn_del_bg);
        otherErrorButton.setText("其他错误？");
        otherErrorButton.setTextColor(0xFFababab);
        otherErrorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.report_error_dlg_other_error_btn_text_size));
        otherErrorButton.setBackgroundResource(R.drawable.other_error_btn_bg_selector);
        otherErrorButton.setPadding((int) context.getResources().getDimension(R.dimen.report_error_dlg_btn_feedback_margin_left), 0, 0, 0);
        // initData attaches a listener to this view, so initViews must run before initData.
        errorRadioGroup.addView(otherErrorButton);
        setupButtons();
    }


    @Override
    protected void initData() {

        dialogView.getRightButton().setOnClickListener(this);
        dialogView.getLeftButton().setOnClickListener(this);
        otherErrorButton.setOnClickListener(this);
    }

    /**
     * 设置对话框上按钮的显示
     */
    private void setupButtons() {
        dialogView.getSingleButtonBar().setVisibility(View.GONE);
        dialogView.getDoubleButtonBar().setVisibility(View.VISIBLE);

        dialogView.getRightButton().setText(R.string.report_error_dialog_confirm_btn_text);
        dialogView.getLeftButton().setText(R.string.report_error_dialog_cancel_btn_text);
        // Confirm starts disabled and the group listener enables it on the first check; nothing in
        // this class disables it again.
        dialogView.getRightButton().setEnabled(false);

        errorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                dialogView.getRightButton().setEnabled(true);
            }
        });
    }

    /**
     * 创建纠错选项按钮组
     */
    private RadioGroup createOptionGroup(Context context, String[] pContentTextArray) {
        RadioGroup tRadioGroup = new RadioGroup(context);

        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        tRadioGroup.setLayoutParams(lp);

        //设置容器布局属性
        tRadioGroup.setPadding((int) context.getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_left), 0,
                (int) context.getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_left),
                (int) context.getResources().getDimension(R.dimen.choose_service_plan_radio_group_margin_bottom));

        //准备添加按钮列表
        List<RadioButton> tRadioButtonList = new ArrayList<RadioButton>();

        // One extra row is added after the given labels. For three labels, rows 0 to 2 come from
        // the array and row 3 is the postpaid toggle.
        int length = pContentTextArray.length + 1;
        for (int i = 0; i < length; i++) {
            String contentName = "";
            if (i == length - 1) {
                // The toggle label states the opposite of AccountManager's current postpaid flag.
                if (AccountManager.isPostPaid()) {
                    contentName = "我不是后付费用户";
                } else {
                    contentName = "我是后付费用户";
                }
            } else {
                contentName = pContentTextArray[i];
            }
            //添加按钮
            RadioButton rb = new RadioButton(context);
            // Each row is 48 units high, with 16 units between the radio drawable and its label,
            // and the ScrollView is sized from the same row height.
            RadioGroup.LayoutParams lp1 = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 48.0));
            rb.setLayoutParams(lp1);
            rb.setCompoundDrawablePadding(DensityUtil.dipToPx(context, 16.0));
            rb.setButtonDrawable(context.getResources().getDrawable(R.drawable.radio_btn_drawable));
            rb.setBackgroundResource(R.drawable.radio_btn_bg);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.choose_service_plan_radio_text_size));
            rb.setTextColor(context.getResources().getColor(R.color.choose_service_plan_radio_text_color));
            rb.setText(contentName);

            // 添加分隔线
            LinearLayout dividerLine = new LinearLayout(context);
            // 检查是不是最后一条线
            if (i == length - 1) {
                // The divider after the last row is 2 px and dark; the others are 1 px and light.
                RadioGroup.LayoutParams imageLp = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                dividerLine.setLayoutParams(imageLp);
                dividerLine.setBackgroundColor(context.getResources().getColor(R.color.choose_service_plan_radio_divider_color_dark));
            } else {
                RadioGroup.LayoutParams imageLp = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                dividerLine.setLayoutParams(imageLp);
                dividerLine.setBackgroundColor(context.getResources().getColor(R.color.choose_service_plan_radio_divider_color_light));

            }
            // Each row adds two children, the button and then its divider, so n labels give 2(n+1)
            // children before the feedback row is added.
            tRadioGroup.addView(rb);
            tRadioGroup.addView(dividerLine);

            tRadioButtonList.add(rb);

            if (i == length - 1) {
                // Clicking the toggle row shows the postpaid dialog and hides this one. The
                // dismiss listener then closes this dialog once the postpaid dialog is dismissed.
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ErrorReportDialog.this.dismiss();
                            }
                        };
                        PostPaidDialogHelper.showPostPaidDialog(ErrorReportDialog.this.context, listener, 0, false, "error");
                        ErrorReportDialog.this.hide();
                    }
                });
            }
        }
        return tRadioGroup;
    }

    /**
     * 检查是否是中国移动用户
     */
    private boolean isChinaMobile() {
        String operator = AccountManager.getOperator();
        // A null operator compares false, so that account gets the longer option list.
        if ("中国移动".equals(operator)) {
            return true;
        }
        return false;
    }

}
