/*
 * Shows a full-screen WebView with a signed web page built from SDK config, the "LoginCount"
 * preferences and intent extras, and keeps the FloatViewService float view hidden while it is
 * open. onCreate reads the identifiers, starts and binds the service, sets up the WebView and its
 * two clients, and only then builds the URL and loads it. Page script reaches the "ncp" bridge to
 * clear auto-login, close, or open the store listing. Closing always goes through
 * exitWithPostCount, which waits for postCountPayTask's callback before it shows the float view
 * again and finishes. The file chooser leaves a pending callback in filePathCallback, and
 * onActivityResult must answer it once.
 */
package com.dalnezo.gp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalnezo.gp.UILogin.MProgressWheel;
import com.dalnezo.gp.service.FloatViewService;

import privacy.RefundResultHook;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.LogUtils;
import app.util.ResourceUtils;
import app.util.SdkConfig;
import app.util.SignatureUtils;
import evtanex.UrlListener;

public class DalnezoRefundActivity extends Activity{

    /**
     * Set to this in onCreate before getLangCode runs; getLangCode and the clients dereference it,
     * so calling them before that point would throw.
     */
    private Activity activity;		// 主要是活动 上下文
    private WebView webView;
    private String lang;
    private String gameId;    // 游戏ID唯一值
    private String roleId;    // 角色ID
    private String userId;	 // 用户ID
    private String pcText;
    private String webUrl;        // 打开的网页url
    private String serverId;    // 服务器ID
    private boolean isVer;
    private String selectBtn;
    private WebSettings webSettings;
    private FloatViewService floatViewService;
    private MProgressWheel progressWheel;
    /**
     * Pending WebView file-chooser callback, held from onShowFileChooser until onActivityResult
     * answers it; null means no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;
    // 拍照的照片路径
    private String photoUri;
    /**
     * Absolute path of the latest camera target file, set together with photoUri.
     */
    private String photoFilePath = "";
    /**
     * Holds the temp folder first, then the full compress.png path once prepareImageDir returns.
     */
    String compressPath = "";

    /**
     * The null check covers a layout that has no "web_progress" view, since the id is looked up by
     * name.
     */
    private void hideProgress() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

    // 获得App的版本号
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 准备上传图片路径
    private void prepareImageDir() {
        // Creates the fixed temp folder under external storage if it is absent. It then points
        // compressPath at compress.png inside it and deletes any earlier file, so each chooser
        // session starts without a left-over image.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        compressPath = compressPath + File.separator + "compress.png";
        File file2 = new File(compressPath);
        if (file2.exists()) {
            file2.delete();
        }
    }

