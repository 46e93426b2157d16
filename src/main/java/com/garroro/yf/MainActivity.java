/*
 * Hosts the game page in a web view and bridges it to a native game SDK. onCreate shows a fading
 * splash image, builds the message handler, checks the network on a worker thread, caches the game
 * URL, creates the web view and initializes the SDK. Messages from the page arrive on the Handler
 * built in setupHandler, keyed by msg.what; each case stores a JavaScript callback name, calls
 * GameSdk, CacheManager or the clipboard, and answers through sendToGame as a "javascript:" call.
 * The static flags initSucFlag, loginSucFlag and loginRequested, together with updatePending,
 * decide when login starts: it runs only after SDK init succeeds and no update dialog is pending,
 * and whichever of the init result, the update dialog's finish or message 2 comes last triggers
 * startGame. Configuration from message 8 goes into AppCache, then a signed audit request on a
 * worker thread may switch once to the backup host and reports the audit state back to the page.
 */
package com.garroro.yf;

import config.AppCache;
import config.ServerConfig;

import app.cache.CacheManager;
import jscode.LinkOpener;
import app.sdk.AppUtils;
import app.sdk.ResourceIds;
import app.sdk.Logger2;
import app.sdk.PrefsStore;
import app.jscode.SdkUtils;
import app.listener.EventTracker;
import app.listener.EventListener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivivan.myappcsjs.BaseActivity;
import com.mivivan.myappcsjs.Util.ApkGenX;
import com.elvolio.core.model.CoreVariant;

import callback.SdkListener;
import callback.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import norrilio.ErrorDialog;
import game.GameSdk;
import norrilio.GameWebView;

/**
 * 游戏主activity
 */
public class MainActivity extends BaseActivity {

    private final static String TAG = MainActivity.class.getSimpleName();
    /**
     * Container looked up by resource name in loadGameView; its children are replaced on every
     * load.
     */
    LinearLayout viewGroup;

    /**
     * 游戏X5webview
     */
    private GameWebView gameWebView;
    LinearLayout.LayoutParams layoutParams = null;
    public ImageView flashImage = null;
    //游戏传入的回调函数名
    private String jsCallback;
    private String bindListCallback;
    public String auditCallback = null;
    /**
     * JavaScript function name stored by message 6; onPayResult calls it with the pay result code.
     */
    public String payCallback = null;
    private String bindAccountCallback;
    private ApkGenX apkGen;
    /**
     * Set the first time the backup host is tried, so requestAudit falls back at most once per
     * activity instance; it also makes sendAuditState add the backup URL to its payload.
     */
    private boolean secondUrlUsed;   //是否使用了备用域名
    /**
     * JavaScript function name stored by message 37; the SDK's onClose event calls it with a code
     * of -1.
     */
    public String rewardAdCallback = null;
    //sdk回调
    public SdkListener sdkListener = null;
    /**
     * Built in setupHandler before checkNetworkAndLoad runs; loadGameView hands it to the web view
     * so page messages reach the callback in setupHandler.
     */
    public Handler handler;
    //是否有安装包更新
    public boolean updatePending = false;
    /**
     * Static, so it keeps its value for the whole process. It starts true, message 2 clears it
     * when login must wait, and a failed login also clears it; onInitResult and the update finish
     * listener start login only while it is false.
     */
    public static boolean loginSucFlag = true;
    //sdk初始化回调标志
    public static boolean initSucFlag = false;
    /**
     * Set by startGame; once true, message 38 no longer re-runs the network check and game setup.
     */
    public static boolean loginRequested = false;

    /**
     * Set by messages 3 and 4 and cleared in onResume; while true, onPause leaves the web view
     * alone.
     */
    public boolean gamePaused = false;
    /**
     * Retry counters and the delay last chosen for init and login. The counts reset only on init
     * success or through the error dialog's retry button.
     */
    int initRetryCount = 0;
    int initRetryDelay = 0;
    int loginRetryCount = 0;
    int loginRetryDelay = 0;

    /**
     * 加载游戏网页
     */
    private void loadGameView(GameWebView gameWebView) {
        // The id is resolved by name at runtime through ResourceIds, so the layout must contain a
        // view named gameX5WebViewContent.
        viewGroup = (LinearLayout) findViewById(ResourceIds.getResourceId(this, "id", "gameX5WebViewContent"));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.gameWebView = gameWebView;
        // The handler must be set before the page loads so that messages the page sends reach the
        // callback built in setupHandler.
        this.gameWebView.setHandler(handler);
        // Clearing first lets a reused web view be added again; addView throws if the view still
        // has a parent.
        viewGroup.removeAllViews();
        viewGroup.addView(gameWebView, layoutParams);
        // Needs game_url set beforehand, by prepareGame or by requestAudit. Because "&" is
        // appended, the URL is expected to already carry a query, e.g. "index.html?a=1" becomes
        // "index.html?a=1&t=<seconds>".
        String url = AppCache.cache.get("game_url");
        StringBuffer sb = new StringBuffer(url);
        sb.append("&t=");
        sb.append(System.currentTimeMillis() / 1000);
        Logger2.logInfo(TAG, "loadUrl:" + sb.toString());
        this.gameWebView.loadUrl(sb.toString());
    }


