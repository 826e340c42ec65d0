package com.iflytek.guardstationlib.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the points-mall SDK's page (not served by the registry): a title bar in the given
 * colours over a web view that opens the mall URL. A page URL containing "share" is passed to the
 * listener's share callback, one containing "login" to its login callback.
 */
public class CreditActivity extends Activity {

    /** The host app's handlers for the mall page's share and login requests. */
    public interface CreditsListener {
        void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle,
                String shareSubtitle);

        void onLoginClick(WebView webView, String currentUrl);
    }

    /**
     * This static field is shared by every instance and must be set before the page opens. While
     * it is null, share and login URLs load in the web view.
     */
    public static CreditsListener creditsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        // Colours use Color.parseColor syntax, for example "#336699". A missing or unparseable
        // value falls back to the default.
        title.setBackgroundColor(parse(getIntent().getStringExtra("navColor"), Color.DKGRAY));
        title.setTextColor(parse(getIntent().getStringExtra("titleColor"), Color.WHITE));
        final WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The share test runs first, so a URL containing both words goes to onShareClick.
                // The match is a substring anywhere, including the query.
                if (creditsListener != null && url.contains("share")) {
                    // Thumbnail and subtitle are always null. The title is that of the page still
                    // shown.
                    creditsListener.onShareClick(view, url, null, view.getTitle(), null);
                    // Returning true keeps the web view from loading the URL.
                    return true;
                }
                if (creditsListener != null && url.contains("login")) {
                    creditsListener.onLoginClick(view, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar shows the title of the last finished page.
                title.setText(view.getTitle());
            }
        });
        root.addView(title);
        // Height 0 with weight 1 lets the web view fill the space below the title.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private static int parse(String color, int fallback) {
        try {
            return color == null ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
