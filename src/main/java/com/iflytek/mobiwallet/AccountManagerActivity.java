/*
 * Personal account center screen. onCreate inflates the layout, creates the campaign banner and
 * helpers before initViews adds their views, binds one click listener to every entry and registers
 * a subscriber for logoff events. onStart reloads the stored account to show the nickname, masked
 * phone number and avatar; onResume switches between the logged-in and logged-out layouts and
 * refreshes both banners. Clicks report an analytics event and open other screens, and results
 * from the account modify screen (request 1) and the update dialog (request 2) come back through
 * onActivityResult. A logoff event logs the user out and opens the login screen.
 */
package com.iflytek.mobiwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT01002_D_LOGOUT_RESULT;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN;
import com.iflytek.guardstationlib.uba.DKeyValue.KEY_FT17001_D_UPDATE_SHOW;
import com.iflytek.mobiwallet.about.AboutActivity;
import com.iflytek.mobiwallet.business.feedback.FeedbackActivity;
import com.iflytek.mobiwallet.business.versionupdate.view.UpdateDialog;
import com.iflytek.setting.SettingManagerActivity;
import com.iflytek.suggest.WalletPlayActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AccountManagerBannerManager;
import unnamed.AppEnvironment;
import unnamed.ConnectionManager2;
import unnamed.EventAdapter;
import de.greenrobot.event.EventBus;
import unnamed.EvaluateManager;
import unnamed.GrayCtrlHelper;
import unnamed.LoginStateEvent;
import unnamed.LogoffConfirmDialog;
import unnamed.NotificationRefreshController;
import unnamed.NotificationServiceBinder;
import unnamed.OperationCampaignBizHelper;
import unnamed.PermissionChecker;
import unnamed.PermissionDialogManager;
import unnamed.PointAreaViewManager;
import unnamed.PointTaskToastManager;
import unnamed.RefreshEvent;
import unnamed.ResultHolder;
import unnamed.SessionManager;
import unnamed.StatusBarFloatHelper;
import unnamed.ToastUtil;

/**
 * 个人中心界面
 *
 */
