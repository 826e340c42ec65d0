/*
 * Hosts a full-screen WebView that loads a page described by the "param" bundle of the launching
 * intent, using GET or POST. onCreate hides whichever title bar does not match the host package
 * and configures the WebView. applyUserAgent then reads the bundle into params, and
 * loadPendingPage loads it. onNewIntent repeats those last two steps when the activity is reused.
 * The title text follows each finished page's title, the close buttons finish the activity, and
 * the back key steps back through page history before finishing.
 */
package com.iflytek.guardstationlib.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import unnamed.GuardLogger;
import unnamed.ResourceIds;

public class WebViewActivity extends Activity implements OnClickListener {
	/**
	 * Bound in initWebView to the title text view of the visible bar; it stays null until then,
	 * which setTitleText guards against.
	 */
	private TextView titleView;

	protected WebView webView;

	/**
	 * Filled by applyUserAgent from the intent's "param" extra; loadPendingPage relies on it
	 * having been read first.
	 */
	private Bundle params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.Layout.activityWebView);
		// Both title bars exist in the layout, and exactly one is hidden, chosen by comparing the
		// running package name.
		if (getPackageName().equals("com.iflytek.mobiwallet")) {
			findViewById(ResourceIds.Id.defaultTitleBar).setVisibility(View.GONE);
		} else {
			findViewById(ResourceIds.Id.walletTitleBar).setVisibility(View.GONE);
		}
		// initWebView must run first because applyUserAgent and loadPendingPage both dereference
		// webView.
		initWebView();
		bindClickListeners();
		applyUserAgent();
		loadPendingPage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent return the new one, so applyUserAgent reads
		// the new bundle rather than the original.
		setIntent(intent);
		applyUserAgent();
		loadPendingPage();
	}

	// 手动设置标题栏名称
	private void setTitleText(String title) {
		if (titleView != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	private void loadPendingPage() {
		if (params != null) {
			loadFromBundle(params);
		}
	}

	private void loadFromBundle(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		String method = bundle.getString("method");
		String url = bundle.getString("url");
		byte[] post_data = bundle.getByteArray("post_data");
		// A missing or empty method counts as GET. For example, method "post" with a url but null
		// post_data loads nothing, and any other method is ignored.
		if (TextUtils.isEmpty(method) || method.equalsIgnoreCase("get")) {
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		} else if (method.equalsIgnoreCase("post") && !TextUtils.isEmpty(url) && post_data != null) {
			webView.postUrl(url, post_data);
		}
	}

	private void applyUserAgent() {
		Intent intent = getIntent();
		if (intent != null) {
			params = intent.getBundleExtra("param");
		}
		if (params != null) {
			String url = params.getString("url");
			// Urls containing this marker get an extra token, and the common suffix below is
			// appended after it, so both end up in the string.
			if (!TextUtils.isEmpty(url) && url.contains("duiba")) {
				String userAgent = webView.getSettings().getUserAgentString()
						+ " Duiba/ 1.0.5 MolletGuard/1.0";
				webView.getSettings().setUserAgentString(userAgent);
			}
		}
		String userAgent = webView.getSettings().getUserAgentString() + " MolletGuard/1.0";
		webView.getSettings().setUserAgentString(userAgent);
	}

	private void bindClickListeners() {
		findViewById(ResourceIds.Id.walletCloseButton).setOnClickListener(this);
		findViewById(ResourceIds.Id.defaultCloseButton).setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		webView = (WebView) findViewById(ResourceIds.Id.webView);
		WebSettings wset = webView.getSettings();
		wset.setJavaScriptEnabled(true);
		wset.setLoadsImagesAutomatically(true);
		wset.setUseWideViewPort(true);

		// 设置可以保存表单数据
		wset.setSaveFormData(true);
		wset.setSavePassword(false);
		wset.setDefaultZoom(ZoomDensity.MEDIUM);
		wset.setSupportZoom(true);

		// 支持cookie
		CookieManager.getInstance().setAcceptCookie(true);

		// Plugin state is only set when the SDK level is above 8.
		if (android.os.Build.VERSION.SDK_INT > 8) {
			wset.setPluginState(PluginState.ON_DEMAND);
		}
		wset.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		wset.setAppCacheEnabled(true);
		wset.setDatabaseEnabled(true);
		// 启用localStorage 和 sessionStorage
		wset.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				GuardLogger.logInfo("WebViewActivity", "mehtod shouldOverrideUrlLoading : url = " + url);
				// A known hit-test type means the navigation started from page content such as a
				// tapped link; that url is loaded in this same view and true is returned.
				// Otherwise false lets the WebView handle the load itself.
				final HitTestResult hitTestResult = view.getHitTestResult();
				if (hitTestResult != null) {
					final int type = hitTestResult.getType();
					if (type != HitTestResult.UNKNOWN_TYPE) {
						view.loadUrl(url);
						return true;
					}
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 如果设置标题栏名称
				if (webView.getTitle() != null) {
					// setTitleText ignores an empty title, so the previous text stays shown.
					setTitleText(view.getTitle());
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// 证书校验失败时终止加载
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		// Picks the title text view inside the bar that onCreate left visible.
		if (getPackageName().equals("com.iflytek.mobiwallet")) {
			titleView = (TextView) findViewById(ResourceIds.Id.walletTitleText);
		} else {
			titleView = (TextView) findViewById(ResourceIds.Id.defaultTitleText);
		}

		// Exposes a FlowShareBridge instance to page scripts under the name "flowshare".
		addJsBridge(webView, new FlowShareBridge(), "flowshare");
	}

    /**
     * ******************************************Js Bridge**********************************************
     */
    private void addJsBridge(WebView webView, FlowShareBridge flowShareBridge, String flowshare) {
        webView.addJavascriptInterface(flowShareBridge, flowshare);
    }

    public class FlowShareBridge {
    }

    @Override
	public void onClick(View view) {
		final int id = view.getId();
		// Both close buttons share this listener, so either one ends the activity.
		if (id == ResourceIds.Id.walletCloseButton || id == ResourceIds.Id.defaultCloseButton) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press is handled here; repeats from holding the key go to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBackOrFinish() {
		// Back walks page history while any exists, so it closes the activity only from the first
		// loaded page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
