/*
 * Shows a dialog of radio options for reporting a wrong balance display. On confirm it sends the
 * chosen error type, the main account, the service plan and the last recorded query SMS to
 * ErrorReportManager. Which option list appears depends on the operator name, and each option's
 * text is also its key into errorTypeMap. Confirm stays disabled until an option is checked. A
 * final extra option jumps to the service-plan screen, and a trailing button opens
 * FeedbackActivity. A point-behavior record created at startup is reported once a report is sent.
 */
package com.iflytek.mobiwallet.business.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.business.common.SmsAnalysisErrorType;
import com.iflytek.business.common.SmsAnalysisQueryType;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.business.pointexchange.constants.PointTaskBehaviorType;
import com.iflytek.yd.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtil;
import unnamed.ServicePlanLauncher;
import unnamed.SmsInfo;
import unnamed.NetworkUtil;
import unnamed.ToastUtil;
import unnamed.LoginStateManager;
import unnamed.FeedbackStatistics;
import unnamed.PointBehaviorRegistry;
import unnamed.PointBehaviorReporter;
import unnamed.PointBehaviorData;
import unnamed.ErrorReportManager;

public class ReportErrorDialogActivity extends BaseDialog {

	/**
	 * The "都显示-- --M" label maps to FLOW_SHOW_NONE. The "-- --元" key in errorTypeMap is offered by
	 * neither list.
	 */
	private static final String[] mobileErrorOptions = new String[] { "话费不准", "都显示-- --M",
			"运营商识别错了"

	};

