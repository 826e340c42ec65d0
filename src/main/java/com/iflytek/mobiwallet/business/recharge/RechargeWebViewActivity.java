/*
 * Shows a phone-credit or data recharge web page inside a WebView. onCreate sets up the views,
 * registers an EventBus subscriber and reads the intent. Reading the intent posts message 2, which
 * runs requestRecharge. requestRecharge shows a waiting panel, posts a 10-second timeout as
 * message 1 and asks FeeBusinessImpl for a recharge URL, choosing the request by account flag and
 * source. The URL comes back as a RechargeUrlResult on the main thread. The subscriber handles it
 * only while the timeout is still pending, so the pending message marks an open request. If the
 * timeout fires first, showOldView shows the reload or no-network panel and a later result is
 * ignored.
 */
package com.iflytek.mobiwallet.business.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.iflytek.business.account.data.AccountData;
import com.iflytek.guardstationlib.boss.cmcc.data.TelephonyRechargeURL;
import com.iflytek.mobiwallet.R;

import unnamed.AccountManager;
import unnamed.ConnectionManager2;
import de.greenrobot.event.EventBus;
import unnamed.FeeBusinessImpl;
import unnamed.GuardLogger;
import unnamed.RechargeConstants;
import unnamed.RechargeUrlResult;
import unnamed.ToastUtil;

/**
 * 移动充值  流量充值
 *
 */
public class RechargeWebViewActivity extends Activity implements OnClickListener {
	
	/**
	 * Tag passed to every GuardLogger call in this class.
	 */
	private static String TAG = "RechargeWebViewActivity123";

	private Context context;

	/** 话费流量充值选项容器 */
	private RadioGroup tabGroup;
	/** 加载框 */
	private LinearLayout waitingView;
	/** 无网络页面 */
	private LinearLayout noNetView;
	/** 加载/刷新失败...页面 */
	private LinearLayout refreshView;
	/** 容错页面 */
	private LinearLayout noPageView;
	/** 根界面 */
	private RelativeLayout rootView;
	/** 充值页面 */
	private WebView webView;
	
	/** 当前充值业务 */
	private int rechargeSource;
	/** 当前充值通路 */
	private int accountFlag;
	/** 判定页面是否被重新加载过，如果有的话，就需要在加载完充值页面后执行 清除历史 */
	private boolean clearHistoryPending;
	
	/**
	 * Read from the intent and passed only on the two sub-account request paths.
	 */
	private String subAccountUserId;
	/**
	 * Loaded again in each onResume, and requestRecharge passes the value it holds when it runs.
	 */
	private AccountData accountData;

