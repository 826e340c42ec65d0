/*
 * Shows a log-off confirmation dialog built on BaseDialog that the user cannot dismiss without a
 * button: initViews fills in the title, a padded hint text and a two-button footer, and onClick
 * handles both buttons. Either button closes the stored parent activity if it is still running,
 * then closes this dialog. Only the confirm button also posts a LogoffConfirmedEvent on the
 * default EventBus for its subscribers to act on.
 */
package com.iflytek.mobiwallet.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.iflytek.mobi.ui.activity.BaseDialog;
import com.iflytek.mobiwallet.R;

import de.greenrobot.event.EventBus;

public class LogoffConfirmDialogActivity extends BaseDialog{
	private static Activity parentActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCancelableOnBack(false);
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists only from API level 11, so older devices skip it. With
		// back cancelling also off, the user has to pick a button.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_foot_bar_left_btn:
			//关闭父activity
			if(parentActivity != null && !parentActivity.isFinishing())
				parentActivity.finish();
			finish();
			break;
		// The parent is finished before the event is posted, so subscribers see it already
		// finishing.
		case R.id.dlg_foot_bar_right_btn:
			//关闭父activity
			if(parentActivity != null && !parentActivity.isFinishing())
				parentActivity.finish();
			//发送注销确认事件
			EventBus.getDefault().post(new LogoffConfirmedEvent());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		dialogView.getTitleView().setText(R.string.logoff_confirm_title_text);
		setContentView(dialogView);
		TextView detailTv = new TextView(this);
		detailTv.setText(getResources().getText(R.string.logoff_confirm_hint_text));
		// The left and top dimensions are reused for the right and bottom sides, which gives
		// symmetric padding.
		detailTv.setPadding((int)getResources().getDimension(R.dimen.logoff_dialog_margin_left)
				, (int)getResources().getDimension(R.dimen.logoff_dialog_margin_top)
				, (int)getResources().getDimension(R.dimen.logoff_dialog_margin_left)
				, (int)getResources().getDimension(R.dimen.logoff_dialog_margin_top));
		// getDimension already returns pixels, so the size is passed as COMPLEX_UNIT_PX. The
		// default sp unit would scale it a second time.
		detailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.logoff_dialog_hint_text_size));
		detailTv.setTextColor(getResources().getColor(R.color.logoff_dialog_hint_text_color));
		dialogView.getContentLayout().addView(detailTv);
		setupButtons();
	}

	@Override
	protected void initEvents() {
		
	}

	private void setupButtons(){
		dialogView.getSingleButtonLayout().setVisibility(View.GONE);
		dialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
		//确定
		dialogView.getRightButton().setText(R.string.logoff_confirm_dialog_comfirm_btn_text);
		dialogView.getRightButton().setOnClickListener(this);
		//取消
		dialogView.getLeftButton().setText(R.string.logoff_confirm_dialog_cancel_btn_text);
		dialogView.getLeftButton().setOnClickListener(this);
	}

	/**
	 * 占座使用，本身无数据，仅标志按了注销确认按钮
	 **/
	public static class LogoffConfirmedEvent{
		
	}
}
