/*
 * Shows a province list from OperatorConfigManager as radio options, preselects the attribution
 * already stored in AccountManager, and writes the new attribution as soon as an option is
 * checked. The dialog closes only when the checked province differs from the one stored at open
 * time. It has a single cancel button, which just closes.
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.iflytek.guardstationlib.constant.CustomConstant;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import unnamed.AccountManager;
import unnamed.OperatorConfigManager;
import unnamed.ToastUtil;

public class ChooseLocationDialogActvity extends BaseDialog
{
	/**
	 * Attribution read from AccountManager when the dialog opens. saveLocation compares each new
	 * pick against it to decide whether the dialog should close.
	 */
	private String savedLocation;

	private ChooseServicePlanDialogView planView;

	private String[] locations;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// 点击对话框外部时不关闭
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			setFinishOnTouchOutside(false);
		}
		// 初始化数据
		locations = OperatorConfigManager.getProvinceList();
		planView = new ChooseServicePlanDialogView(ChooseLocationDialogActvity.this, locations, true);
		// Each check writes the pick immediately. Re-checking the province that was already stored
		// keeps the dialog open, because saveLocation then returns false.
		planView.setPlanSelectedListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (saveLocation())
				{
					finish();
				}
			}
		});
		// This is read before selectPlan, so it is the value the later comparison treats as
		// unchanged.
		savedLocation = AccountManager.getAttribution();
		boolean isCheck = planView.selectPlan(savedLocation);
		if(!isCheck){
		}
		dialogView.getContentLayout().addView(planView);

	}

	@Override
	protected void initViews()
	{

		dialogView.getTitleView().setText(R.string.choose_location_dlg_title);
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

		switch (v.getId())
		{
		// Cancel only closes the dialog. An attribution already passed to setAttribution by an
		// earlier check is not rolled back.
		case R.id.dlg_foot_bar_single_cancel_btn: // 取消
			finish();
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
	 * 保存归属地
	 * 
	 * @return true:修改了归属地； false:没有修改归属地
	 * 
	 */

	private boolean saveLocation()
	{

		boolean result = false;

		String currentLocation = planView.getSelectedPlan();

		// The returned flag only decides whether the error hint is shown. It does not affect the
		// result of this method.
		boolean isValidLocation = AccountManager.setAttribution(currentLocation);

		// 当用户选择归属地后，测试环境则进行提示
		if (CustomConstant.buildType == CustomConstant.BuildType.ossptest)
		{
			Toast.makeText(ChooseLocationDialogActvity.this, currentLocation, Toast.LENGTH_LONG).show();
		}

		if (!isValidLocation)
		{
			ToastUtil.show(ChooseLocationDialogActvity.this, getString(R.string.choose_operation_login_state_error_hint));
		}

		// Example: stored "A" and picked "A" gives false, so the dialog stays open. Picked "B"
		// gives true and the dialog finishes. A null pick also gives false.
		if (currentLocation != null && !currentLocation.equals(savedLocation))
		{
			result = true;
		}

		return result;
	}
}
