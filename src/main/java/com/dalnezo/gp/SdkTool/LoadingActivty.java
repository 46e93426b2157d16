/*
 * Shows a full-screen WebView with JavaScript and DOM storage turned on. With no "loadUrl" extra,
 * it builds a pay.php URL from SdkConfig and the intent's pay extras and treats the page as a
 * payment. The page ends by calling payResult or close on the "ncp" bridge, and back also ends it;
 * each of these reports once to the static WebPayListener. A listener must be set through
 * setPayListener before the page reports, or the outcome is dropped.
 */
package com.dalnezo.gp.SdkTool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.LogUtils;
import app.util.SdkConfig;
import evtanex.WebPayListener;

/**
 * Web pay page: built from the pay extras of WebPayLauncher, or the floating ball's "loadUrl".
 * The page reports the result through the JS interface "ncp".
 */
public class LoadingActivty extends Activity {
    /**
     * Static, so one listener is shared by every instance of this page.
     */
    private static WebPayListener payListener;
    private WebView webView;
    private boolean isPay;
    /**
     * Makes sure the listener hears at most one outcome per page, even if payResult, close and
     * back all fire.
     */
    private boolean reported;

    public static void setPayListener(WebPayListener listener) {
        payListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new PayJsBridge(), "ncp");
        webView.setWebViewClient(new WebViewClient());
        Intent intent = getIntent();
        String url = intent.getStringExtra("loadUrl");
        // A missing loadUrl is the only sign of a pay page; a page opened with a given URL never
        // reports.
        isPay = url == null;
        if (isPay) {
            Uri.Builder pay = Uri.parse(SdkConfig.getInstance().baseUrl + "pay.php").buildUpon()
                    .appendQueryParameter("gameId", SdkConfig.getInstance().gameId);
            // Each extra is appended under its own key name after gameId, for example roleId=<the
            // roleId extra>.
            for (String key : new String[]{"userId", "serverId", "roleId", "cpOrderId", "Sku", "cText"}) {
                pay.appendQueryParameter(key, intent.getStringExtra(key));
            }
            url = pay.build().toString();
        }
        LogUtils.logDebug("pay page url=" + url);
        webView.loadUrl(url);
    }

    // A pay page left before it reported counts as unpaid.
    @Override
    public void onBackPressed() {
        report(false);
        // report only queues its work on the UI thread, so the activity may already be finishing
        // when the listener is told.
        super.onBackPressed();
    }

    private void report(final boolean paid) {
        // JavaScript interface calls arrive on a WebView background thread, so the check and the
        // flag update run on the UI thread, where they cannot interleave.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Non-pay pages, a second report and a missing listener all return here without
                // any callback.
                if (!isPay || reported || payListener == null) {
                    return;
                }
                reported = true;
                if (paid) {
                    payListener.onWebPaySuccessful(true);
                } else {
                    payListener.onWebPayFailed(true);
                }
            }
        });
    }

    public final class PayJsBridge {
        /** status "1" = paid, anything else = not paid; closes the page. */
        @JavascriptInterface
        public void payResult(String status) {
            report("1".equals(status));
            finish();
        }

        @JavascriptInterface
        public void close() {
            report(false);
            finish();
        }
    }
}