	/**
	 * Registered with EventBus in onCreate and unregistered in onDestroy.
	 */
	private RechargeResultSubscriber resultSubscriber = new RechargeResultSubscriber();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_web_view);
		initWebView();
		initViews();
		// Set after initWebView and initViews, which don't use it; the subscriber and
		// requestRecharge do.
		context = this;

		// Registered before readIntent queues the first request, so its result has a receiver.
		EventBus.getDefault().register(resultSubscriber);
		bindListeners();
		readIntent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		accountData = AccountManager.readAccount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(resultSubscriber);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webView = (WebView) findViewById(R.id.recharge_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);// 支持viewport参数
		webSettings.setSaveFormData(true);// 保存表单数据
		webSettings.setSavePassword(false);// 不保存密码
		webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		// 支持缩放
		webSettings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		// Plugin state is set only on API levels above 8.
		if (Build.VERSION.SDK_INT > 8) {
			webSettings.setPluginState(PluginState.ON_DEMAND);
		}
		webSettings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		//开启DOM Storage API 功能,具体就是允许开启浏览器的localstorage/sessionstorage 功能.
		webSettings.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			// A navigation with a known hit-test type, such as a tapped link, is loaded into this
			// same WebView. With UNKNOWN_TYPE it returns false and lets the WebView load the URL
			// itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				GuardLogger.logInfo(TAG, "mehtod shouldOverrideUrlLoading : url = " + url);

				HitTestResult hitTestResult = view.getHitTestResult();
				if (hitTestResult != null) {
					int type = hitTestResult.getType();
					if (type != HitTestResult.UNKNOWN_TYPE) {
						view.loadUrl(url);
						ret = true;
					}
				}
				return ret;
			};

			// 证书无效时不继续加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			};
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Every finished page brings the WebView to the front. After a new recharge URL
				// loads, the history is cleared, so Back then finishes the activity instead of
				// going back to the earlier page.
				showWebView();
				if (clearHistoryPending) {
					webView.clearHistory();
					clearHistoryPending = false;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.wallet_flow_recharge_radio_group);
		waitingView = (LinearLayout) findViewById(R.id.recharge_waiting_view);
		noNetView = (LinearLayout) findViewById(R.id.recharge_nonet_view);
		refreshView = (LinearLayout) findViewById(R.id.recharge_refresh_view);
		rootView = (RelativeLayout) findViewById(R.id.recharge_root_view);
		noPageView = (LinearLayout) findViewById(R.id.recharge_nopage_view);
	}

	private void bindListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onTabChecked(checkedId);
			}
		});
		findViewById(R.id.webview_return_btn).setOnClickListener(this);
		findViewById(R.id.recharge_refresh_view).setOnClickListener(this);
		findViewById(R.id.recharge_nonet_view).setOnClickListener(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Only the first Back event is handled; repeats from a held key go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackOrFinish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	private void goBackOrFinish() {
		// Steps back through the WebView history first and finishes only when none is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * EventBus calls onEventMainThread on the main thread, so the views can be updated directly.
	 */
	public class RechargeResultSubscriber {
		
		public void onEventMainThread(RechargeUrlResult event) {
			// A pending message 1 means a request is still waiting; removing it cancels the
			// timeout. errorCode −2 shows a toast and the no-network panel, −1 shows the reload
			// panel, and any other code tries the URL.
			if (event != null && handler.hasMessages(1)) {
				handler.removeMessages(1);
				boolean success = false;
				if (-2 == event.errorCode) {
					ToastUtil.showToast(context, event.message);
					showNoNetView();
				} else if (-1 == event.errorCode) {
					showReloadView();
				} else {
					TelephonyRechargeURL rechargeUrl = event.data;
					if (rechargeUrl != null && !TextUtils.isEmpty(rechargeUrl.getURL())) {
						String url = rechargeUrl.getURL();
						// Set before loading, so onPageFinished clears the history once this page
						// is done.
						clearHistoryPending = true;
						launchViewByUrl(url);
						success = true;
					}
					// A null result or an empty URL falls back to the error-tolerance panel.
					if (!success) {
						showSmileView();
					}
				}
			}
		}
	}

	/**
	 * what 1 is the request timeout and what 2 starts a request; other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showOldView();
				break;
			case 2:
				requestRecharge();
				break;
			default:
				break;
			}
		}
	};

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			rechargeSource = intent.getIntExtra("recharge_source", RechargeConstants.SOURCE_DEFAULT);
			accountFlag = intent.getIntExtra("account_flag", RechargeConstants.FLAG_MAIN_ACCOUNT);
			subAccountUserId = intent.getStringExtra("sub_account_user_id");
		}
		
		// Any source other than the two known ones becomes SOURCE_DEFAULT.
		if (rechargeSource != RechargeConstants.SOURCE_DEFAULT && rechargeSource != RechargeConstants.SOURCE_SUB_ACCOUNT) {
			rechargeSource = RechargeConstants.SOURCE_DEFAULT;
		}
		
		if (accountFlag != RechargeConstants.FLAG_MAIN_ACCOUNT && accountFlag != RechargeConstants.SOURCE_SUB_ACCOUNT) {
			accountFlag = RechargeConstants.FLAG_MAIN_ACCOUNT;
		}
		
		// The tab is updated right away, while the request is posted to run on a later pass of the
		// main loop.
		updateTabView(rechargeSource);
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * 如果选择与当前不同，则切换并重新请求
	 * @param checkedId
	 */
	private void onTabChecked(int checkedId) {
		int newPosition = 0;
		switch (checkedId) {
		case R.id.wallet_recharge_btn://切换到话费充值
			newPosition = RechargeConstants.SOURCE_DEFAULT;
			break;
		case R.id.flow_recharge_btn://切换到流量充值
			newPosition = RechargeConstants.SOURCE_SUB_ACCOUNT;
			break;
		default:
			break;
		}
		GuardLogger.logVerbose(TAG, "newPos = " + newPosition + "; mSelectedId = " + rechargeSource);
		// Checking the tab that is already selected sends no new request.
		if (newPosition != rechargeSource) {
			updateTabView(newPosition);
			rechargeSource = newPosition;
			requestRecharge();
		}
	}
	
	/**
	 * 根据当前充值业务切换顶部tab的显示
	 * @param pos
	 */
	private void updateTabView(int pos) {
		GuardLogger.logVerbose(TAG, "----handleTabView");
		// Only the literal values 0 and 1 change the tabs; any other value leaves them as they
		// are. The two buttons are children 0 and 2 of tabGroup.
		switch (pos) {
		case 0:
			GuardLogger.logVerbose(TAG, "切换到话费充值");
			findViewById(R.id.recharge_indicator_left).setVisibility(View.VISIBLE);
			findViewById(R.id.recharge_indicator_right).setVisibility(View.INVISIBLE);

			((RadioButton) tabGroup.getChildAt(0)).setTextColor(Color.parseColor("#29cca3"));
			((RadioButton) tabGroup.getChildAt(2)).setTextColor(Color.parseColor("#999999"));
			break;
		case 1:
			GuardLogger.logVerbose(TAG, "切换到流量充值");
			findViewById(R.id.recharge_indicator_left).setVisibility(View.INVISIBLE);
			findViewById(R.id.recharge_indicator_right).setVisibility(View.VISIBLE);

			((RadioButton) tabGroup.getChildAt(0)).setTextColor(Color.parseColor("#999999"));
			((RadioButton) tabGroup.getChildAt(2)).setTextColor(Color.parseColor("#29cca3"));
			break;
		}
	}

	/**
	 * 如果网络已连接，根据通路和业务请求充值URL。
	 * 否则吐丝提示并显示无网络连接页面
	 */
	private void requestRecharge() {
		GuardLogger.logVerbose(TAG, "----handlerUrlLoading");
		if (ConnectionManager2.getInstance(context).isConnected()) {
			showWaitingView();
			// The timeout is 10000 ms, and this message also marks the open request for the
			// subscriber.
			Message timeoutMsg = handler.obtainMessage(1);
			handler.sendMessageDelayed(timeoutMsg, 10000);
			// Main account and sub-account each have a data request and a phone-credit request;
			// the sub-account ones also pass subAccountUserId.
			if (accountFlag == RechargeConstants.FLAG_MAIN_ACCOUNT) {
				if (rechargeSource == RechargeConstants.SOURCE_SUB_ACCOUNT) {
					GuardLogger.logVerbose(TAG, "主号-流量充值");
					FeeBusinessImpl.getInstance(context).requestRechargeUrlCode102(context, accountData);
				} else {
					GuardLogger.logVerbose(TAG, "主号-话费充值");
					FeeBusinessImpl.getInstance(context).requestRechargeUrlCode101(context, accountData);
				}
			} else {
				if (rechargeSource == RechargeConstants.SOURCE_SUB_ACCOUNT) {
					GuardLogger.logVerbose(TAG, "子号-流量充值");
					FeeBusinessImpl.getInstance(context).requestRechargeUrlForUserCode102(context, accountData, subAccountUserId);
				} else {
					GuardLogger.logVerbose(TAG, "子号-话费充值");
					FeeBusinessImpl.getInstance(context).requestRechargeUrlForUser(context, accountData, subAccountUserId);
				}
			}
		} else {
			// No request or timeout is posted here, so the no-network panel stays until the user
			// taps it to retry.
			ToastUtil.showToast(context, "网络不给力,请检查网络后点击重试");
			showNoNetView();
		}
	}

	/**
	 * 显示充值中页面
	 */
	private void showWaitingView() {
		GuardLogger.logVerbose(TAG, "--->showWaitingView");
		// Shows only the waiting panel, on the grey background that all the status panels use.
		rootView.setBackgroundColor(Color.parseColor("#f0f1f2"));
		waitingView.setVisibility(View.VISIBLE);
		noNetView.setVisibility(View.GONE);
		noPageView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络连接页面
	 */
	private void showNoNetView() {
		GuardLogger.logVerbose(TAG, "--->showNoNetView");
		rootView.setBackgroundColor(Color.parseColor("#f0f1f2"));
		waitingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.VISIBLE);
		noPageView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * 显示加载/刷新失败...页面
	 */
	private void showReloadView() {
		GuardLogger.logVerbose(TAG, "--->showReloadView");
		rootView.setBackgroundColor(Color.parseColor("#f0f1f2"));
		waitingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.GONE);
		noPageView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示充值页面
	 */
	private void showWebView() {
		GuardLogger.logVerbose(TAG, "--->showWebView");
		// A white background is used only when the web page is showing.
		rootView.setBackgroundColor(Color.parseColor("#ffffff"));
		waitingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * 显示容错页面
	 */
	private void showSmileView() {
		GuardLogger.logVerbose(TAG, "--->showSmileView");
		rootView.setBackgroundColor(Color.parseColor("#f0f1f2"));
		waitingView.setVisibility(View.GONE);
		noNetView.setVisibility(View.GONE);
		noPageView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}

	/**
	 * 超时后根据网络状态显示刷新页面或无网络页面
	 */
	private void showOldView() {
		GuardLogger.logVerbose(TAG, "--->showOldView");
		// The connection is checked again at timeout to choose between the reload and no-network
		// panels.
		if (ConnectionManager2.getInstance(context).isConnected()) {
			showReloadView();
		} else {
			showNoNetView();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_return_btn:
			finish();
			break;
		// Tapping either retry panel sends the request again.
		case R.id.recharge_refresh_view:
		case R.id.recharge_nonet_view:
			requestRecharge();
			break;
		default:
			break;
		}
	}
	
	private void launchViewByUrl(String url) {
		// An empty URL is ignored and the current panel stays.
		if (!TextUtils.isEmpty(url)) {
			GuardLogger.logVerbose(TAG, "---->launchViewByUrl");
			webView.loadUrl(url);
		}
	}
}