	private static final String[] nonMobileErrorOptions = new String[] {
			"运营商识别错了", "没收到话费查询短信", "收到了短信，但不对", "页面上没显示短信查询结果" };
	/**
	 * Keyed by the exact label text, so any change to an option string must be made here too. The
	 * postpaid toggle label has no entry, but clicking it closes the dialog rather than reaching
	 * confirm.
	 */
	private static final Map<String, SmsAnalysisErrorType> errorTypeMap = new HashMap<String, SmsAnalysisErrorType>();
	static {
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
	private RadioGroup	optionGroup;
	private TextView otherErrorButton;
	private boolean isMobileOperator = false;

	/**
	 * Used both to create reportData and to report completion, so both refer to the same point
	 * task.
	 */
	private String behaviorId = PointTaskBehaviorType.feed_back_wallet_behavior.mId;
	private PointBehaviorData reportData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists only from API 11, hence the guard for older devices.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.setFinishOnTouchOutside(false);
		}
		// Creates the behavior data up front so it is ready when a report is sent. The lookup
		// expects behaviorMap to hold an entry for behaviorId.
		loadReportData();
	}

	private void loadReportData() {
		reportData =PointBehaviorRegistry.behaviorMap.get(behaviorId).createBehaviorData();
		
	}

	@Override
	protected void initView() {
		dialogView.getTitleView().setText(R.string.report_error_dialog_title);
		setContentView(dialogView);
		// Must run before the group is built, since it picks which option array is shown.
		isMobileOperator = checkMobileOperator();
		if (isMobileOperator) {
			optionGroup = createOptionGroup(this, mobileErrorOptions);
		} else {
			optionGroup = createOptionGroup(this, nonMobileErrorOptions);
		}
		// The "other error" entry is a plain TextView added inside the radio group. It takes part
		// in layout but not in checking, and onClick tells it apart by reference.
		otherErrorButton = new TextView(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				UIUtil.dip2px(this, 48));
		lp.setMargins(
				0,
				(int) getResources().getDimension(
						R.dimen.report_error_dlg_btn_feedback_margin_left), 0,
				0);
		otherErrorButton.setLayoutParams(lp);
		otherErrorButton.setGravity(Gravity.CENTER_VERTICAL);// 设置文字垂直居中
		otherErrorButton.setBackgroundResource(R.drawable.btn_del_bg);
		otherErrorButton.setText("其他错误？");// 设置按钮文字
		otherErrorButton.setTextColor(0xffababab);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
		otherErrorButton.setTextSize(0, getResources().getDimension(
				R.dimen.report_error_dlg_other_error_btn_text_size));
		otherErrorButton.setBackgroundResource(R.drawable.other_error_btn_bg_selector);
		otherErrorButton.setPadding((int) getResources().getDimension(
				R.dimen.report_error_dlg_btn_feedback_margin_left), 0, 0, 0);
		dialogView.getContentLayout().addView(optionGroup);
	    optionGroup.addView(otherErrorButton);
		// Runs after optionGroup exists, because it attaches the check listener to it.
		setupButtons();

	}

	@Override
	protected void initListener() {
		dialogView.getRightButton().setOnClickListener(this);
		dialogView.getLeftButton().setOnClickListener(this);
		otherErrorButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Foot-bar buttons are matched by id. The other-error TextView gets no id here, so it
		// falls through the switch to the reference check below.
		switch (v.getId()) {
		case R.id.dlg_foot_bar_left_btn:
			finish();
			break;
		case R.id.dlg_foot_bar_right_btn:
			// Without network the dialog stays open so the user can retry: no report and no
			// finish.
			if (!NetworkUtil.getInstance(this).isNetworkAvailable()) {
				ToastUtil.show(this, getResources().getString(
						R.string.report_error_toast_network_disable
						));
				return;
			}
			// Confirm is enabled only after a check, so normally a button is selected. If
			// findViewById finds nothing, the dialog just closes.
			RadioButton rb = (RadioButton) findViewById(optionGroup
					.getCheckedRadioButtonId());
			if (rb != null) {
				String text = String.valueOf(rb.getText());
				// send request to server
				AccountData data = AppUtil.getMainAccount();
				// Only a logged-in user with a main account sends a report. Otherwise the dialog
				// still closes, with no toast.
				if (LoginStateManager.getInstance().isLoggedIn() && data != null) {
					String servicePlan = AppUtil.getServicePlan();
					if (servicePlan == null) {
						servicePlan = "NA";
					}
					SmsAnalysisErrorType errorType = errorTypeMap.get(text);
					boolean lastQueryIsMessage = LoginStateManager.getInstance()
							.getBoolean("com.iflytek.mobiwallet.SETTING_LAST_QUERY_IS_MESSAGE", false);
					SmsInfo reqSmsInfo = new SmsInfo();
					SmsInfo respSmsInfo = new SmsInfo();
					SmsAnalysisQueryType queryType = SmsAnalysisQueryType.QUERYBYSINTERFACE;
					// If the last query went by SMS, the stored request and reply numbers and
					// texts are attached with "NA" defaults. Otherwise empty strings go with
					// QUERYBYSINTERFACE.
					if(lastQueryIsMessage){
						reqSmsInfo.setNumber(LoginStateManager.getInstance().getString(
								"com.iflytek.mobiwallet.SETTING_LAST_REQ_NUMBER",
								"NA"));
						reqSmsInfo.setMessage(LoginStateManager.getInstance().getString(
								"com.iflytek.mobiwallet.SETTING_LAST_REQ_MESSAGE",
								"NA"));
						respSmsInfo.setNumber(LoginStateManager.getInstance().getString(
								"com.iflytek.mobiwallet.SETTING_LAST_RESP_NUMBER",
								"NA"));
						respSmsInfo.setMessage(LoginStateManager.getInstance().getString(
								"com.iflytek.mobiwallet.SETTING_LAST_RESP_MESSAGE",
								"NA"));
						queryType = SmsAnalysisQueryType.QUERYBYSMS;
					}else{
						reqSmsInfo.setNumber("");
						reqSmsInfo.setMessage("");
						respSmsInfo.setNumber("");
						respSmsInfo.setMessage("");
						queryType = SmsAnalysisQueryType.QUERYBYSINTERFACE;
					}
					ErrorReportManager.getInstance(this).reportSmsAnalysisError(
							this, data, servicePlan,reqSmsInfo,respSmsInfo,errorType,queryType);
				    ToastUtil.show(this, getResources().getString(
						R.string.report_error_toast_success));
					FeedbackStatistics.getInstance(this).onErrorReported();
					// Marks the point task finished, using the data created in onCreate.
					PointBehaviorReporter.getInstance(getApplicationContext()).report(behaviorId, PointBehaviorData.STATE_FINISH, reportData);
				}
			}
			finish();
			break;
		
		}
		// Checked after the switch. For the foot-bar buttons this is false, so finish is not
		// reached twice through here.
		if(v == otherErrorButton){
			Intent intent = new Intent(this,FeedbackActivity.class);
			startActivity(intent);
			finish();
			
		}
	}

	/**
	 * Swaps the single-button bar for the two-button foot bar. The right button starts disabled,
	 * the first check enables it, and nothing disables it again.
	 */
	private void setupButtons() {
		dialogView.getSingleButtonBar().setVisibility(View.GONE);
		dialogView.getFootBar().setVisibility(View.VISIBLE);
		dialogView.getRightButton().setText(R.string.report_error_dialog_confirm_btn_text);
		dialogView.getLeftButton().setText(
				R.string.report_error_dialog_cancel_btn_text);
		dialogView.getRightButton().setEnabled(false);

		optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				dialogView.getRightButton().setEnabled(true);
			}
		});
	}

	/**
	 * 产生一组单选框
	 */
	private RadioGroup createOptionGroup(final Context pContext,
			String[] pContentTextArray) {
		RadioGroup tRadioGroup = new RadioGroup(pContext);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		tRadioGroup.setLayoutParams(lp);
		tRadioGroup
				.setPadding(
						(int) pContext
								.getResources()
								.getDimension(
										R.dimen.choose_service_plan_radio_group_margin_left),
						0,
						(int) pContext
								.getResources()
								.getDimension(
										R.dimen.choose_service_plan_radio_group_margin_left),
						(int) pContext
								.getResources()
								.getDimension(
										R.dimen.choose_service_plan_radio_group_margin_bottom));

		List<RadioButton> tRadioButtonList = new ArrayList<RadioButton>();
		// One extra slot holds the postpaid toggle. With the three mobile options, length is 4:
		// indices 0 to 2 come from the array and index 3 gets the toggle label.
		int length = pContentTextArray.length + 1;

		RadioButton rb;
		LinearLayout dividerLine;
		for (int i = 0; i < length; i++) {
			final String contentName;
			if (i == length - 1) {
				// The label offers the opposite of the current postpaid state.
				if (AppUtil.isPostpaidUser()) {
					contentName = "我不是后付费用户";
				} else {
					contentName = "我是后付费用户";
				}
			} else {
				contentName = pContentTextArray[i];
			}

			rb = new RadioButton(pContext);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					UIUtil.dip2px(pContext, 48));
			rb.setLayoutParams(lp);
			rb.setCompoundDrawablePadding(UIUtil.dip2px(pContext, 16));
			rb.setButtonDrawable(pContext.getResources().getDrawable(
					R.drawable.radio_btn_drawable));
			// 修改背景
			rb.setBackgroundResource(R.drawable.radio_btn_bg);
			rb.setTextSize(0, pContext.getResources().getDimension(
					R.dimen.choose_service_plan_radio_text_size));
			rb.setTextColor(pContext.getResources().getColor(
					R.color.choose_service_plan_radio_text_color));

			rb.setText(contentName);

			dividerLine = new LinearLayout(pContext);
			// Every button is followed by a divider. The one after the final option is 2 pixels in
			// the dark color; the rest are 1 pixel light.
			if (i == length - 1) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
				dividerLine.setLayoutParams(lp);
				dividerLine
						.setBackgroundColor(pContext
								.getResources()
								.getColor(
										R.color.choose_service_plan_radio_divider_color_dark));
			} else {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				dividerLine.setLayoutParams(lp);
				dividerLine
						.setBackgroundColor(pContext
								.getResources()
								.getColor(
										R.color.choose_service_plan_radio_divider_color_light));
			}

			tRadioGroup.addView(rb);
			tRadioGroup.addView(dividerLine);
			tRadioButtonList.add(rb);

			// set listener
			if (i == length - 1) {
				// 添加是否是后付费选项的点击事件
				rb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ServicePlanLauncher.launch(ReportErrorDialogActivity.this, false,"error");
						finish();
					}
				});
			}
		}

		return tRadioGroup;
	}

	/**
	 * Requires an exact match on the whole name. A null name gives false and so the non-mobile
	 * list.
	 */
	private boolean checkMobileOperator() {
		String operator = AppUtil.getOperatorName();
		return "中国移动".equals(operator);
	}

}