    /**
     * sdk登录
     */
    private void startGame() {
        // Set before calling login so that a later message 38 skips the reload path.
        loginRequested = true;
        GameSdk.getInstance().login();
    }

    private void initSdk() {
        // Each SDK result is turned into a JavaScript call and sent through sendToGame; failures
        // of init or login schedule timed retries.
        sdkListener = new SdkListener() {

            @Override
            public void onPayResult(int code) {
                // The code is sent as a string, e.g. code 0 gives {"code":"0"}, passed through
                // buildJsCall to the function stored by message 6.
                JSONObject data = new JSONObject();
                try {
                    data.put("code", "" + code);
                    Logger2.logInfo(TAG, "pay onPayResult. cpOrderInfo: " + data.toString());
                    String js = buildJsCall(payCallback, data.toString());
                    sendToGame(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayData(String extData) {
                // Passed straight to runJavascript, so the SDK must supply a complete
                // "javascript:" string.
                sendToGame(extData);
            }

            @Override
            public void onLoginResult(int code, String data) {
                Logger2.logInfo(TAG, " onLoginResult : code: " + code + ", data: " + data);
                // Code 18 with non-null data is the only branch that marks login as successful;
                // data is escaped because it sits inside single quotes.
                if (code == 18 && data != null) {
                    loginSucFlag = true;
                    String js = "javascript:login2Game('" + escapeJs(data) + "')";
                    sendToGame(js);
                } else {
                    loginSucFlag = false;
                    // Failure codes other than 19 only clear the flag and schedule no retry.
                    if (code != 19) return;
                    // Retry schedule by count: 0 or 1 waits 500 ms, 2 or 3 waits 1000 ms, and 4 or
                    // more gives up. Traced over failures, count 0→1 and 1→2 wait 500, 2→3 and 3→4
                    // wait 1000, and the fifth failure shows the dialog, so there are four
                    // automatic retries.
                    int delay = loginRetryCount <= 1 ? 500 : (loginRetryCount <= 3 ? 1000 : -1);
                    if (delay < 0) {
                        // The dialog is created inside runOnUiThread because views must be built
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String msg = ResourceIds.getString(MainActivity.this, "login_fail");
                                showErrorDialog("login", msg);
                            }
                        });
                        return;
                    }
                    loginRetryDelay = delay;
                    loginRetryCount++;
                    // Posting to a handler on the main looper delays the retry and runs startGame
                    // on the main thread.
                    new Handler(MainActivity.this.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            AppUtils.clearLastCall(); // a scheduled retry is no repeated call
                            startGame();
                        }
                    }, loginRetryDelay);
                }
            }

