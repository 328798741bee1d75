/*
 * Builds its WebView in code, places it in the title layout's content frame and loads the URL from
 * the intent; the title bar's back button closes the screen.
 */
package com.velvovan.app.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;

/**
 * Shows a web page: the extra "title" in the title bar and the page at the extra "url" below it.
 * Links the page opens stay in this screen.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("title"));
        ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, following a link would hand the page to another app; a plain
        // client keeps loading in this view.
        webView.setWebViewClient(new WebViewClient());
        FrameLayout content = (FrameLayout) findViewById(R.id.contentFrame);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank rather than loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Null only when initViews never ran. The view is detached from its parent before destroy,
        // so a destroyed WebView is never left in the layout.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
