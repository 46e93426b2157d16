/*
 * Turns a WebView into a game host that answers resource requests from local files where it can: a
 * version-checked cache, a plain cache, an unpacked zip directory or the APK assets. Any file it
 * cannot answer is queued for download and left to the network. The constructor builds the
 * JsBridge before configuring settings, so the bridge can be registered as "native" before
 * JavaScript runs. Load failures on the game URL switch to the second URL, and then to a retry
 * dialog. The Handler passed to setHandler is shared with the bridge, and getHandler returns that
 * Handler once it is set.
 */
package norrilio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivan.myappcsjs.BaseActivity;

import app.cache.CacheManager;
import app.sdk.Logger2;
import app.sdk.ResourceIds;
import app.sdk.PrefsStore;
import config.AppCache;
import jscode.LinkOpener;

import java.io.File;
import java.io.InputStream;

public class GameWebView extends WebView {
    private static final String LOG_TAG = "taoptyg";
    public JsBridge jsBridge = null;
    /**
     * Used only by the retry button of the error dialog, and null until setHandler is called.
     */
    private Handler handler = null;

    private final Context context;

    public GameWebView(Context ctx) {
        super(ctx);
        context = ctx;
        // The bridge must exist here, because configureWebSettings passes it to
        // addJavascriptInterface.
        initJsBridge(ctx);
    }

    /**
     * Returns 0 only when filename equals the version stored under the key for its kind; every
     * other case returns 1 and the caller does not read the cache. If the stored version differs
     * and its cached file still exists, that file's whole folder is deleted and the key is
     * cleared. For example, stored "main.a.js" with request "main.b.js" deletes the folder of
     * "main.a.js", empties gameVer and returns 1.
     */
    private int checkResourceVersion(Context context, String url, String filename) {
        String key = "";
        File gameFile;
        // The kind is chosen by substring in this order, so a name containing "main.js" always
        // uses gameVer even if it also contains "data.ss".
        if (filename.contains("main.js")) {
            key = "gameVer";
            String ver = PrefsStore.getStringValue(context, key, "");
            // An empty stored version means nothing is recorded yet, so there is nothing to
            // delete.
            if (ver == null || ver.isEmpty()) {
                return 1;
            } else if (filename.equals(ver)) {
                return 0;
            } else {
                // The stored version's file is already gone, so there is nothing to clean up and
                // the method returns 1 straight away.
                gameFile = new File(CacheManager.getCachePath(ver));
                if (!gameFile.exists()) {
                    return 1;
                }
            }
        } else if (filename.contains("data.ss")) {
            key = "dataVer";
            String ver = PrefsStore.getStringValue(context, key, "");
            if (ver == null || ver.isEmpty()) {
                return 1;
            } else if (filename.equals(ver)) {
                return 0;
            } else {
                gameFile = new File(CacheManager.getCachePath(ver));
                if (!gameFile.exists()) {
                    return 1;
                }
            }
        } else if (filename.contains("preload.ss")) {
            key = "preloadVer";
            String ver = PrefsStore.getStringValue(context, key, "");
            if (ver == null || ver.isEmpty()) {
                return 1;
            } else if (filename.equals(ver)) {
                return 0;
            } else {
                gameFile = new File(CacheManager.getCachePath(ver));
                if (!gameFile.exists()) {
                    return 1;
                }
            }
        } else {
            // Names outside the three versioned kinds never count as a cache hit here.
            return 1;
        }

        // Stored version differs: drop its cached folder and forget the version
        CacheManager.deleteFolder(gameFile.getParent());
        PrefsStore.putString(context, key, "");
        return 1;
    }

    private String getSecondUrl() {
        return AppCache.cache.get("gameSecondUrl");
    }

    public boolean isGameUrl(String currentUrl) {
        return currentUrl.contains(AppCache.cache.get("game_url"));
    }

    public boolean isSecondUrl(String currentUrl) {
        return currentUrl.contains(AppCache.cache.get("gameSecondUrl"));
    }

