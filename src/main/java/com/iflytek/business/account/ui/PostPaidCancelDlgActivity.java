/*
 * Shows a confirmation dialog that turns post-paid mode off, then a two-second loading screen
 * before it closes, or returns to the dialog if the switch failed. initViews builds the prompt and
 * the detached waiting layout, onClick performs the switch and posts message 1 to
 * CancelDlgHandler, and the handler posts message 2 to itself 2000 ms later. switchSucceeded is
 * written by onClick and read by the handler when message 2 arrives, so both run on the thread
 * that created the handler in onCreate.
 */
package com.iflytek.business.account.ui;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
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

import unnamed.AccountManager;
import unnamed.ToastUtil;
import unnamed.NotificationRefreshController;

/**
 * 提示用户是否关闭后付费服务的dialog 
 */
public class PostPaidCancelDlgActivity extends UBAPostPaidBaseActivity {
	/**
	 * 等待过场页面
	 */
	private LinearLayout loadingView;
	/**
	 * 处理消息实体对象
	 */
	private Handler messageHandler;
	/**
	 * 开户或者销户是否成功
	 */
	private boolean switchSucceeded = false;

	/**
	 * 作用：初始化activity 入参：Bundle 返回： 逻辑与业务说明：创建消息处理对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists from API level 11 on; where it runs, a touch outside the
		// dialog no longer finishes it.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		// A Handler built with no Looper binds to the current thread's Looper, here the main
		// thread, so its messages may change views.
		messageHandler = new CancelDlgHandler();
	}

	/**
	 * 作用：关闭activity 入参： 返回： 逻辑与业务说明：关闭loading动画，finish activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the spinner and closes the dialog, so it never comes back in
		// the loading state; loadingView must already have been filled by initViews.
		stopLoadingAnimation(loadingView);
		finish();
	}

	/**
	 * 作用：点击事件处理函数 入参：View 返回： 逻辑与业务说明：右键调用底层销户接口并显示等待动画；
	 * 左键关闭该dialog；两者均作统计
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_foot_bar_right_btn:
			// The mode is read before the switch so the notification is refreshed only when the
			// account was post-paid beforehand, whatever setPostPaidFlag returns.
			Boolean isPostPaidAccountOld = AccountManager.isPostPaid();
			// 底层执行销户操作
			switchSucceeded = AccountManager.setPostPaidFlag(2);

			if (isPostPaidAccountOld) {
				showPostPaidNotification();
			}

			logYesEvent();

			// 发送消息，调用经过动画
			messageHandler.sendEmptyMessage(1);
			break;
		case R.id.dlg_foot_bar_left_btn:
			logCloseEvent();
			// Cancel closes at once without touching the account flag or showing the loading view.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 作用：返回键处理 入参：keyCode 回调，event 事件 返回： 逻辑与业务说明：点击返回键同
	 * 点击关闭键一样作统计
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			logCloseEvent();
		}
		// The back key is only logged here; handling is left to super and its result is returned.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initViews() {
		// 加载动画布局
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, the waiting layout stays detached until message 1 makes it the
		// content view.
		LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.view_dlg_set_post_paid_waiting, null);

		loadingView = layout;
		TextView tv = (TextView) layout.findViewById(R.id.show_text);
		tv.setText("正在关闭后付费模式");

		dialogView.getTitleView().setText(R.string.post_paid_set_dlg_title_text);

		// The dialog becomes the content view before its body text is added; the text still shows
		// because it is added inside that view tree.
		setContentView(dialogView);

		TextView view = new TextView(this);
		view.setText(getResources().getText(R.string.Post_paid_cancel_context));
		// Left and right padding both use the left-margin dimension and top and bottom both use
		// the top-margin one, giving symmetric insets.
		view.setPadding(
				(int) getResources().getDimension(
						R.dimen.logoff_dialog_margin_left),
				(int) getResources().getDimension(
						R.dimen.logoff_dialog_margin_top),
				(int) getResources().getDimension(
						R.dimen.logoff_dialog_margin_left),
				(int) getResources().getDimension(
						R.dimen.logoff_dialog_margin_top));
		// getDimension already returns pixels for the current density, so the size is applied in
		// PX to avoid scaling it a second time.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.logoff_dialog_hint_text_size));
		view.setTextColor(getResources().getColor(
				R.color.logoff_dialog_hint_text_color));

		dialogView.getContentLayout().addView(view);
		// This attaches the click listeners, which is why initEvents has nothing to do.
		initButtons();
	}

	@Override
	protected void initEvents() {

	}

	private void initButtons() {
		// 设置按钮
		dialogView.getSingleButton().setVisibility(View.GONE);
		// The single-button row is hidden and the two-button row shown, so only the left and right
		// buttons reach onClick.
		dialogView.getButtonLayout().setVisibility(View.VISIBLE);
		dialogView.getRightButton().setText(R.string.logoff_confirm_dialog_comfirm_btn_text);
		dialogView.getRightButton().setOnClickListener(this);
		dialogView.getLeftButton().setText(R.string.logoff_confirm_dialog_cancel_btn_text);
		dialogView.getLeftButton().setOnClickListener(this);
	}

	/**
	 * 作用：显示后付费通知 入参： 返回： 逻辑与业务说明：发送通知并记录已通知
	 * 
	 */
	private void showPostPaidNotification() {
		// The resident notification shows the new mode, and the flag is sent to the gateway at once.
		NotificationRefreshController.getInstance(this).refresh();
		AccountManager.syncPostPaidFlag(this, true);

	}

	/**
	 * 作用：启动loadingview 入参：loading 返回： 逻辑与业务说明：loading动画
	 * 
	 */
	private void startLoadingAnimation(View loading) {
		// 加载动画
		Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// The loading view must already be inflated; the rotation is applied to its image view
		// only.
		View image = loading.findViewById(R.id.iv_loading);
		image.startAnimation(rotate);
	}

	/**
	 * 作用：停止loading动画 入参：loading 返回： 逻辑与业务说明：停止loadingview 动画
	 * 
	 */
	private void stopLoadingAnimation(View loading) {
		View image = loading.findViewById(R.id.iv_loading);
		// clearAnimation is harmless when no animation runs, which matters because onStop calls
		// this every time.
		image.clearAnimation();
	}

	/**
	 * 
	 * 类说明： 开户或者销户操作时，经过动画处理类
	 */
	class CancelDlgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 显示loadingview
			if (1 == msg.what) {
				// Replacing the content with the waiting layout hides the dialog's buttons, so no
				// second click can start another switch while it shows.
				setContentView(loadingView);
				// Example: a click at t=0 shows the spinner now, and at t=2000 ms message 2
				// decides between finishing and restoring the dialog.
				startLoadingAnimation(loadingView);

				// 设置延时时间，2s后关闭loadingview
				messageHandler.sendEmptyMessageDelayed(2, 2000);
			}
			// 显示本身的view，及对失败的情况进行Toast提示用户
			else if (2 == msg.what) {
				// 如果底层销户调用失败，显示之前的view，问用户是否进行再次销户操作；进行toast提示与用户
				if (!switchSucceeded) {
					// On failure the original dialog view is restored, so the user can press
					// confirm again and run a fresh setPostPaidFlag call.
					setContentView(dialogView);
					switchSucceeded = true;// 后序不必再对该字段设置
					ToastUtil.show(
							PostPaidCancelDlgActivity.this,
							"切换失败请重试");
				} else {
					// 底层销户成功，关闭掉该activity
					finish();
				}
			}
		}
	}
}