            @Override
            public void onInitResult(int code, String data) {
                Logger2.logInfo(TAG, " onInitResult : status: " + code + ", data: " + data);
                // Code 16 is the only success path; it resets the init retry count so a later
                // failure starts the schedule over.
                if (code == 16) {
                    initSucFlag = true;
                    initRetryCount = 0;
                    // loginSucFlag is false here only if message 2 deferred login or an earlier
                    // login failed. In that case, and with no update dialog pending, login starts
                    // now. Otherwise the page's own message 2 starts it.
                    if (!loginSucFlag && !updatePending) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startGame();
                            }
                        });
                        return;
                    }
                    return;
                }
                initSucFlag = false;
                // Code 17 retries init on the same 500/500/1000/1000 ms schedule as login. Any
                // other failure code only leaves initSucFlag false.
                if (code == 17) {
                    int delay = initRetryCount <= 1 ? 500 : (initRetryCount <= 3 ? 1000 : -1);
                    if (delay < 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String msg = ResourceIds.getString(MainActivity.this, "init_fail");
                                showErrorDialog("init", msg);
                            }
                        });
                        return;
                    }
                    initRetryDelay = delay;
                    initRetryCount++;
                    new Handler(MainActivity.this.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            GameSdk.getInstance().retryInit();
                        }
                    }, initRetryDelay);
                }
            }

            @Override
            public void onLogout() {
                // Tells the page to run its DobberLogout function.
                MainActivity.this.sendToGame("javascript:DobberLogout()");

            }
        };
        // The listener must exist before init, since init results are delivered to it.
        GameSdk.getInstance().init(this, this.sdkListener);
        GameSdk.getInstance().setEventListener(new EventListener() {
            @Override
            public void onEvent(String eventName, String pageName) {
                EventTracker.track(this, eventName, pageName);
            }

            @Override
            public void onClose() {
                // The payload {"code":"-1","msg":...} is escaped and passed to the function stored
                // by message 37.
                JSONObject loginData = new JSONObject();
                try {
                    loginData.put("code", "-1");
                    loginData.put("msg", "关闭广告");
                    String js = "javascript:" + MainActivity.this.rewardAdCallback + "('" + escapeJs(loginData.toString()) + "')";
                    sendToGame(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 播放启动图片
     */
    private void showFlashImage() {
        flashImage = (ImageView) findViewById(
                ResourceIds.getResourceId(this, "id", "flashImage"));
        // Fades the splash in from transparent over 300 ms; fillAfter keeps it opaque after the
        // fade, until message 7 removes it through removeFlashImage.
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        flashImage.startAnimation(aa);
    }


    /**
     * 请求审核状态
     */
    private void requestAudit(boolean hasUsedSecondUrl) {
        // Runs on the worker thread started by handleAppInfo, and may call itself once more after
        // switching to the backup host.
        Logger2.logInfo(TAG, "requestAuditAppGenX start. 获取审核状态和版本信息");

        // A TreeMap keeps the keys sorted, which is the order signQuery sees them in.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("package_id", AppCache.cache.get("package_id"));
        treeMap.put("sub_pkg_id", AppCache.cache.get("sub_pkg_id"));
        treeMap.put("app_version", SdkUtils.getVersionName(this));
        treeMap.put("time", String.valueOf(System.currentTimeMillis()));
        // The map is signed before "sign" is added, so the signature covers only the four fields
        // above.
        treeMap.put("sign", SdkUtils.signQuery(treeMap, AppCache.cache.get("gwSecret")));

        String response = SdkUtils.postRequest(ServerConfig.auditUrl, treeMap, 3, "json");

        // Falls back only when all of these hold: the response is empty, the backup host has not
        // been tried, a backup URL is set, and secondUrlType is "3". setBaseUrl with true skips
        // the debug_url check and points auditUrl at the backup host before the single retry.
        boolean triggerSecondUrl = TextUtils.isEmpty(response) && !secondUrlUsed && !TextUtils.isEmpty(ServerConfig.secondUrl) && "3".equals(AppCache.cache.get("secondUrlType"));
        if (triggerSecondUrl) {
            secondUrlUsed = true;
            Logger2.logInfo(TAG, "使用备用域名：" + ServerConfig.secondUrl);
            setBaseUrl(ServerConfig.secondUrl, true);
            requestAudit(true);
            return;
        }
        // Default used when the response is empty or parsing fails before auditStatus is read.
        int auditState = 1;
        try {
            if (response != null && !response.isEmpty()) {
                JSONObject jsonResponse = new JSONObject(response);
                JSONObject data = jsonResponse.getJSONObject("data");
                auditState = data.getInt("auditStatus");

                // The replacement game URL is read from the top level of the response, not from
                // "data", and applies only when auditStatus is 0.
                if (auditState == 0 && jsonResponse.has("url")) {
                    String url = jsonResponse.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        AppCache.cache.put("game_url", url);
                    }
                }

                // The audit state is cached, handed to the SDK and then reported to the page, in
                // that order, before any update checks, which may return early.
                AppCache.cache.put("auditStatus", String.valueOf(auditState));
                GameSdk.getInstance().setAuditState(String.valueOf(auditState));
                sendAuditState();

                // The update flow runs only when the cached update_switch is exactly "true";
                // updateType must lie in 1..3, and both the URL and the version must be non-empty.
                if (!AppCache.cache.containsKey("update_switch")) return;
                String updateSwitch = AppCache.cache.get("update_switch");
                Logger2.logInfo(TAG, "updateSwitch：" + updateSwitch);
                if (!updateSwitch.equals("true")) return;

                int updateType = data.getInt("updateType");
                if (updateType < 1 || updateType > 3) return;
                String updateUrl = data.getString("updateUrl");
                String updateVersion = data.getString("updateVersion");
                if (TextUtils.isEmpty(updateUrl) || TextUtils.isEmpty(updateVersion)) return;
                Logger2.logInfo(TAG, "更新，新版本：" + updateVersion);

                // Unregistering the previous receiver keeps repeated audits from leaving extra
                // receivers registered.
                if (apkGen != null) {
                    unregisterReceiver(apkGen);
                }
                apkGen = new ApkGenX(this);
                IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
                // API 33 adds the overload that takes an export flag; older releases use the
                // two-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(apkGen, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(apkGen, intentFilter);
                }

                // updatePending is set only when needsUpdate reports that the dialog is needed; it
                // then blocks message 2 until the finish listener runs.
                boolean showDialog = ApkGenX.needsUpdate(this, updateVersion, false);
                if (showDialog) {
                    apkGen.checkUpdate(response);
                    // On finish, login starts if init succeeded and login had been deferred;
                    // otherwise updatePending is simply cleared.
                    apkGen.setFinishListener(new ApkGenX.FinishListener() {
                        @Override
                        public void onFinish() {
                            Logger2.logInfo(TAG, "initSucFlag：" + initSucFlag + "  loginSucFlag:" + loginSucFlag);
                            if (initSucFlag && !loginSucFlag) {
                                startGame();
                            } else {
                                updatePending = false;
                            }
                        }
                    });
                    updatePending = true;
                }
            } else {
                AppCache.cache.put("auditStatus", String.valueOf(1));
                Logger2.logInfo(TAG, "审核状态和版本信息" + "  获取失败，请检查网络");
                return;
            }
        } catch (JSONException e) {
            AppCache.cache.put("auditStatus", String.valueOf(auditState));
            Logger2.logInfo(TAG, "request audit error : get json data error ->" + e);
        }
    }

    private void setupWindow() {
        // Keeps the screen on while the game runs, hides the keyboard at start and resizes the
        // layout when it appears.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void sendAuditState() {
        // Payload sent to the page: auditState, appVer, an empty deviceId, and url only when the
        // backup host was used.
        JSONObject data = new JSONObject();
        try {
            data.put("auditState", AppCache.cache.get("auditStatus"));
            data.put("appVer", SdkUtils.getVersionName(this));
            data.put("deviceId", "");
            if (secondUrlUsed) {
                data.put("url", ServerConfig.secondUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback name is inserted as is, while the JSON is escaped for a single-quoted
        // string literal.
        String js = "javascript:" + auditCallback + "('" + escapeJs(data.toString()) + "')";
        sendToGame(js);
    }

    private void createGameView() {
        // Called from the worker thread in checkNetworkAndLoad, so it moves to the UI thread. An
        // existing web view is reused when setup runs again after a retry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameWebView == null) {
                    loadGameView(new GameWebView(MainActivity.this));
                } else {
                    loadGameView(gameWebView);
                }
            }
        });
    }

    private void removeFlashImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks the view up again instead of using flashImage, and the null checks make a
                // repeated message 7 harmless.
                int resId = ResourceIds.getResourceId(MainActivity.this, "id", "flashImage");
                ImageView imageView = (ImageView) findViewById(resId);

                if (imageView != null) {
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    if (parent != null) {
                        parent.removeView(imageView);
                    }
                }
            }
        });
    }

    /**
     * Every call into the page goes through here. It is posted to the UI thread because the web
     * view must be used there, and it needs createGameView to have run first.
     */
    private void sendToGame(final String js) {
        Logger2.logInfo(TAG, "sendMsg2Game Android 调用js  上传内容:" + js);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameWebView.runJavascript(js);
            }
        });
    }

    private String buildJsCall(String callback, String data) {
        // Example: callback "onPay" with data {"code":"0"} gives javascript:onPay('{"code":"0"}');
        // double quotes need no escaping inside single quotes.
        return "javascript:" + callback + "('" + escapeJs(data) + "')";
    }

    private static String escapeJs(String value) {
        // null is returned unchanged, so string concatenation by callers puts the text null into
        // the call.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again; e.g. it's becomes it\'s. U+2028 and U+2029 are escaped because
        // older JavaScript engines treat them as line breaks inside string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }


    private void prepareGame() {
        // Runs on the worker thread of checkNetworkAndLoad; the URL is cached before
        // createGameView, whose UI task reads it.
        String gameUrl = SdkUtils.getGameUrl();
        AppCache.cache.put("game_url", gameUrl);

        String backupUrl = SdkUtils.getSecondHostUrl();
        if (!TextUtils.isEmpty(backupUrl)) {
            Logger2.logInfo(TAG, "备用域名地址：" + backupUrl);
            AppCache.cache.put("gameSecondUrl", backupUrl);
        }

        // Each call builds a new sdkListener and calls init again on GameSdk.
        createGameView();
        initSdk();
    }


    public void checkNetworkAndLoad() {

        // The network check and setup run off the UI thread; a failure shows the "internet"
        // dialog, whose retry calls this method again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SdkUtils.isNetworkAvailable(MainActivity.this)) {
                    prepareGame();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = ResourceIds.getString(MainActivity.this, "net_fail");
                            showErrorDialog("internet", msg);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 清除原来下载的文件
     */
    public void clearCachedFiles() {
        // hashMapList is static in BaseActivity; each key is a file path and its Integer value is
        // not read here.
        if (BaseActivity.hashMapList.size() <= 0) {
            return;
        }

        Iterator<HashMap<String, Integer>> iterator = BaseActivity.hashMapList.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Integer> map = iterator.next();

            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String fileName = entry.getKey();
                File file = new File(fileName);

                if (file.exists()) {
                    // Deleting a cached file also blanks the matching version entry in PrefsStore,
                    // chosen by a substring match on the path.
                    if (fileName.contains("main.js")) {
                        PrefsStore.putString(this, "gameVer", "");
                    } else if (fileName.contains("data.ss")) {
                        PrefsStore.putString(this, "dataVer", "");
                    } else if (fileName.contains("preload.ss")) {
                        PrefsStore.putString(this, "preloadVer", "");
                    }
                    file.delete();
                }
            }
            // 从列表中移除该map
            iterator.remove();
        }
        // 清空HashMap列表
        BaseActivity.hashMapList.clear();
    }

    public void setSecondUrl(String url) {

        // An empty URL is ignored, keeping the previous backup host.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ServerConfig.secondUrl = url;
    }

    public void setBaseUrl(String baseUrl, boolean secondUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        // With debug_url "1", URLs from the game's configuration (secondUrl false) are ignored,
        // while the backup-host switch still applies.
        String debugUrl = AppCache.cache.get("debug_url");
        Logger2.logInfo("debug_url：" + debugUrl);
        if ("1".equals(debugUrl) && !secondUrl) {
            Logger2.logInfo("本地测试，不使用cfg传的url");
            return;
        }
        GameSdk.getInstance().setBaseUrl(baseUrl);
        // baseUrl must end in "/": a base "X/" gives "X/login-server/audit".
        ServerConfig.auditUrl = baseUrl + "login-server/audit";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger2.logInfo(TAG, " onActivityResult: ---------------------data: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK sees results from activities it launched.
        GameSdk.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        // The SDK is notified when the window attaches.
        GameSdk.getInstance().onWindowAttached();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity unless GameSdk does so.
        GameSdk.getInstance().handleBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: the layout must be set before showFlashImage looks up its view, and
        // setupHandler must run before checkNetworkAndLoad, whose createGameView passes the
        // handler to the web view.
        super.onCreate(savedInstanceState);
        Logger2.logInfo(TAG, " onCreate.");
        // Cleared on every create so this activity instance starts from an uninitialized cache
        // state.
        AppCache.initialized = false;
        this.setContentView(ResourceIds.getLayoutId(this, "activity_main"));
        // Loads app settings from the appinfo.properties asset before any cache or SDK setup.
        SdkUtils.loadAppInfo(this, "appinfo.properties");
        showFlashImage();
        CacheManager.init(this);
        PrefsStore.init(this);

        setupHandler();
        setupWindow();
        checkNetworkAndLoad();
        // The SDK is attached after network setup has been started on its worker thread.
        GameSdk.getInstance().attachActivity(this);
    }

    @Override
    protected void onDestroy() {

        // Cached files are cleared and pending handler messages dropped first, so no queued page
        // message runs against a destroyed activity; the receiver and web view are released before
        // super.
        clearCachedFiles();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        GameSdk.getInstance().onDestroySdk();
        if (apkGen != null) {
            unregisterReceiver(apkGen);
        }
        if (gameWebView != null) {
            gameWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSdk.getInstance().handleNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSdk.getInstance().onPauseSdk();

        // While the SDK's overlay is shown, the web view keeps running.
        if (GameSdk.overlayShown) {
            return;
        }

        // Skipped when the page has already paused the game through message 3 or 4.
        if (gameWebView != null && !gamePaused) {
            gameWebView.onPause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdk.getInstance().handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSdk.getInstance().onRestartSdk();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GameSdk.getInstance().restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Resuming clears the pause flag set by messages 3 and 4.
        gamePaused = false;

        GameSdk.getInstance().onResumeSdk();

        if (gameWebView != null) {
            gameWebView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSdk.getInstance().saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSdk.getInstance().onStartSdk();

    }

    @Override
    protected void onStop() {
        // The SDK is stopped before the activity's own onStop.
        GameSdk.getInstance().onStopSdk();
        super.onStop();
    }

    /**
     * 处理游戏js发来的消息
     */
    public void setupHandler() {
        // Handler(Callback) binds to the looper of the calling thread, here the main thread from
        // onCreate, so every case below runs on the UI thread.
        Handler.Callback callback = new Handler.Callback() {
            private void openUrl(String url) {
                LinkOpener.openUrl(MainActivity.this, url);
            }

            private void openFacebook(String fanPage, String fanAppUrl) {
                LinkOpener.openFacebook(MainActivity.this, fanPage, fanAppUrl);
            }

            @Override
            public boolean handleMessage(Message msg) {
                // msg.what selects the action; most cases store a callback name from "callback"
                // and read their input from "params" in the message bundle.
                switch (msg.what) {
                    case 22:
                        try {
                            String webglParams = msg.getData().getString("params");
                            JSONObject messageObj = new JSONObject(webglParams);
                            // "supportwebgl" must be a JSON boolean; it is stored as "yes" or
                            // "no", and any parse error is only logged.
                            String supportWebgl = messageObj.getBoolean("supportwebgl") ? "yes" : "no";
                            PrefsStore.putString(MainActivity.this, "supportWebgl", supportWebgl);
                        } catch (Exception e) {
                            Logger2.logInfo(TAG, "webgl check failed:" + e);
                        }
                        break;
                    case 7:
                        removeFlashImage();
                        break;

                    case 38:
                        // Re-runs the network check and game setup only while no login has been
                        // requested.
                        if (!loginRequested) {
                            checkNetworkAndLoad();
                        }
                        break;

                    case 5:
                        // The callback name is stored, and the params go to the SDK's
                        // deleteAccount.
                        jsCallback = msg.getData().getString("callback");
                        String sdkParams = msg.getData().getString("params");
                        GameSdk.getInstance().deleteAccount(sdkParams);
                        break;

                    case 6:
                        payCallback = msg.getData().getString("callback");
                        GameSdk.getInstance().callPay(payCallback, msg.getData().getCharSequence("params", "").toString(), new ResultCallback() {
                        });

                        break;
                    case 37:
                        rewardAdCallback = msg.getData().getString("callback");
                        GameSdk.getInstance().showRewardVideo();
                        break;
                    case 2:
                        // Login waits when init has not succeeded or an update dialog is pending;
                        // clearing loginSucFlag lets onInitResult or the update finish listener
                        // start it later.
                        if (!initSucFlag || updatePending) {
                            loginSucFlag = false;
                            break;
                        }
                        startGame();
                        break;
                    case 8:
                        auditCallback = msg.getData().getString("callback");
                        String gameDownInfo = msg.getData().getString("params");
                        // Stores the audit callback name; handleAppInfo then parses the
                        // configuration and starts the audit request.
                        handleAppInfo(gameDownInfo);
                        break;
                    case 13:
                        try {
                            String callbackName = msg.getData().getString("callback");
                            String copyText = "";
                            // Reads only the first clipboard item. If that item has no text, the
                            // exception is caught and nothing is sent.
                            if (callbackName != null && callbackName.length() > 0) {
                                ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = cmb.getPrimaryClip();
                                if (clip != null) {
                                    copyText = clip.getItemAt(0).getText().toString();
                                }
                                // 转义剪贴板内容，避免破坏js语句
                                copyText = copyText.replace("\\", "\\\\").replace("'", "\\'")
                                        .replace("\n", "\\n").replace("\r", "\\r");
                                String js = "javascript:" + callbackName + "('" + copyText + "')";
                                sendToGame(js);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 14:

                        String copydata = msg.getData().getString("params");
                        // Writes non-empty params to the clipboard as plain text.
                        if (copydata != null && copydata.length() > 0) {
                            ClipboardManager cmb = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData copydata2 = ClipData.newPlainText("text", copydata);
                            cmb.setPrimaryClip(copydata2);
                        }
                        break;
                    case 9:

                        String baseUrl = msg.getData().getString("params");
                        CacheManager.setBaseUrl(baseUrl);
                        break;

                    case 10:
                        String gameData = msg.getData().getString("params");
                        CacheManager.updateFileConfig(gameData);
                        break;

                    case 11:
                        // The cache is cleared before the page reloads, so the reload does not
                        // reuse cleared entries.
                        CacheManager.clearCache();
                        reloadWebView();
                        break;

                    // 游戏启动
                    case 12:

                        // Builds three resource URLs from the launch info. Example: baseUrl "B",
                        // jsVersion "v1", protoVersion "p1", curLang "cn" gives
                        // B/client/v1/main.js, B/proto/cn/p1/data.ss and B/proto/cn/p1/preload.ss.
                        // Any other language uses B/client/v1/en_main.js for the script.
                        String gameInfo = msg.getData().getString("params");
                        try {
                            JSONObject jsonObj = new JSONObject(gameInfo);
                            String baseUrl1 = jsonObj.getString("baseUrl");
                            String curLang = jsonObj.getString("curLang");

                            AppCache.cache.put("base_url", baseUrl1);
                            AppCache.cache.put("curLang", curLang);

                            // optJSONObject gives null when "currency" is absent.
                            AppCache.userInfo = jsonObj.optJSONObject("currency");

                            StringBuffer jsCodeVerStr = new StringBuffer(baseUrl1);
                            if ("cn".equals(curLang)) {
                                jsCodeVerStr.append("/client/");
                                jsCodeVerStr.append(jsonObj.getString("jsVersion"));
                                jsCodeVerStr.append("/");
                                jsCodeVerStr.append("main.js");
                            } else {
                                jsCodeVerStr.append("/client/");
                                jsCodeVerStr.append(jsonObj.getString("jsVersion"));
                                jsCodeVerStr.append("/");
                                jsCodeVerStr.append("en");
                                jsCodeVerStr.append("_main.js");
                            }

                            StringBuffer protoCodeVerStr = new StringBuffer(baseUrl1);
                            protoCodeVerStr.append("/proto/");
                            protoCodeVerStr.append(curLang + "/");
                            protoCodeVerStr.append(jsonObj.getString("protoVersion"));
                            protoCodeVerStr.append("/data.ss");

                            StringBuffer preloadCodeVerStr = new StringBuffer(baseUrl1);
                            preloadCodeVerStr.append("/proto/");
                            preloadCodeVerStr.append(curLang + "/");
                            preloadCodeVerStr.append(jsonObj.getString("protoVersion"));
                            preloadCodeVerStr.append("/preload.ss");

                            Logger2.logInfo(TAG, "游戏代码及数据文件， jsCodeVer： " + jsCodeVerStr +
                                    ", protoVer: " + protoCodeVerStr +
                                    ", preloadVer: " + preloadCodeVerStr);

                            CacheManager.saveJsFileList(jsCodeVerStr.toString(), protoCodeVerStr.toString(), preloadCodeVerStr.toString());

                            CacheManager.startProtoUpdate(MainActivity.this, baseUrl1, jsonObj.getString("jsVersion"),
                                    jsonObj.getString("protoVersion"), curLang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // 进入后台
                    case 3:
                    // Both codes log out of the user center, mark the game as paused and reset
                    // loginSucFlag to true.
                    case 4:
                        GameSdk.getInstance().logoutUserCenter();
                        gamePaused = true;
                        loginSucFlag = true;
                        break;

                    case 24:
                        GameSdk.getInstance().closeUserCenter();
                        break;

                    // 退出游戏
                    case 25:
                        // finish is followed by System.exit, which ends the whole process.
                        MainActivity.this.finish();
                        System.exit(0);
                        break;

                    case 26:
                        String getVersionFunc = msg.getData().getString("callback");
                        String versionResult = null;
                        JSONObject versionData = new JSONObject();
                        try {
                            // org.json drops a key whose value is null, so versions missing from
                            // AppCache are left out of the reply.
                            versionData.put("jsVersion", AppCache.cache.get("jsVersion"));
                            versionData.put("protoVersion", AppCache.cache.get("protoVersion"));
                            versionResult = versionData.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If building the JSON failed, versionResult is null and the callback
                        // receives the text null.
                        String checkVersionCall = "javascript:" + getVersionFunc + "('" + escapeJs(versionResult) + "')";
                        sendToGame(checkVersionCall);
                        break;
                    case 31:
                        Logger2.logInfo(TAG, "js 调用 rechargeCallBack sdk没实现，若有问题先确认此接口功能");
                        break;
                    case 23:
                        String getLangFunc = msg.getData().getString("callback");
                        String language = SdkUtils.getLocalLanguage(MainActivity.this.getApplicationContext());
                        String langCall = "javascript:" + getLangFunc + "('" + escapeJs(language) + "')";
                        sendToGame(langCall);
                        break;

                    case 27:
                        String openLinkJson = msg.getData().getString("params");
                        try {
                            String linkUri = new JSONObject(openLinkJson).getString("uri");
                            GameSdk.getInstance().openLink(MainActivity.this, linkUri);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 28:
                        try {
                            String closeFunc = msg.getData().getString("callback");
                            String openUrlJson = msg.getData().getString("params");
                            // The page gets true before the params are parsed, so it is told true
                            // even when "uri" is missing.
                            String jsReturn = "javascript:" + closeFunc + "(true)";
                            sendToGame(jsReturn);
                            JSONObject urlObj = new JSONObject(openUrlJson);
                            String link_url = urlObj.getString("uri");
                            // The link is opened on the UI thread through LinkOpener.
                            runOnUiThread(() -> openUrl(link_url));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 32:
                        String userInfoJson = msg.getData().getString("params");
                        GameSdk.getInstance().setUserInfo(userInfoJson);
                        break;
                    case 33:
                        String dataStr = msg.getData().getString("params");
                        GameSdk.getInstance().copyMessage(dataStr);
                        break;

                    case 39:
                        GameSdk.getInstance().showPlayStoreScoreUi(MainActivity.this);
                        break;
                    case 35:
                        GameSdk.getInstance().preloadProducts();
                        break;
                    case 41:
                        GameSdk.getInstance().loadSysSubscribe();
                        break;
                    case 42:
                        try {
                            String userInfoJson1 = msg.getData().getString("params");
                            JSONObject socialObjFB = new JSONObject(userInfoJson1);
                            String fbFanPage = socialObjFB.getString("fbFanPage");
                            String fbFanAppUrl = socialObjFB.getString("fbFanAppUrl");
                            // Both fields are required; a missing one throws, the exception is
                            // caught and nothing opens.
                            runOnUiThread(() -> openFacebook(fbFanPage, fbFanAppUrl));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 40:
                        String json_str = msg.getData().getString("params");
                        GameSdk.getInstance().areaSelect(json_str);
                        break;
                    case 43:
                        String protoStr = msg.getData().getString("params");
                        try {
                            JSONObject protoJson = new JSONObject(protoStr);
                            HashMap<String, Integer> config = new HashMap<>();
                            JSONObject proto = protoJson.optJSONObject("proto");
                            // Each value is cast to Integer, so the values in "proto" and
                            // "protoCn" must be JSON integers.
                            Iterator<String> iterator = proto.keys();
                            while (iterator.hasNext()) {
                                String temp = iterator.next();
                                config.put(temp, (Integer) proto.get(temp));
                            }
                            GameSdk.getInstance().setProtoMap(config);

                            HashMap<String, Integer> config1 = new HashMap<>();
                            JSONObject protoCn = protoJson.optJSONObject("protoCn");
                            Iterator<String> iterator1 = protoCn.keys();
                            while (iterator1.hasNext()) {
                                String temp = iterator1.next();
                                config1.put(temp, (Integer) protoCn.get(temp));
                            }
                            GameSdk.getInstance().setProtoCnMap(config1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 44:
                        bindListCallback = msg.getData().getString("callback");
                        GameSdk.getInstance().getBindList();
                        break;
                    case 45:
                        bindAccountCallback = msg.getData().getString("callback");
                        String info = msg.getData().getString("params");
                        GameSdk.getInstance().bindAccount(info);
                        break;
                    case 46:
                        GameSdk.getInstance().openForum();
                        break;
                    case 15:
                        // A missing "params" value becomes an empty event string.
                        String event = msg.getData().getCharSequence("params", "").toString();
                        GameSdk.getInstance().uploadEvent(event);
                        break;

                }
                // Returning false lets Handler's own handleMessage run as well.
                return false;
            }
        };
        handler = new Handler(callback);
    }

    private void handleAppInfo(final String paramsStr) {
        // Requires package_id, subPkgId and orders. A missing one throws and skips the rest of the
        // parsing, but the audit request below still starts.
        if (TextUtils.isEmpty(paramsStr)) {
            Logger2.logError(TAG, "appInfo(), Game parameter is empty. ");
            return;
        }
        try {
            JSONObject paramsJson = new JSONObject(paramsStr);
            String packageId = paramsJson.getString("package_id");
            String subPkgId = paramsJson.getString("subPkgId");

            AppCache.cache.put("package_id", packageId);
            AppCache.cache.put("sub_pkg_id", subPkgId);
            if (paramsJson.has("overseaPkg")) {
                AppCache.cache.put("overseaPkg", paramsJson.getString("overseaPkg"));
            }
            AppCache.orders = paramsJson.getJSONObject("orders");
            GameSdk.getInstance().setOrders(AppCache.orders);

            if (paramsJson.has("stpPIdMap")) {
                AppCache.stpPIdMap = paramsJson.getJSONObject("stpPIdMap");
                GameSdk.getInstance().setStpPIdMap(AppCache.stpPIdMap);
            }

            if (paramsJson.has("loginUrl")) {
                String loginUrl = paramsJson.getString("loginUrl");
                Logger2.logInfo(TAG, "cfg 存在 loginUrl：" + loginUrl);
                // false keeps the debug_url check in force, so with debug_url "1" this loginUrl is
                // ignored.
                setBaseUrl(loginUrl, false);
            }

            if (paramsJson.has("secondLoginUrl")) {
                String secondLoginUrl = paramsJson.getString("secondLoginUrl");
                Logger2.logInfo(TAG, "cfg 存在 secondUrl：" + secondLoginUrl);
                setSecondUrl(secondLoginUrl);
            }

            if (paramsJson.has("secondUrlType")) {
                String secondUrlType = paramsJson.getString("secondUrlType");
                Logger2.logInfo(TAG, "cfg 存在 secondUrlType：" + secondUrlType);
                AppCache.cache.put("secondUrlType", secondUrlType);
            }

            // The block is entered on three keys, but variantSubPkgId and variantAreaSwitch are
            // also read with getString; if either is absent, the keys stored before it remain and
            // CoreVariant is not updated.
            if (paramsJson.has("variantPackageId") && paramsJson.has("variantStartTime") && paramsJson.has("variantEndTime")) {
                String variantPackageId = paramsJson.getString("variantPackageId");
                Logger2.logInfo(TAG, "cfg 存在 variantPackageId：" + variantPackageId);
                AppCache.cache.put("variantPackageId", variantPackageId);

                String variantSubPkgId = paramsJson.getString("variantSubPkgId");
                Logger2.logInfo(TAG, "cfg 存在 variantSubPkgId：" + variantSubPkgId);
                AppCache.cache.put("variantSubPkgId", variantSubPkgId);

                String variantStartTime = paramsJson.getString("variantStartTime");
                Logger2.logInfo(TAG, "cfg 存在 variantStartTime：" + variantStartTime);
                AppCache.cache.put("variantStartTime", variantStartTime);

                String variantEndTime = paramsJson.getString("variantEndTime");
                Logger2.logInfo(TAG, "cfg 存在 variantEndTime：" + variantEndTime);
                AppCache.cache.put("variantEndTime", variantEndTime);

                String variantAreaSwitch = paramsJson.getString("variantAreaSwitch");
                Logger2.logInfo(TAG, "cfg 存在 variantAreaSwitch：" + variantAreaSwitch);
                AppCache.cache.put("variantAreaSwitch", variantAreaSwitch);

                CoreVariant.getInstance().setOrigInfo(packageId, subPkgId);
                CoreVariant.getInstance().setVariantInfo(variantPackageId, variantSubPkgId,
                        variantStartTime, variantEndTime, variantAreaSwitch);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The blocking audit request runs on its own thread and runs whether or not parsing
        // succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAudit(false);
            }
        }).start();
    }

    public void showErrorDialog(String type, String str) {

        // type picks the retry action: "init" resets its count and retries SDK init, "login"
        // resets its count and starts login again, and any other type re-runs the network check.
        ErrorDialog errorDialog = new ErrorDialog(MainActivity.this, str);
        errorDialog.setRetryListener(new ErrorDialog.RetryListener() {
            @Override
            public void onRetry() {
                errorDialog.dismiss();
                if (type.equals("init")) {
                    initRetryCount = 0;
                    GameSdk.getInstance().retryInit();
                } else if (type.equals("login")) {
                    loginRetryCount = 0;
                    AppUtils.clearLastCall();
                    startGame();
                } else {
                    checkNetworkAndLoad();
                }
            }
        });

        errorDialog.setExitListener(new ErrorDialog.ExitListener() {
            @Override
            public void onExit() {
                errorDialog.dismiss();
                MainActivity.this.finish();
                // Exit finishes the activity and then ends the process.
                System.exit(0);
            }
        });

        errorDialog.show();
    }

    private void reloadWebView() {
        Logger2.logInfo(TAG, "reloadWebView 重新加载网页:");
        // Used by message 11 after the cache is cleared; it needs the web view to exist.
        gameWebView.reload();
    }

}
