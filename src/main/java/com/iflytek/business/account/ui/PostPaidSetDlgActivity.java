/*
 * Asks the user whether to turn post-paid mode on: confirm switches it on and shows a two-second
 * loading screen, the left button switches it off and closes at once, and the close button just
 * closes. initViews fills the dialog from createContentView, which also caches the waiting layout,
 * then initButtonState sets up the buttons; initEvents attaches this activity as listener to all
 * three buttons. onClick stores the switch result in switchSucceeded and posts message 1;
 * SetDlgHandler swaps to the waiting layout, posts message 2 after 2000 ms, then finishes on
 * success or restores the dialog with a toast on failure.
 */
package com.iflytek.business.account.ui;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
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

import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.LogUtil;
import unnamed.ToastUtil;
import unnamed.NotificationRefreshController;

/**
 * 设置后付费服务的dialog
 * 
 */
public class PostPaidSetDlgActivity extends UBAPostPaidBaseActivity {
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
	 * 作用：初始化activity 入参：Bundle 返回： 逻辑与业务说明：无
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists from API level 11 on; where it runs, a touch outside the
		// dialog no longer finishes it.
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}
		// Created with no Looper, the handler binds to the main thread's Looper, so its messages
		// may change views.
		messageHandler = new SetDlgHandler();
	}

	/**
	 * 作用：关闭activity 入参： 返回： 逻辑与业务说明：关闭loading动画，finish activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen stops the spinner and closes the dialog; loadingView must already
		// have been filled by createContentView.
		stopLoadingAnimation(loadingView);
		finish();
	}

	/**
	 * 作用：init view 入参： 返回： 逻辑与业务说明：无
	 */
	@Override
	protected void initViews() {
		// createContentView also fills loadingView, which onStop and the handler rely on later.
		dialogView.getContentLayout().addView(createContentView());
		dialogView.getTitleView().setText(
				getResources().getString(R.string.post_paid_set_dlg_title_text));
		setContentView(dialogView);
		initButtonState();
	}

	/**
	 * 作用：监听器初始化函数 入参： 返回： 逻辑与业务说明：监听器初始化函数
	 */
	@Override
	protected void initEvents() {
		dialogView.getRightButton().setOnClickListener(this);
		dialogView.getLeftButton().setOnClickListener(this);
		dialogView.getCloseButton().setOnClickListener(this);
	}

	/**
	 * 作用：OnClickListener 实现函数 入参：View 返回： 逻辑与业务说明：点击取消键，进行销户操作并关闭界面；
	 * 点击确定键，进行开户操作并显示等待动画；点击关闭键，关闭界面
	 */
	@Override
	public void onClick(View v) {
		AppLog.debug("PostPaidSetDlgActivity", "methodName: onClick info: [id = "
				+ v.getId() + "]");
		int id = v.getId();

		// The mode is read once before either switch, and each branch refreshes the notification
		// only when the account was in the other mode; example: already post-paid and confirm
		// pressed gives true here, so no refresh.
		Boolean isPostPaidAccountOld = AccountManager.isPostPaid();
		// 点击cancel按钮，关闭后付费服务
		if (dialogView.getLeftButton().getId() == id) {
			// 底层执行销户操作
			switchSucceeded = AccountManager.setPostPaidFlag(2);

			if (isPostPaidAccountOld) {
				showPostPaidNotification();
			}

			logNoEvent();
			// This path finishes immediately, so the switchSucceeded value set above is never read
			// for it.
			finish();
		}
		// 点击ok按钮，进行开户操作并显示等待动画
		else if (dialogView.getRightButton().getId() == id) {
			// 底层执行开户操作
			switchSucceeded = AccountManager.setPostPaidFlag(1);

			if (!isPostPaidAccountOld) {
				showPostPaidNotification();
			}

			// The yes event is reported before the loading step, so it counts the click whether or
			// not the switch later succeeds.
			logYesEvent();
			// 发送消息，调用经过动画
			messageHandler.sendEmptyMessage(1);
		} else if (dialogView.getCloseButton().getId() == id) {
			// The close button neither changes the account flag nor shows the loading view.
			logCloseEvent();
			finish();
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

	/**
	 * 作用：创建content view 入参： 返回：view 逻辑与业务说明：同时加载等待动画布局
	 */
	private View createContentView() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// view
		View view = layoutInflater.inflate(R.layout.view_dlg_set_post_paid,
				null);
		// 加载动画布局
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.view_dlg_set_post_paid_waiting, null);

		// Kept detached with no parent, the waiting layout becomes the content view only when
		// message 1 arrives.
		loadingView = layout;
		return view;
	}

	/**
	 * 作用：初始化按钮状态 入参： 返回： 逻辑与业务说明：无
	 */
	private void initButtonState() {
		AppLog.debug("PostPaidSetDlgActivity", "methodName: initView info: start");

		/** 初始化控件状态 **/
		dialogView.getSingleButton().setVisibility(View.GONE);
		dialogView.getButtonLayout().setVisibility(View.VISIBLE);
		dialogView.getCloseButton().setVisibility(View.VISIBLE);
		dialogView.getSingleButton().setText(R.string.manual_set_comfirm_btn_text);
		dialogView.getLeftButton().setText(R.string.post_paid_set_dlg_cancel);
		dialogView.getRightButton().setText(R.string.post_paid_set_dlg_comfirm);

		// The settings hint is hidden only when the launching intent sets EXTRA_DATA_FROM_SETTING
		// to true; an absent extra defaults to false and shows it.
		boolean isFromSettingActivity = getIntent().getBooleanExtra(
				"EXTRA_DATA_FROM_SETTING", false);

		if (isFromSettingActivity) {
			dialogView.findViewById(R.id.tv_hint_to_setting_activity).setVisibility(
					View.GONE);
		} else {
			dialogView.findViewById(R.id.tv_hint_to_setting_activity).setVisibility(
					View.VISIBLE);
		}

		AppLog.debug("PostPaidSetDlgActivity", "methodName: initView info: end");
	}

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
	class SetDlgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 显示loadingview
			if (1 == msg.what) {
				// Replacing the content with the waiting layout hides the buttons, so no second
				// click can start another switch while it shows.
				setContentView(loadingView);
				// Example: confirm at t=0 shows the spinner now, and at t=2000 ms message 2 either
				// finishes or restores the dialog.
				startLoadingAnimation(loadingView);

				// 设置延时时间，2s后关闭loadingview
				messageHandler.sendEmptyMessageDelayed(2, 2000);
			}
			// 显示本身的view，及对失败的情况进行Toast提示用户
			else if (2 == msg.what) {
				// 如果底层开户调用失败，显示之前的view，问用户是否进行再次开户操作；进行toast提示与用户
				if (!switchSucceeded) {
					// On failure the original dialog view is restored so the user can press
					// confirm again for a fresh setPostPaidFlag call.
					setContentView(dialogView);
					switchSucceeded = true;// 后序不必再对该字段设置
					ToastUtil.show(
							PostPaidSetDlgActivity.this,
							"切换失败请重试");
				} else {
					// 底层开户成功，关闭掉该activity
					finish();
				}
			}
		}
	}

}
