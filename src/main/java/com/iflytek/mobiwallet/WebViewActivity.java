/*
 * Shows a web page in an embedded WebView with a title bar and a return button. onCreate sets up
 * the views and reads an optional "param" bundle from the launching intent. It then either loads a
 * fixed default page or POSTs the bundle's "post_data" to its "url". Page titles fill the title
 * bar, and both the return button and the back key step back through history before closing.
 */
package com.iflytek.mobiwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewActivity extends LogoffFeatureActivity implements View.OnClickListener {

	private WebView webView;

	private Bundle params;

	private TextView titleView;

	private boolean useDefaultUrl = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luck_recharge_webview_main);
		// The WebView must exist before loadPage runs, and readIntentParams must run before it so
		// that useDefaultUrl reflects the intent.
		initWebView();
		bindReturnButton();
		readIntentParams();
		loadPage();
	}

	private void setTitleText(String webPageTitle) {
		if (titleView != null && !TextUtils.isEmpty(webPageTitle)) {
			titleView.setText(webPageTitle);
		}
	}

	private void loadPage() {
		if (useDefaultUrl) {
			webView.loadUrl("http://www.baidu.com");
		}
		else {
			String url = null;
			byte[] postData = null;
			if (params != null) {
				url = params.getString("url");
				postData = params.getByteArray("post_data");
			}
			// This runs only when "url" is non-empty, and postData is null if the bundle has no
			// "post_data".
			webView.postUrl(url, postData);
		}

	}

	private void readIntentParams() {
		Intent i = getIntent();
		if (i != null) {
			params = i.getBundleExtra("param");
			// A missing bundle or an empty "url" keeps the default page, so {"url": ""} still
			// loads it.
			useDefaultUrl = params == null || TextUtils.isEmpty(params.getString("url"));
		}
	}

	private void bindReturnButton() {
		findViewById(R.id.return_btn).setOnClickListener(this);
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// activity, so goBackOrFinish has history to walk.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (webView.getTitle() != null) {
					setTitleText(view.getTitle());
				}
			}
		});
		titleView = (TextView)findViewById(R.id.webview_title_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn:
				goBackOrFinish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Only the first, non-repeated press acts, so holding the key does not pop several pages.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBackOrFinish();
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}
}
