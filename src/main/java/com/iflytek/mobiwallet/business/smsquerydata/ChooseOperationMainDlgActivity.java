/*
 * Hosts the main setup dialog: two rows show the stored attribution and the stored operator with
 * its brand, and each row opens its picker dialog. Values are read from AccountManager at init as
 * a baseline, and reread whenever a picker returns; confirm stays disabled while any of the three
 * values is empty. On confirm the dialog notifies the static listener and clears the cached online
 * query codes if any value differs from the baseline. It then forces a requery, starts
 * MainService, and finishes. The pickers write to AccountManager themselves; this dialog only
 * rereads.
 */
package com.iflytek.mobiwallet.business.smsquerydata;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import unnamed.AppLog;
import unnamed.StringUtil;
import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;
import com.iflytek.mobiwallet.backgroundservice.MainService;

import unnamed.AccountManager;
import unnamed.LogUtil;
import unnamed.SmsQueryDataManager;
import unnamed.OperatorConfigManager;
import unnamed.SmsQueryCodeManager;
import unnamed.ToastUtil;

/**
 * 
 * @描述：选择归属地和运营商类型
 * 
 * 
 */

public class ChooseOperationMainDlgActivity extends BaseDialog
{

	/** 归属地 */
	private String savedAttribution;

	/** 运营商 */
	private String savedOperation;

	/** 归属地和运营商是否设置完成 */
	private boolean infoComplete = false;

	private long timeout = 0;

	/** 归属地或运营商变化监听 */
	private static SmsQueryDataManager.PlanSelectedListener listener;

	/** TAG */
	private static final String TAG = "ChooseOperationMainDlgActivity";

	private View attributionView;

	private TextView attributionText;

	private TextView operatorText;

	private View operatorView;

	/** 运营商品牌 */
	private String savedBrand;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		AppLog.logInfo(TAG, "MethodName: onCreate info: start");

		super.onCreate(savedInstanceState);

