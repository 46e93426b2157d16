/*
 * Process-wide singleton that passes host lifecycle calls on to the SDK's plugins and
 * configuration. onAppAttachBaseContext loads appinfo.properties, decrypts its gateway secret and
 * optional body key in place, and fills pluginList, which onApplicationCreate then drives. init
 * stores the activity and callback, then starts the user-center and pay plugins on the UI thread.
 * Each activity lifecycle call is forwarded to every ActivityProxy registered in listeners. The
 * host and key getters try a value set at runtime first, then the loaded config, and return an
 * empty string when no config was loaded.
 */
package app.sdk2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.reward.RewardVideoAd;

import app.listener.EventListener;

import ads.callback.InitCallback;

import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.PayResult;

import orvy.CryptoKeys;
import orvy.SdkConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belravan.PayPlugin;
import belravan.UserCenterPlugin;

import sdk.ApplicationProxy;
import sdk.ActivityProxy;

import startup.StartupHook;

import util.AppContext;
import app.sdk.AppUtils;
import app.sdk.ApplicationInitializer;
import app.sdk.AssetConfigReader;
import app.sdk.CryptoUtil;
import app.sdk.Logger2;

public class SdkManager {
    private static final String TAG = "yyv";
    /**
     * Created lazily by getInstance and returned from every later call.
     */
    private static SdkManager instance;

    private Activity activity;
    private SdkConfig sdkConfig;

    /**
     * Registered activity proxies: addListener fills it, skipping nulls and duplicates, and each
     * activity lifecycle method iterates it.
     */
    private final List<ActivityProxy> listeners = Collections.synchronizedList(new ArrayList<>());
    private Application application;

    private InitCallback initCallback;

    /**
     * Set by setLoginHost; when non-empty it wins over the config's core_url in getLoginHost.
     */
    private String loginHostOverride;

    /**
     * Filled by ApplicationInitializer inside initSdkConfig and cleared just before, so entries
     * from an earlier attach are dropped before the refill.
     */
    private List<ApplicationProxy> pluginList = new ArrayList<>(3);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runtime overrides that getCustomHost and getCustomLoginHost check before falling back to the
     * config.
     */
    private String customHost;
    private String customLoginHost;


    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Runs only in the process whose name equals the package name. Other processes skip
     * loading the config and setting up plugins.
     */
    private void initSdkConfig(Application application, Context context) {
        // Only the main process, whose name equals the package name, loads config; in any other
        // process sdkConfig stays null and pluginList stays empty.
        if (application.getPackageName().equals(AppUtils.getProcessName(application))) {
            AppContext.getInstance().init(context);
            // The result is dereferenced on the next lines, so loadConfig must return a non-null
            // config here.
            sdkConfig = AssetConfigReader.loadConfig(application, "appinfo.properties");
            Logger2.logInfo(TAG, "sdkConfig : \n" + sdkConfig.toString());
            String secret = sdkConfig.getGwSecret();
            // The stored value is encrypted; it is replaced by its decryption under
            // CryptoKeys.key, so later getGwSecret calls return the plain value.
            secret = CryptoUtil.decrypt(CryptoKeys.key, secret);
            sdkConfig.put("gwSecret", secret);
            String bodyKey = sdkConfig.getHBodyKey();
            // The body key is optional: it is decrypted and written back only when present,
            // otherwise the entry is left untouched.
            if (!TextUtils.isEmpty(bodyKey)) {
                bodyKey = CryptoUtil.decrypt(CryptoKeys.key, bodyKey);
                sdkConfig.put("HBodyKey", bodyKey);
            }
            pluginList.clear();
            // Plugins are collected here and receive onProxyCreate later in onApplicationCreate,
            // so attach must run before application create.
            ApplicationInitializer.initApplications(context, pluginList);
            StartupHook.init(application);
        }
    }

    private void initPlugin() {

        Logger2.logInfo(TAG, "initPlugin:");
        // Runs through the stored activity; if that is null or destroyed, runOnUiThread drops the
        // work and neither plugin is initialized.
        runOnUiThread(() -> {
            UserCenterPlugin.getInstance().init(activity);
            PayPlugin.getInstance().init(activity);
        });
    }


    /**
     * Order: the setLoginHost override, then the config's core_url, then "". For example, with no
     * override and core_url "x", the result is "x".
     */
    public String getLoginHost() {
        Logger2.logInfo(TAG, "getHost loginHost：" + loginHostOverride);
        if (!TextUtils.isEmpty(loginHostOverride)) {
            Logger2.logInfo(TAG, "使用cp传过来的登录服地址");
            return loginHostOverride;
        }
        if (sdkConfig != null) {
            String loginHost = sdkConfig.getCoreUrl();
            if (!TextUtils.isEmpty(loginHost)) {
                return loginHost;
            }
        }
        return "";
    }


    public void loadRewardVideo(Activity activity) {
        Logger2.logInfo(TAG, "loadRewardVideo");
        RewardVideoAd.getInstance().loadRewardVideo(activity);
    }


    /**
     * Must run from the application's attachBaseContext, before onApplicationCreate, because that
     * is where the config and pluginList are filled.
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        Logger2.logInfo(TAG, "onAppAttachBaseContext:" + application + ",context:" + context);
        this.application = application;
        initSdkConfig(application, context);
    }

    public void setUserInfo(String userInfo) {
        UserCenterPlugin.getInstance().setExtraInfo(userInfo);
    }

    public void setLoginHost(String host) {
        loginHostOverride = host;
    }

    /**
     * Only records the activity; unlike init, it neither stores a callback nor starts the plugins.
     */
    public void onCreate(Activity activity) {
        Logger2.logInfo(TAG, "onCreate");
        this.activity = activity;
    }

