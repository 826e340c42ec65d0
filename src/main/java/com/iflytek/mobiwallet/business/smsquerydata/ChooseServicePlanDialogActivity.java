/*
 * Lists operator-and-brand combinations from OperatorConfigManager as radio options and preselects
 * the combination joined from the stored operator and brand. On each check it splits the picked
 * option back into operator and brand and passes both to AccountManager. The dialog closes only
 * when both are accepted and the combination differs from the stored one. Cancel finishes the
 * dialog and posts a ServicePlanCancelled event on the default EventBus.
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.iflytek.guardstationlib.constant.CustomConstant;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.LogUtil;
import unnamed.OperationDialogEvent;
import unnamed.OperatorConfigManager;
import unnamed.ToastUtil;

public class ChooseServicePlanDialogActivity extends BaseDialog
{

	/**
	 * Joined operator-and-brand string from open time. It is compared against the option string
	 * returned by planView.getSelectedPlan.
	 */
	private String savedOperatorAndBrand;

	private ChooseServicePlanDialogView planView;

	private String[] planOptions;

	private static final String TAG = "ChooseServicePlanDialogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		AppLog.logInfo(TAG, "MethodName: onCreate info: start");

		super.onCreate(savedInstanceState);

		// 点击对话框外部时不关闭
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setFinishOnTouchOutside(false);
		}

		// 初始化数据
		planOptions = OperatorConfigManager.getOperatorBrandList();

		AppLog.logInfo(TAG, "MethodName: onCreate info: craete ChooseServicePlanDialogView");

		planView = new ChooseServicePlanDialogView(ChooseServicePlanDialogActivity.this, planOptions, false);
		planView.setPlanSelectedListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				dialogView.getConfirmButton().setEnabled(true);

				if (saveOperatorAndBrand())
				{
					finish();
				}
			}
		});

		String savedBrand = AccountManager.getBrand(); // 已存储的品牌
		String savedOperation = AccountManager.getOperator(); // 已存储的运营商
		// The join produces the string that selectPlan and the equals check in
		// saveOperatorAndBrand match against option strings.
		savedOperatorAndBrand = OperatorConfigManager.joinOperatorBrand(savedOperation, savedBrand);

		boolean isCheck = planView.selectPlan(savedOperatorAndBrand);
		if(!isCheck){
		}
		dialogView.getContentLayout().addView(planView);

		AppLog.logInfo(TAG, "MethodName: onCreate info: end");
	}

	@Override
	protected void initViews()
	{

		dialogView.getTitleView().setText(R.string.choose_service_plan_dlg_title);
		setContentView(dialogView);

		configureFooter();
	}

	@Override
	protected void initEvents()
	{

		dialogView.getSingleCancelButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		AppLog.d(TAG, "methodName: onClick info: [id = " + v.getId() + "]");

		switch (v.getId())
		{
		case R.id.dlg_foot_bar_single_cancel_btn: // 取消
			finish();

			// 发送取消事件
			EventBus.getDefault().post(new OperationDialogEvent.ServicePlanCancelled());
			break;

		default:
			break;
		}
	}

	/**
	 * 设置FooterView
	 * 
	 * 
	 */

	private void configureFooter()
	{

		dialogView.getSingleCancelButton().setVisibility(View.VISIBLE);
		dialogView.getDoubleButtonLayout().setVisibility(View.GONE);

		dialogView.getSingleCancelButton().setText(R.string.manual_set_cancel_btn_text);
	}

	/**
	 * Returns true only when both brand and operator are accepted and the picked combination
	 * differs from the one stored at open time.
	 */
	private boolean saveOperatorAndBrand()
	{

		boolean result = false;

		String currentOperatorAndBrand = planView.getSelectedPlan();

		String currentOperator = OperatorConfigManager.getOperatorName(currentOperatorAndBrand);
		String currentBrand = OperatorConfigManager.getBrandName(currentOperatorAndBrand);

		// Unlike the location dialog, no save call is visible here. Only validity is checked, and
		// invalid picks keep the dialog open.
		boolean isValidBrand = AccountManager.setBrand(currentBrand);

		// Because of the short-circuit, setOperator is not called when setBrand returns false. A
		// rejected brand therefore leaves the operator untouched.
		boolean validInfo = isValidBrand && AccountManager.setOperator(currentOperator);

		// 当用户选择运营商和品牌后，测试环境则进行提示
		if (CustomConstant.buildType == CustomConstant.BuildType.ossptest)
		{
			// The test-build toast shows only the brand part of the pick.
			ToastUtil.show(this, currentBrand);

		}

		if (!validInfo)
		{
			ToastUtil.show(this, getString(R.string.choose_operation_login_state_error_hint));
		}

		// Re-checking the stored combination, or any rejected pick, leaves result false, so the
		// dialog stays open for another choice.
		if (validInfo && currentOperatorAndBrand != null && !currentOperatorAndBrand.equals(savedOperatorAndBrand))
		{

			result = true;
		}

		return result;
	}
}