		// 设置点击对话框外部是否关闭
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Outside touches close the dialog only if infoComplete is already true, meaning all
			// three stored values were found non-empty. Otherwise its initial value false keeps
			// the dialog open.
			setFinishOnTouchOutside(infoComplete);
		}

		AppLog.logInfo(TAG, "MethodName: onCreate info: end");
	}

	@Override
	protected void initViews()
	{

		AppLog.logInfo(TAG, "MethodName: setView info: start");

		// The main view must be created before initView below, which looks up the text views
		// inside attributionView and operatorView.
		dialogView.getContentLayout().addView(createMainView());

		// 设置标题
		dialogView.getTitleView().setText(getResources().getString(R.string.choose_operation_main_dlg_title));

		setContentView(dialogView);

		initView();

		// 获取设置之前的归属地和运营商
		savedAttribution = AccountManager.getAttribution();
		savedOperation = AccountManager.getOperator();
		savedBrand = AccountManager.getBrand();

		// True only when attribution, operator and brand are all non-empty.
		if (StringUtil.isEmpty(savedAttribution) || StringUtil.isEmpty(savedOperation) || StringUtil.isEmpty(savedBrand))
		{
			infoComplete = false;
		} else
		{

			infoComplete = true;
		}

		AppLog.logInfo(TAG, "MethodName: setView info: end");
	}

	@Override
	protected void initEvents()
	{

		dialogView.getConfirmButton().setOnClickListener(this);
		dialogView.getCancelButton().setOnClickListener(this);
		attributionView.setOnClickListener(this);
		operatorView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		AppLog.d(TAG, "methodName: onClick info: [id = " + v.getId() + "]");

		int id = v.getId();

		if (R.id.layout_btn_set_attribution == id)
		{
			Intent intent = new Intent(ChooseOperationMainDlgActivity.this, ChooseLocationDialogActvity.class);
			// Both pickers use request code 1. onActivityResult does not look at resultCode, so
			// any return, including a cancel, refreshes the rows.
			startActivityForResult(intent, 1);
		} else if (R.id.layout_btn_set_operator == id)
		{
			Intent intent = new Intent(ChooseOperationMainDlgActivity.this, ChooseServicePlanDialogActivity.class);
			startActivityForResult(intent, 1);
		} else if (dialogView.getConfirmButton().getId() == id) // 确定
		{

			if (listener != null)
			{
				// The listener runs before the query codes are refreshed and before MainService is
				// started.
				listener.onPlanSelected();
			}

			// 检查并更新数据
			checkUpdateSmsQueryCode();

			// 检查并且上传当前归属地和运营商
			checkUploadOperationInfo();

			// 再退出
			finish();

		} else if (dialogView.getCancelButton().getId() == id) // 退出
		{

			// Cancel only closes. Values the pickers already wrote to AccountManager remain.
			ToastUtil.show(this, getString(R.string.choose_operation_cancel_hint));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// 任何一个界面有选择值返回
		if (1 == requestCode)
		{
			// Rereads AccountManager so the rows and the confirm button reflect what the picker
			// just wrote.
			initView();
			if (listener != null)
			{
				// The listener can fire once per picker return and again on confirm, so one
				// session may notify it several times.
				listener.onPlanSelected();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back shows the same hint as the cancel button, then falls through to the default key
			// handling.
			ToastUtil.show(this, getString(R.string.choose_operation_cancel_hint));
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置归属地或运营商变化监听
	 * 
	 * 
	 */

	public static void setListener(SmsQueryDataManager.PlanSelectedListener listener)
	{

		// Kept in a static field, so it is shared by every instance and stays set after the dialog
		// finishes.
		ChooseOperationMainDlgActivity.listener = listener;
	}

	/**
	 * 初始化mainView
	 * 
	 */

	private View createMainView()
	{

		View mainView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_dlg_set_operator_main, null);

		attributionView = mainView.findViewById(R.id.layout_btn_set_attribution);
		operatorView = mainView.findViewById(R.id.layout_btn_set_operator);

		return mainView;
	}

	/**
	 * 初始化界面
	 * 
	 */

	private void initView()
	{

		AppLog.d(TAG, "methodName: initView info: start");

		// Switches the footer to two-button mode (confirm and cancel). The picker dialogs use the
		// single-cancel mode instead.
		dialogView.getSingleCancelButton().setVisibility(View.GONE);
		dialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);

		dialogView.getConfirmButton().setText(R.string.manual_set_comfirm_btn_text);
		dialogView.getCancelButton().setText(R.string.choose_operation_main_dlg_btn_cancel);

		String location = AccountManager.getAttribution();
		String operation = AccountManager.getOperator();
		String brand = AccountManager.getBrand();

		attributionText = (TextView) attributionView.findViewById(R.id.tv_show_attribution);
		operatorText = (TextView) operatorView.findViewById(R.id.tv_show_operator);

		// Confirm is enabled first, and each empty value below disables it again. Example:
		// attribution set but brand empty leaves confirm disabled.
		dialogView.getConfirmButton().setEnabled(true);

		if (StringUtil.isEmpty(location))
		{
			attributionText.setText(getResources().getString(R.string.choose_operation_main_dlg_btn_attribution));
			attributionText.setTextColor(getResources().getColor(R.color.choose_operator_text_gray));
			dialogView.getConfirmButton().setEnabled(false);
		} else
		{
			attributionText.setText(location);
			attributionText.setTextColor(getResources().getColor(R.color.choose_service_plan_radio_text_color));
		}

		if (StringUtil.isEmpty(operation) || StringUtil.isEmpty(brand))
		{
			operatorText.setText(getResources().getString(R.string.choose_operation_main_dlg_btn_operator));
			operatorText.setTextColor(getResources().getColor(R.color.choose_operator_text_gray));
			dialogView.getConfirmButton().setEnabled(false);
		} else
		{
			// The operator row shows the display text derived from both operator and brand, not
			// the raw operator value.
			operatorText.setText(OperatorConfigManager.getShowTextForOperator(operation, brand));
			operatorText.setTextColor(getResources().getColor(R.color.choose_service_plan_radio_text_color));
		}

		AppLog.d(TAG, "methodName: initView info: end");
	}

	/**
	 * 检查并更新数据
	 * 
	 */

	private void checkUpdateSmsQueryCode()
	{

		AppLog.d(TAG, "methodName: checkUpdateSmsQueryCode info: start");

		String nowLocation = AccountManager.getAttribution();
		String nowOperation = AccountManager.getOperator();
		String nowBrand = AccountManager.getBrand();

		// When any value is empty, cached codes are not cleared, but the forced requery below
		// still runs.
		if (StringUtil.isEmpty(nowLocation) || StringUtil.isEmpty(nowOperation) || StringUtil.isEmpty(nowBrand))
		{

		} else
		{

			// Example: baseline brand Y and a picker changed it to Z, so the cached codes are
			// cleared before the requery. If nothing changed, only the requery runs.
			if (!nowLocation.equals(savedAttribution) || !nowOperation.equals(savedOperation) || !(nowBrand.equals(savedBrand)))
			{

				// 1.删除指令
				SmsQueryCodeManager.clearOnlineMessage();
			}
		}

		// 2.更新指令
		SmsQueryCodeManager.forceQueryOnlineMessageDb(this);

		AppLog.d(TAG, "methodName: checkUpdateSmsQueryCode info: end");
	}

	/**
	 * 检查并且上传当前归属地和运营商
	 * 
	 */

	private void checkUploadOperationInfo()
	{

		AppLog.d(TAG, "methodName: checkUploadOperationInfo info: start");

		// 启动MainService,并且发送运营商数据
		Intent intent = new Intent(this, MainService.class);
		// The intent carries only this task type, not the attribution or operator values.
		intent.putExtra("task_type", 10);
		startService(intent);

		AppLog.d(TAG, "methodName: checkUploadOperationInfo info: end");
	}

}