    /**
     * Compares only scheme and authority (host, port and user info) with both configured URLs and
     * ignores the path. An explicit port on one side and none on the other makes the authorities
     * differ, so the result is false.
     */
    private boolean isGameHost(String url) {
        Uri uri = Uri.parse(url);
        for (String own : new String[]{AppCache.cache.get("game_url"), getSecondUrl()}) {
            // Null entries are skipped, so a missing second URL never matches.
            if (own != null && TextUtils.equals(uri.getScheme(), Uri.parse(own).getScheme())
                    && TextUtils.equals(uri.getAuthority(), Uri.parse(own).getAuthority())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retry reloads the current page and sends what 38 to the handler from setHandler, so
     * setHandler must have been called first. Cancel casts context to Activity, finishes it and
     * ends the process.
     */
    public void showErrorDialog(Context context, String text) {
        ErrorDialog dialog = new ErrorDialog(context, text);
        dialog.setRetryListener(() -> {
            dialog.dismiss();
            reload();

            Message message = Message.obtain();
            message.what = 38;
            handler.sendMessage(message);
        });
        dialog.setCancelListener(() -> {
            dialog.dismiss();
            ((Activity) context).finish();
            System.exit(0);
        });

        dialog.show();
    }

    /**
     * Both network errors and HTTP errors end up here, for the main page and for every
     * subresource. Only a failing URL that contains the game URL or the second URL leads to any
     * action.
     */
    private void handleLoadError(WebResourceRequest request) {
        Logger2.logInfo(LOG_TAG, "onReceivedHttpError : retry to load index.html; url= " + request.getUrl());

        String url = getSecondUrl();
        String text = ResourceIds.getString(context, "game_load_fail");
        // With no second URL, the only fallback is the dialog.
        if (TextUtils.isEmpty(url)) {
            if (isGameUrl(request.getUrl().toString())) {
                showErrorDialog(context, text);
            }
            return;
        }
        if (isGameUrl(request.getUrl().toString())) {
            Logger2.logInfo(LOG_TAG, "加载备用域名= " + url);
            // The "&t=" suffix assumes the second URL already has a query string. The current
            // millis make every attempt a distinct URL, for example "...?a=1" becomes
            // "...?a=1&t=<millis>".
            loadUrl(new StringBuffer(url).append("&t=").append(System.currentTimeMillis()).toString());
        } else if (isSecondUrl(request.getUrl().toString())) {
            // The second URL has failed as well, so the user is asked to retry or quit.
            showErrorDialog(context, text);
        }
    }

    private void configureWebSettings() {
        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setAllowFileAccess(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setSupportZoom(false);
        getSettings().setAllowContentAccess(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setMixedContentMode(getSettings().getMixedContentMode());
        getSettings().setDomStorageEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The WebView's own HTTP cache is off, so caching is done only by shouldInterceptRequest
        // below.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setAllowUniversalAccessFromFileURLs(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        // Remote debugging is turned on when either of these flags is set.
        WebView.setWebContentsDebuggingEnabled(AppCache.initialized || Logger2.gameLogEnabled);
        // Registered before JavaScript is enabled and before any page loads, so the first page
        // already sees window.native.
        addJavascriptInterface(jsBridge, "native");
        getSettings().setJavaScriptEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                handleLoadError(req);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                handleLoadError(request);
            }

            // Returning null lets the WebView fetch the URL from the network; returning a response
            // serves it locally. The WebView calls this off the UI thread.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                InputStream file = null;

                // Locks the shared set while checking it. A URL that is already being downloaded
                // goes to the network and is not queued a second time.
                synchronized (BaseActivity.downloadingUrls) {
                    if (BaseActivity.downloadingUrls.contains(url)) {
                        Logger2.logInfo(url + " 文件下载中，给 webview 返回null");
                        return null;
                    }
                }

                String filename = CacheManager.stripBaseUrl(url);
                // A null name means the URL is not one the cache maps to a file, so the WebView
                // handles it as usual.
                if (filename == null) {
                    Logger2.logInfo(url + " 拦截后不处理直接return的请求 filePath：" + filename);
                    return null;
                }

                int state = CacheManager.getCacheState(filename);
                String localPath = CacheManager.getCachePath(filename);
                File fileInfo = new File(localPath);

                String zipCachePath = null;
                // State 2 opens the cached file if it exists. State 1 goes through the version
                // check. Any other state goes to the fallbacks below.
                if (state == 2) {
                    file = ((!fileInfo.exists()) ? null : CacheManager.openFileStream(localPath));
                } else if (state == 1) {
                    // Versioned game files: forget a lost version, otherwise check it
                    if (!fileInfo.exists()) {
                        // Clearing the key makes a later checkResourceVersion take its
                        // empty-version branch. The stream stays null, so the file is queued for
                        // download below.
                        if (filename.contains("main.js")) {
                            PrefsStore.putString(context, "gameVer", "");
                        } else if (filename.contains("data.ss")) {
                            PrefsStore.putString(context, "dataVer", "");
                        } else if (filename.contains("preload.ss")) {
                            PrefsStore.putString(context, "preloadVer", "");
                        }
                    } else {
                        int checkCode = checkResourceVersion(context, url, filename);
                        // The cached stream is opened only on an exact version match.
                        file = (checkCode != 0) ? null : CacheManager.openFileStream(localPath);
                    }
                }

                if (file == null) {
                    // With a zip key set, res and webp/res files come from the decrypted
                    // directory. Files under /release-, /client- and /proto- are not read from any
                    // local source on this branch.
                    if (!TextUtils.isEmpty(PrefsStore.getZipKey()) &&
                            !url.contains("/release-") && !url.contains("/client-") && !url.contains("/proto-")) {
                        // "webp/res" is tested first because such URLs also contain "res/".
                        if (url.contains("webp/res")) {
                            zipCachePath = CacheManager.webpResUrl(filename);
                        } else if (url.contains("res/")) {
                            zipCachePath = CacheManager.localResUrl(filename);
                        }

                        if (zipCachePath != null) {
                            file = CacheManager.openFileStream(zipCachePath);
                        }

                        if (file != null) {
                            Logger2.logInfo(url + "    解密目录有zipCachePath：" + zipCachePath);
                        }
                    } else {
                        // 用 assets 里初始的资源文件
                        AssetManager am = context.getAssets();
                        try {
                            if (url.contains("webp/res")) {
                                // Falls back to the files bundled in the APK assets.
                                file = am.open("webp/res/" + filename);
                            } else if (url.contains("res/")) {
                                file = am.open("res/" + filename);
                            } else if (url.contains("release-") || url.contains("client-") || url.contains("/proto-")) {
                                Logger2.logInfo(url + "  assets 读取游戏代码版本文件");
                                file = am.open(filename);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                if (file != null) {
                    Logger2.logInfo(filename + "的 stream 不为空，无需下载 url: " + url);
                    String mime = CacheManager.getMimeType(url);
                    // The MIME type comes from the URL, and the CORS headers from CacheManager are
                    // attached to every locally served file.
                    return new WebResourceResponse(mime, "utf-8", 200, "OK", CacheManager.corsHeaders, file);
                } else {
                    Logger2.logInfo(filename + "文件需要下载 url: " + url);

                    // On a miss the cache directory is created and the URL is queued with its
                    // target path. This load still goes to the network; a later request can be
                    // served from the cache.
                    ensureParentDir(localPath);
                    CacheManager.enqueueTask(url, localPath);
                }

                return null;
            }

            // Always returns true, so the WebView never follows a link by itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the game's own hosts load here, with the bridge; other addresses go to the system
                if (isGameHost(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Needs an Activity context. If no app can open the URL, the exception is
                        // ignored and nothing happens.
                        LinkOpener.openUrl((Activity) context, url);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
    }

    private void initJsBridge(Context context) {
        jsBridge = new JsBridge(context);

        configureWebSettings();
    }

    @Override
    public Handler getHandler() {
        Logger2.logInfo("GameSysWebView", "getHandler jsBridge:" + jsBridge);
        if (jsBridge != null && jsBridge.getHandler() != null)
            return jsBridge.getHandler();
        else
            return super.getHandler();
    }

    public void runJavascript(String code) {
        // The result of the script is ignored.
        evaluateJavascript(code, value -> {

        });
    }

    public void setHandler(Handler newhandler) {
        // jsBridge is set in the constructor, so this check only fails if the field is cleared
        // later.
        if (jsBridge != null) {
            handler = newhandler;
            jsBridge.setHandler(newhandler);
        }
    }

    /**
     * 确保文件所在目录的存在
     * @param filePath 目标文件路径
     */
    public void ensureParentDir(String filePath) {
        File targetFile = new File(filePath);
        // If the file exists its directory exists too. mkdirs creates every missing ancestor, and
        // its result is ignored.
        if (!targetFile.exists()) {
            File targetFileDir = new File(targetFile.getParent());
            if (!targetFileDir.exists()) {
                targetFileDir.mkdirs();
            }
        }
    }
}