    /**
     * Forwards creation to each plugin that initSdkConfig collected; nothing happens in processes
     * that skipped config loading.
     */
    public void onApplicationCreate(Application application) {
        this.application = application;
        for (ApplicationProxy app : pluginList) {
            app.onProxyCreate(application);
        }
    }

    public void onDestroy() {
        Logger2.logInfo(TAG, "onDestroy");
        for (ActivityProxy listener : listeners) {
            listener.onDestroy();
        }
    }

    /**
     * Returns the setCustomHost value when non-empty, else the config's sub_pkg_id, else "".
     */
    public String getCustomHost() {
        if (!TextUtils.isEmpty(customHost)) {
            return customHost;
        }
        if (sdkConfig != null) {
            return sdkConfig.getSubPkgId();
        }
        return "";
    }

    /**
     * Runs on the caller's thread, unlike onInitSuccess and onInitFailed, and does nothing until
     * init has stored a callback.
     */
    public void onClose() {
        if (initCallback != null) {
            initCallback.onClose();
        }
    }

    public void onLoginFail(int code, String msg) {
        UserCenterPlugin.getInstance().onLoginFail(code, msg);
    }

    public Activity getActivity() {
        return activity;
    }

    public void onPause() {
        Logger2.logInfo(TAG, "onPause");

        for (ActivityProxy listener : listeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        Logger2.logInfo(TAG, "onStop");

        for (ActivityProxy listener : listeners) {
            listener.onStop();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.logInfo(TAG, "onRequestPermissionsResult");
        for (ActivityProxy listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reports failure to the pay plugin on the UI thread with the fixed code "10006" and the given
     * message.
     */
    public void onPayFail(String orderId, String msg) {
        runOnUiThread(() -> {
            PayPlugin.getInstance().onPayFail("10006", msg);
        });
    }

    public void onStart() {
        Logger2.logInfo(TAG, "onStart");

        for (ActivityProxy listener : listeners) {
            listener.onStart();
        }
    }

    /**
     * The activity is stored before initPlugin so the UI-thread post has a target.
     */
    public void init(Activity activity, InitCallback initCallback) {
        this.activity = activity;
        this.initCallback = initCallback;
        initPlugin();
    }

    public void onRestart() {
        Logger2.logInfo(TAG, "onRestart");

        for (ActivityProxy listener : listeners) {
            listener.onRestart();
        }
    }

    public void setCustomHost(String host) {
        customHost = host;
    }

    /**
     * Posted to the UI thread, so the callback is not delivered if the activity is missing or
     * destroyed.
     */
    public void onInitSuccess() {
        Logger2.logInfo(TAG, "onInitSuccess");
        runOnUiThread(() -> {
            if (initCallback != null) {
                initCallback.onInitSuccess();
            }
        });
    }

    /**
     * After attach this returns the decrypted secret, because initSdkConfig overwrote the config
     * entry.
     */
    public String getGwSecret() {
        String gwSecret = "";

        if (sdkConfig != null) {
            gwSecret = sdkConfig.getGwSecret();
        }

        return gwSecret;
    }


    /**
     * Drops the runnable when no activity is stored or it is destroyed; Activity.runOnUiThread
     * runs it at once on the UI thread and posts it from any other thread.
     */
    public void runOnUiThread(Runnable runnable) {
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setRewardListener(EventListener listener) {
        RewardVideoAd.getInstance().setRewardListener(listener);
    }

    /**
     * Skips null proxies and ones already registered (compared by equals), so each proxy receives
     * each lifecycle call once.
     */
    public void addListener(ActivityProxy proxy) {
        if (!listeners.contains(proxy) && proxy != null) {
            listeners.add(proxy);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logInfo(TAG, "onActivityResult");

        for (ActivityProxy proxy : listeners) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After attach this is the decrypted body key; it is "" when the key was absent or no config
     * was loaded.
     */
    public String getHBodyKey() {
        if (sdkConfig != null) {
            return sdkConfig.getHBodyKey();
        }
        return "";
    }

    /**
     * Converts the parameters with PayResult.getPayResult and reports success to the pay plugin on
     * the UI thread.
     */
    public void sendPayResult(PayParam payParam) {

        runOnUiThread(() -> {

            PayPlugin.getInstance().onPaySuccess(PayResult.getPayResult(payParam));
        });
    }

    /**
     * Same fallback chain as getCustomHost, except that it falls back to the config's package_id.
     */
    public String getCustomLoginHost() {
        if (!TextUtils.isEmpty(customLoginHost)) {
            return customLoginHost;
        }
        if (sdkConfig != null) {
            return sdkConfig.getPackageId();
        }
        return "";
    }

    public void showRewardVideo() {
        Logger2.logInfo(TAG, "showRewardVideo");
        RewardVideoAd.getInstance().showRewardVideo();

    }

    public void onResume() {
        Logger2.logInfo(TAG, "onResume");

        for (ActivityProxy listener : listeners) {
            listener.onResume();
        }
    }

    /**
     * Delivered on the UI thread, and only if init stored a callback and the activity is still
     * alive.
     */
    public void onInitFailed(String message) {
        runOnUiThread(() -> {
            if (initCallback != null) {
                initCallback.onInitFailed(message);
            }

        });

    }

    public void setCustomLoginHost(String host) {
        customLoginHost = host;
    }
}