public class AccountManagerActivity extends LogoffFeatureActivity implements
		OnClickListener {

	/** 上次处理注销事件的时间 **/
	private static long lastLogoutTime;

	/**
	 * Ids whose clicks need a logged-in user; onClick sends a logged-out user to login instead.
	 * The static block adds only the settings entry, once, when the class loads.
	 */
	private static final List<Integer> loginRequiredIds = new ArrayList<Integer>();

	/** 存档获取账户相关信息 **/
	private AccountData accountData;
	/**
	 * Created in initHelpers and shut down in releaseResources.
	 */
	private NotificationServiceBinder accountHelper;
	/**
	 * Points banner; it must exist before initViews, because addIntegralBanner calls getView on
	 * it.
	 */
	private PointAreaViewManager integralBannerHelper;
	private AccountManagerBannerManager campaignBanner;
	/**
	 * Kept so that a second sign-out click while the dialog is still showing does not open another
	 * one.
	 */
	private LogoffConfirmDialog mLogoffDialog;
	private TextView nickNameView;
	private TextView phoneNumberView;
	private TextView versionView;
	private ImageView avatarView;
	/**
	 * True after the modify screen returns COMPLETE=false; while it is true, clicks on the account
	 * header do not open the modify screen.
	 */
	private boolean nickNameLoading = false;
	private RelativeLayout nickNameLoadingLayout;
	private RelativeLayout nickNameLayout;
	private LinearLayout loginLayout;
	private LinearLayout notLoginLayout;
	private LinearLayout exitAccountLayout;
	
	/**
	 * 登录注销的event响应（防止重复）
	 */
	private LogoffEventSubscriber logoffSubscriber = new LogoffEventSubscriber();

	/**
	 * @category 个人中心页面 -> 点击事件
	 */
	private static final String FT14002 = "FT14002";

	/**
	 * @category 个人中心页面 -> 日常播放 -> 展示
	 */
	private static final String FT05006 = "FT05006";

	static {
		loginRequiredIds.add(R.id.id_setting_item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_main);
		// Order matters: the banner managers and helpers created here are used by initViews, and
		// bindClickListeners needs the views inflated by setContentView.
		initCampaignBanner();
		initHelpers();
		this.initViews();
		bindClickListeners();

		nickNameLoading = false;
		showNickNameLoading(nickNameLoading);

		// Paired with the unregister in releaseResources, which runs from onDestroy.
		EventBus.getDefault().register(this.logoffSubscriber);
		// Setting the flag makes the first onResume take the full-refresh branch. That branch
		// reads true, resets the flag to false and calls refresh.
		PointTaskToastManager.setToastShowed(true);
	}

	private void initCampaignBanner() {
		OperationCampaignBizHelper bizHelper = OperationCampaignBizHelper
				.getInstance(this);
		campaignBanner = new AccountManagerBannerManager(this, bizHelper);
	}

	/**
	 * Shows either the account info or the login prompt; the sign-out row is visible only when
	 * logged in.
	 */
	private void updateLoginLayout(boolean isLogin) {
		if (isLogin) {
			loginLayout.setVisibility(View.VISIBLE);
			notLoginLayout.setVisibility(View.GONE);
			exitAccountLayout.setVisibility(View.VISIBLE);
		} else {
			loginLayout.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.VISIBLE);
			exitAccountLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定点击事件监听器
	 */
	private void bindClickListeners() {
		// Every view bound here goes to onClick, which switches on the view id.
		findViewById(R.id.account_center_nick_name_layout).setOnClickListener(
				this);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.exit_account_layout).setOnClickListener(this);
		findViewById(R.id.id_play_item).setOnClickListener(this);
		findViewById(R.id.id_permission_item).setOnClickListener(this);
		findViewById(R.id.id_update_item).setOnClickListener(this);
		findViewById(R.id.wallet_evaluate).setOnClickListener(this);
		findViewById(R.id.id_feedback_item).setOnClickListener(this);
		findViewById(R.id.id_setting_item).setOnClickListener(this);
		findViewById(R.id.id_about_item).setOnClickListener(this);
		findViewById(R.id.account_center_login_btn).setOnClickListener(this);
		findViewById(R.id.main_account_layout).setOnClickListener(this);
	}

	private void initViews() {
		versionView = (TextView) findViewById(R.id.set_current_version_text);
		nickNameLoadingLayout = (RelativeLayout) this
				.findViewById(R.id.nick_name_loading_layout);
		nickNameLayout = (RelativeLayout) this.findViewById(R.id.account_center_nick_name_layout);
		nickNameView = (TextView) this.findViewById(R.id.nick_name_tv);
		avatarView = (ImageView) this.findViewById(R.id.account_center_ic_user);
		phoneNumberView = (TextView) this.findViewById(R.id.phone_number_tv);
		loginLayout = (LinearLayout) this.findViewById(R.id.accout_center_login_layout);
		notLoginLayout = (LinearLayout) this.findViewById(R.id.accout_center_not_login_layout);
		exitAccountLayout = (LinearLayout) this.findViewById(R.id.exit_account_layout);
		

		// These calls use campaignBanner and integralBannerHelper, so initViews must run after
		// initCampaignBanner and initHelpers.
		addCampaignBanner();
		updatePlayItemVisibility();
		updatePermissionVisibility();
		showCurrentVersion();

		// 积分信息栏
		View integralBannerLayout = findViewById(R.id.account_center_integral_layout);
		addIntegralBanner(integralBannerLayout);
	}
	
	/**
	 * 更新日常播放开关
	 */
	private void updatePlayItemVisibility() {
		// Visibility follows this gray-control value. The FT05006 exposure event is reported only
		// when the entry is shown, once for each onCreate.
		boolean enabled = GrayCtrlHelper.getInstance().getGrayValue("120001");
		if(enabled) {
			findViewById(R.id.id_play_item).setVisibility(View.VISIBLE);
			EventAdapter.report(getApplication(), FT05006);
		} else {
			findViewById(R.id.id_play_item).setVisibility(View.GONE);
		}
	}

	private void addIntegralBanner(View rootLayout) {
		// instanceof is false for null too, so a missing container or one that is not a
		// LinearLayout gets no banner.
		if (rootLayout == null || !(rootLayout instanceof LinearLayout)) {
			return;
		}
		View banner = integralBannerHelper.getView();
		((LinearLayout) rootLayout).addView(banner);
	}

	private void addCampaignBanner() {
		LinearLayout rootLayout = (LinearLayout) this
				.findViewById(R.id.account_center_operation_campaign_banner);
		if (campaignBanner == null) {
			return;
		}
		View banner = campaignBanner.getView();
		rootLayout.addView(banner);
	}

	/**
	 * 检查权限设置入口是否显示
	 */
	private void updatePermissionVisibility() {
		// The entry and its divider are always switched together, so a divider never shows without
		// its entry.
		boolean showLazySave = PermissionChecker.checkPermission(this, null);
		if (showLazySave) {
			findViewById(R.id.id_permission_item).setVisibility(View.VISIBLE);
			findViewById(R.id.id_permission_divider).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.id_permission_item).setVisibility(View.GONE);
			findViewById(R.id.id_permission_divider).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows either the nickname row or its loading placeholder, never both.
	 */
	private void showNickNameLoading(boolean isShow) {
		if (isShow) {
			nickNameLayout.setVisibility(View.GONE);
			nickNameLoadingLayout.setVisibility(View.VISIBLE);
		} else {
			nickNameLayout.setVisibility(View.VISIBLE);
			nickNameLoadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Login state is read again on every resume, so returning from the login screen switches
		// the layout.
		updateLoginLayout(AccountManager.isLoggedIn());
		if (integralBannerHelper != null) {
			boolean fromPointNotification = PointTaskToastManager
					.isToastShowed();
			// A full refresh runs when a point notification set the flag or no point info is
			// loaded yet, and it clears the flag; otherwise the cached points are shown again.
			if (fromPointNotification
					|| !integralBannerHelper.hasPointInfo()) {
				PointTaskToastManager.setToastShowed(false);
				integralBannerHelper.refresh();
			} else {
				integralBannerHelper.refreshFromCache();
			}
		}
		if (campaignBanner != null) {
			campaignBanner.refresh();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the service binder and the points banner, unregisters the logoff subscriber
		// that was registered in onCreate, and cancels any visible toast.
		releaseResources();
	}

	private void releaseResources() {
		if (accountHelper != null) {
			accountHelper.shutdown();
		}
		if (integralBannerHelper != null) {
			integralBannerHelper.release();
		}
		// The subscriber is an inner class that holds this activity, so unregistering stops it
		// from getting logoff events after destroy.
		EventBus.getDefault().unregister(this.logoffSubscriber);
		ToastUtil.cancelToast();
	}

	/**
	 * 创建banner对象
	 */
	private void initHelpers() {
		accountHelper = new NotificationServiceBinder(getApplication());
		integralBannerHelper = new PointAreaViewManager(this);
	}

	/**
	 * 显示电话号码
	 *
	 * @param accountData
	 */
	private void showPhoneNumber(AccountData accountData) {
		// Nothing is set when there is no number, so the view keeps its layout's default text.
		if (accountData == null || TextUtils.isEmpty(accountData.getPhoneNumber())) {
			return;
		}
		String phoneNumber = accountData.getPhoneNumber();
		phoneNumber = AccountManagerActivity.maskPhoneNumber(phoneNumber);
		phoneNumberView.setText(phoneNumber);
	}

	/**
	 * 显示昵称
	 *
	 * @param accountData
	 */
	private void showNickName(AccountData accountData) {
		if (accountData == null) {
			return;
		}
		String nickName = accountData.getNickName();
		String caller = accountData.getPhoneNumber();
		// && binds tighter than ||, so this is (caller non-empty and equal to the nickname) or the
		// nickname is empty. Example: an empty nickname with caller 13812345678 clears the text
		// and sets the hint 138****5678; if the caller is also empty, the hint is empty.
		if (!TextUtils.isEmpty(caller) && caller.equals(nickName)
				|| TextUtils.isEmpty(nickName)) {
			String newCaller = AccountManagerActivity
					.maskPhoneNumber(caller);
			nickNameView.setText("");
			nickNameView.setHint(newCaller);
		} else {
			nickNameView.setText(nickName);
		}
	}

	private void showAvatar(AccountData accountData) {
		if(accountData == null)
			return;
		// Gender 1 selects the woman icon; any other value, including 0, selects the man icon.
		if (accountData.getGender() == 1) {
			avatarView.setImageResource(R.drawable.ic_user_woman);
		} else {
			avatarView.setImageResource(R.drawable.ic_user_man);
		}
	}

	/**
	 * 电话号码的掩码处理， 如188****8888
	 *
	 * @param phoneNumber
	 * @return
	 */
	public static String maskPhoneNumber(String phoneNumber) {
		// Characters at indices 3 to 6 become '*' and the rest are kept: 13812345678 becomes
		// 138****5678, and the 5-character 12345 becomes 123**. Null or empty input is returned
		// unchanged.
		if (!TextUtils.isEmpty(phoneNumber)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < phoneNumber.length(); i++) {
				if (i > 2 && i < 7) {
					sb.append("*");
				} else {
					sb.append(phoneNumber.charAt(i));
				}
			}
			phoneNumber = sb.toString();
		}
		return phoneNumber;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloaded on every start so that saved edits appear on return; each of the three show
		// methods returns early when the account is null.
		accountData = AccountManager.readAccount();
		showNickName(accountData);
		showPhoneNumber(accountData);
		showAvatar(accountData);
		// Reported on every start, so each return to this screen is counted again.
		EventAdapter.report(this, "FT14001");
	}

	/**
	 * @description 启动页面
	 */
	public void startPage(Class<?> openActivityClass, int requestCode,
			Bundle bundle) {
		Intent intent = new Intent(this, openActivityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Each click report uses event FT14002, with the enum constant's name as the d_btn parameter.
	 */
	private void reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN dBtn) {
		EventAdapter.reportWithParam(this, FT14002, "d_btn",
				dBtn.toString());
	}

	@Override
	public void onClick(final View v) {
		// The login gate runs before the switch and blocks only ids in loginRequiredIds, so the
		// other entries still work while logged out.
		if (!AccountManager.isLoggedIn()) {
			if (loginRequiredIds.contains(v.getId())) {
				openLogin();
				return;
			}
		}
		switch (v.getId()) {
		// 返回
		case R.id.return_btn: {
			finish();
			break;
		}
		case R.id.main_account_layout:
			// 昵称设置
			if (!nickNameLoading) {
				reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.nick_name);
				Bundle extras = new Bundle();
				extras.putSerializable("Main_Account", accountData);
				// Request code 1 routes the result to handleLoginSuccess or handleLoginCancelled
				// in onActivityResult.
				startPage(AccountModifyActivity.class, 1, extras);
			}
			break;
		case R.id.account_center_login_btn:
			openLogin();
			break;
		case R.id.id_play_item:
			// 日常播放
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.suggest);
			// 跳转至日常
			openPlay();
			break;
		case R.id.id_permission_item:
			PermissionDialogManager.getInstance().openPermissionSettings(this);
			break;
		case R.id.id_update_item:
			//版本更新
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.update);
			checkUpdate();
			break;
		case R.id.wallet_evaluate:
			// 评分
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.praise);
			EvaluateManager.getInstance(this).handleSettingEvaluate();
			break;
		case R.id.id_feedback_item:
			// 意见反馈
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.feedback);
			openFeedback();
			break;
		case R.id.id_setting_item:
			//默认参数设置
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.settings);
			openSettings();
			break;
		case R.id.id_about_item:
			//关于
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.about);
			openAbout();
			break;
		case R.id.exit_account_layout:
			//注销
			reportClick(KEY_FT14002_ACCOUNT_CENTER_CLICK_D_BTN.sign_out);
			// The click is reported before this check, so a repeat click while the dialog is
			// showing is still counted but opens nothing.
			if (mLogoffDialog != null && mLogoffDialog.isShowing())
			    return;
			mLogoffDialog = new LogoffConfirmDialog(this);
			mLogoffDialog.show();
			break;

		}
	}
	
	private void openLogin() {
		// Login is opened through an implicit action string, so the activity that declares this
		// action handles it.
		Intent intent = new Intent("com.iflytek.mobiwallet.bussiness.login.loginAction");
		startActivity(intent);
	}

	private void openPlay() {
		Intent intent = new Intent(this, WalletPlayActivity.class);
		startActivity(intent);
	}
	
	private void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}
	
	private void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}
	
	private void checkUpdate() {
		// Without a connection only a toast is shown; otherwise the update dialog opens as request
		// 2.
		boolean connected = ConnectionManager2.getInstance(this).isConnected();
		if (!connected) {
			ToastUtil.showToast(this, "\u5443\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u68c0\u67e5\u4e00\u4e0b\u7f51\u7edc\u5427");
		} else {
			Intent intent = new Intent(this, UpdateDialog.class);
			intent.putExtra("EXTRA_KEY_FROM", KEY_FT17001_D_UPDATE_SHOW.dialog_from_manual.toString());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("launch_type", 0);
			startActivityForResult(intent, 2);
		}
	}
	
	private void openSettings() {
		startActivity(new Intent(this, SettingManagerActivity.class));
	}

	private void showCurrentVersion() {
		AppEnvironment env = AppEnvironment.getInstance(this);
		// The resource string is a format pattern that receives the version name.
		versionView.setText(String.format(getResources().getString(R.string.set_current_version_text_str), env.getStore().getVersionName()));
	}

	/**
	 * 帐户注销
	 */
	private void logoff() {
		// Clears the session, stops the notification refresh, posts a logged-out LoginStateEvent,
		// then opens login with NEW_TASK and CLEAR_TASK, which clears the current task first.
		if (accountData != null) {
			SessionManager.getInstance().logout();

			Intent intent = new Intent("com.iflytek.mobiwallet.bussiness.login.loginAction");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("From_Source", "From_LOGOFF_VALUE");
			NotificationRefreshController controller = NotificationRefreshController
					.getInstance(getApplicationContext());
			controller.stopRefresh();
			EventBus.getDefault().post(new LoginStateEvent(false));
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the account modify screen and request 2 the update dialog; other codes are
		// ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				handleLoginSuccess(data);
				break;
			case Activity.RESULT_CANCELED:
				handleLoginCancelled(data);
				break;
			default:
				// do nothing.
			}
			break;
		case 2: 
			// The result code is not checked, so the version text is shown again however the
			// update dialog returns.
			showCurrentVersion();
			break;
		default:
			break;
		}
	}

	/**
	 * 账户信息修改取消时的处理
	 *
	 * @param data
	 */
	private void handleLoginCancelled(Intent data) {
		if (data != null) {
			// A missing COMPLETE extra counts as complete, so the loading state appears only when
			// the modify screen returns false explicitly.
			boolean isComplete = data.getBooleanExtra(
					"COMPLETE", true);
			nickNameLoading = isComplete ? false : true;
			showNickNameLoading(nickNameLoading);
		}
	}

	/**
	 * 账户信息修改完成时的处理
	 *
	 * @param data
	 */
	private void handleLoginSuccess(Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}
		// The stored account is read again, NICKNAME and GENDER from the result are applied, and
		// then it is saved and a RefreshEvent is posted so other subscribers reload.
		accountData = AccountManager.readAccount();
		String nickName = data.getExtras().getString("NICKNAME");
		// getInt returns 0 when GENDER is absent, and showAvatar shows the man icon for 0.
		int gender = data.getExtras().getInt("GENDER");
		String caller = accountData.getPhoneNumber();
		accountData.setGender(gender);
		accountData.setNickName(nickName);

		// Same rule as in showNickName: an empty nickname, or one equal to the phone number, is
		// shown masked. The unmasked value set on accountData above is what gets saved.
		if (!TextUtils.isEmpty(caller) && caller.equals(nickName)
				|| TextUtils.isEmpty(nickName)) {
			nickName = AccountManager
					.maskPhoneNumber(caller);
		}
		nickNameView.setText(nickName);
		showAvatar(accountData);

		// 保存设定的昵称
		saveAccountData(accountData);
		//发送更新
		EventBus.getDefault().post(new RefreshEvent());
	}
	
	private void saveAccountData(AccountData accountData) {
		if (accountData != null) {
			AccountManager.saveAccount(accountData);
		}
	}

	/**
	 * 登录注销的收尾处理, 防止不同地方执行时重复
	 */
	public class LogoffEventSubscriber {
		/**
		 * Minimum gap between handled logoff events. lastLogoutTime is static, so a second event
		 * within one second is dropped even when it reaches another instance.
		 */
		private static final long DEFAULT_CLICK_DELAY_IN_MS = 1000L;

		/** 登录注销的event相应 **/
		public void onEventMainThread(LogoffConfirmDialog.LogoffEvent event) {
			// Example: with events at t and t+400 ms, the second gives 400, which is not above
			// 1000, so it is ignored; one at t+1500 would run. lastLogoutTime starts at 0, so the
			// first event always passes.
			long timeFromLastBack = System.currentTimeMillis() - lastLogoutTime;
			if (timeFromLastBack > DEFAULT_CLICK_DELAY_IN_MS) {
				lastLogoutTime = System.currentTimeMillis();
				// Hides the float window and shows the logged-out layout before logoff starts the
				// login screen; the FT01002 result is reported last.
				StatusBarFloatHelper.hideFloatWindow(getApplicationContext());
				updateLoginLayout(false);
				logoff();
				NotificationRefreshController controller = NotificationRefreshController
				.getInstance(getApplicationContext());
				controller.stopRefresh();
				
				EventAdapter.reportWithParam(getApplication(), "FT01002", "d_logout_result", KEY_FT01002_D_LOGOUT_RESULT.result_0.toString());
			}
		}

		public void onEventMainThread(ResultHolder event) {
			int type = event.type;
		}
	}

}
