/*
 * Shows the page given in the "url" extra in a full-screen WebView. JavaScript is left at its
 * default (off), and the plain WebViewClient keeps link navigation inside the view.
 */
package com.dalnezo.gp.SdkTool;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy / user agreement page given in the extra "url".
 */
public class LoadingPrivacy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
