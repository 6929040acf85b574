package com.dz.tt.ui;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dz.tt.R;

/**
 * A web page (extra "url") under a top bar with its title (extra "title") and a back button; links
 * open in the same view, and Back walks its history first.
 */
public class WebviewActivity extends BaseNewActivity {

    private TextView title;
    private WebView webView;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        initTopBar();
        title = (TextView) findViewById(R.id.webview_title);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        title.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history. The screen closes only when there is nothing left
        // to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