    private void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.startSpinning();
        }
    }

    // 解析出区域码
    public String getLangCode() {
        String lang_string = activity.getResources().getString(ResourceUtils.getResourceId(activity, "string", "lang"));
        String langCode;
        if ("TW".equals(lang_string)) {
            langCode = "zh-tw";
        } else if ("EN".equals(lang_string)) {
            langCode = "zh-en";
        } else if ("CN".equals(lang_string)) {
            langCode = "zh-cn";
        } else if ("TH".equals(lang_string)) {
            langCode = "zh-th";
        } else if ("IN".equals(lang_string)) {
            langCode = "zh-in";
        } else {
            langCode = "zh-cn";
        }
        LogUtils.logDebug("FloatView lang = " + langCode);
        return langCode;
    }


    public void openMarket(String pakName, String googleplayPackname) {
        try {
            if (TextUtils.isEmpty(pakName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pakName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(googleplayPackname)) {
                intent.setPackage(googleplayPackname);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo("google refund callback");
        RefundResultHook.getInstance().onRefundResult();
        if (filePathCallback != null) {
            Uri picked = data != null && data.getData() != null ? data.getData() : photoUri != null ? Uri.parse(photoUri) : null;
            filePathCallback.onReceiveValue(resultCode == RESULT_OK && picked != null ? new Uri[]{picked} : null);
            filePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and view ids are resolved by name through ResourceUtils, so renaming those
        // resources breaks the lookups at run time.
        setContentView(ResourceUtils.getResourceId(DalnezoRefundActivity.this, "layout", "dialog_floatwebview"));
        gameId = SdkConfig.getInstance().gameId;
        // Missing preference values default to ""; these values go into the URL and the signature
        // as they are.
        SharedPreferences share = getSharedPreferences("LoginCount", Activity.MODE_PRIVATE);
        roleId = share.getString("payroleId", "");
        userId = share.getString("paysdkUid", "");
        pcText = share.getString("sPcText", "");
        activity = this;
        lang = getLangCode();
        Intent intent = getIntent();
        // Absent extras leave selectBtn and serverId null, and string concatenation then writes
        // "null" into the URL.
        selectBtn = intent.getStringExtra("SelectBtn");
        serverId = intent.getStringExtra("ServerId");
        isVer = intent.getBooleanExtra("isVer", true);
        webView = findViewById(ResourceUtils.getResourceId(DalnezoRefundActivity.this, "id", "web_molpay"));
        progressWheel = findViewById(ResourceUtils.getResourceId(DalnezoRefundActivity.this, "id", "web_progress"));
        try {
            // startService keeps the service running apart from the binding, and binding gives the
            // instance to onServiceConnected. Exceptions are swallowed so the page still loads
            // without the service.
            Intent service = new Intent(this, FloatViewService.class);
            startService(service);
            // 服务启动之后立马绑定
            bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }
        // Called on the main thread, this runs at once, before the asynchronous bind has
        // connected. floatViewService is therefore normally still null here on a first create, and
        // the hide that takes effect is the one in onServiceConnected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug("More Pay service==" + floatViewService);
                if (floatViewService != null) {
                    floatViewService.hideFloatView();
                }
            }
        });

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.requestFocusFromTouch();
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // 其余的属性设置
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        // 自适应
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);

        // Lets an HTTPS page load some HTTP subresources, such as images, instead of blocking
        // them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Exposes WebJsBridge as window.ncp to every page loaded here; only its
        // @JavascriptInterface methods can be called from script.
        webView.addJavascriptInterface(new WebJsBridge(), "ncp");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
                webView.getSettings().setLoadsImagesAutomatically(true);
                LogUtils.logDebug("完成是加载的地址==" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

            // Uses the older four-argument overload: it shows a toast and logs the failing URL.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, ResourceUtils.getResourceId(activity, "string", "loading_error"), Toast.LENGTH_SHORT).show();
                LogUtils.logError("description==" + description + ",failingurl==" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Does not call super. The only button cancels the load, so the shown code never calls
            // handler.proceed().
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("SSL Cert Invalid");
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            // Non-http(s) links, such as a "market:" URI, go to another app as a BROWSABLE VIEW
            // intent with component and selector cleared. It returns true even when that launch
            // fails, so the WebView never tries to load them itself; http and https return false
            // and load normally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                prepareImageDir();
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = valueCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        Calendar today = Calendar.getInstance();
                        // The name is "img_" plus the current time as yyyy_MM_dd_HH_mm_ss, "_", a
                        // random suffix from createTempFile, and ".jpg", inside the public
                        // Pictures folder.
                        photoFile = File.createTempFile(
                                "img_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(today.getTime()) + "_",
                                ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        );
                        takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        LogUtils.logError("Image file creation failed");
                    }
                    if (photoFile != null) {
                        photoUri = "file:" + photoFile.getAbsolutePath();
                        photoFilePath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // Without a target file the camera option is dropped entirely, and the
                        // chooser then offers the gallery only.
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });
        // Built by plain concatenation with no encoding. The sign covers userId, roleId, serverId,
        // gameId, lang, "0" (the isios value) and the version, in that order; selectBtn, sPcText
        // and packname are not signed. Changing any signed parameter means keeping this argument
        // list in step.
        webUrl = SdkConfig.getInstance().baseUrl + "webonline.php?a=" + selectBtn + "&gameId=" + gameId
                + "&serverId=" + serverId
                + "&userId=" + userId + "&roleId="
                + roleId + "&lang=" + lang
                + "&isios=" + 0
                + "&sPcText=" + pcText
                + "&version=" + getAppVersion(activity)
                + "&packname=" + activity.getPackageName()
                + "&sign=" + SignatureUtils.buildSignature(userId, roleId, serverId, gameId, lang, "0", getAppVersion(activity));
        LogUtils.logDebug("---url--=" + webUrl);
        // Replaces the WebView's default user agent with this fixed string; it is set before
        // loadUrl so the first request already carries it.
        String userAgent = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Mobile Safari/537.36";
        webView.getSettings().setUserAgentString(userAgent);
        webView.loadUrl(webUrl);
    }


    @Override
    protected void onDestroy() {
        // The try covers a bind that failed in onCreate, since unbinding a connection that was
        // never bound throws IllegalArgumentException.
        super.onDestroy();
        try {
            activity.unbindService(serviceConnection);
        } catch (Exception e) {
        }
    }

    /**
     * The WebView calls these methods on a background thread, not the UI thread. close therefore
     * depends on exitWithPostCount posting its UI work back to the main thread.
     */
    public final class WebJsBridge {
        @JavascriptInterface
        public void clearAutoLogin() {
            SdkConfig.getInstance().clearAutoLogin(DalnezoRefundActivity.this);
        }

        @JavascriptInterface
        public void close() {
            exitWithPostCount();
        }

        @JavascriptInterface
        public void go2Googleplay() {
            openMarket(activity.getPackageName(), "com.android.vending");
        }
    }


    /**
     * Acts only on the first back press, ignoring repeats. If the WebView has history it goes back
     * a page; otherwise it starts the exit path and returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.logDebug("点击===" + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LogUtils.logDebug("点击退出");
            if (webView != null && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;

            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.logDebug("postCountPayTask");
                exitWithPostCount();

            }
        }
        return false;
    }

    // 发送退出数统计
    public void exitWithPostCount() {
        SdkConfig.getInstance().postCountPayTask(new UrlListener() {
            @Override
            public void onUrl(String url) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (floatViewService != null) floatViewService.showFloatView();
                        finish();
                        LogUtils.logDebug("service===" + floatViewService);
                    }
                });
            }
        });
    }


    /**
     * The cast assumes FloatViewService returns a FloatViewBinder. The float view is hidden as
     * soon as the connection arrives; on disconnect the callback only logs and leaves
     * floatViewService set.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logDebug("init,连接服务失败");
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logDebug("init,成功连接服务");
            FloatViewService.FloatViewBinder binder = (FloatViewService.FloatViewBinder) service;
            floatViewService = binder.getService();
            LogUtils.logDebug("MorePay mFloatViewService==" + floatViewService);
            floatViewService.hideFloatView();
        }
    };
}
