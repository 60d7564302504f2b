/*
 * Shows the "activityTitle" extra as the heading and loads the "link" extra, after
 * HttpHelper.resolveUrl, in a WebView. The back button closes the screen.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.application.R;

import unnamed.BaseActivity;
import unnamed.HttpHelper;

/**
 * Shows the web page of a broadcast's link or read-more button.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initActivity();
        ((TextView) findViewById(R.id.title_view)).setText(getIntent().getStringExtra("activityTitle"));
        findViewById(R.id.back_button).setOnClickListener(view -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HttpHelper.resolveUrl(getIntent().getStringExtra("link")));
    }
}
