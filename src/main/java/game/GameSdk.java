/*
 * Singleton the game calls for SDK work: Application and activity lifecycle hooks, init, login,
 * reward video, pay and account features. Most calls go to AdSdkFacade; setBaseUrl, uploadEvent
 * and copyMessage go straight to SdkManager, UserCenterPlugin and SdkUtils. init(Activity,
 * SdkListener) has to run first, because it stores the activity and listener that the callbacks
 * and later calls use; attachActivity can replace that activity later. Results reach the game as
 * numeric codes on the SdkListener.
 */
package game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ads.callback.InitCallback;
import ads.callback.PayCallback;
import ads.callback.StatusCallback;
import ads.facade.AdSdkFacade;
import app.jscode.SdkUtils;
import app.listener.EventListener;
import app.sdk.Logger2;
import app.sdk2.SdkManager;
import belravan.UserCenterPlugin;
import callback.SdkListener;
import callback.ResultCallback;

import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.PayResult;

/**
 * Game-side SDK facade of GameApplication and MainActivity. It routes through AdSdkFacade where
 * that has the member, otherwise to SdkManager, UserCenterPlugin or SdkUtils, and adapts the SDK
 * callbacks into the game's listener: init 16/17, login 18/19, pay code.
 */
public class GameSdk {
    private static final String TAG = "GameSdk";
    /**
     * One instance per process, created by the first getInstance call.
     */
    private static GameSdk instance;

    /**
     * True while an SDK overlay covers the activity, so the game page is not paused.
     */
    public static boolean overlayShown = false;

    /**
     * Set by init and by attachActivity. Reward loading, retryInit, copyMessage and the exit
     * callback all use whichever activity was set last.
     */
    private Activity activity;
    /**
     * Must be set by init before any callback fires, because every callback below calls it without
     * a null check.
     */
    private SdkListener listener;
    /**
     * Kept so that preloadProducts can pass the same map to the preload; null until setStpPIdMap
     * is called.
     */
    private JSONObject stpPIdMap;

    /**
     * One callback object shared by init and retryInit. It maps success to code 16, failure to 17
     * with the message, and onClose to a logout.
     */
    private final InitCallback initCallback = new InitCallback() {
        @Override
        public void onInitSuccess() {
            listener.onInitResult(16, "");
        }

        @Override
        public void onClose() {
            listener.onLogout();
        }

        @Override
        public void onInitFailed(String message) {
            listener.onInitResult(17, message);
        }
    };

    public static GameSdk getInstance() {
        if (instance == null) {
            instance = new GameSdk();
        }
        return instance;
    }

    /**
     * Both Application hooks only pass their arguments on to AdSdkFacade.
     */
    public void attach(Application app, Context base) {
        AdSdkFacade.getInstance().onAttachBaseContext(app, base);
    }

    public void init(Application app) {
        AdSdkFacade.getInstance().onApplicationCreate(app);
    }

    /**
     * The activity and listener are stored before initSdk, so a callback that fires during initSdk
     * already finds them.
     */
    public void init(Activity activity, SdkListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdSdkFacade.getInstance().initSdk(activity, initCallback);
    }

    public void retryInit() {
        // Reuses the stored activity and callback, so it only works after init(Activity,
        // SdkListener).
        AdSdkFacade.getInstance().initSdk(activity, initCallback);
    }

    public void login() {
        // Only a status callback is registered here. Success reports 18 with the data, and errors
        // pass their own code and message through unchanged.
        AdSdkFacade.getInstance().setStatusCallback(new StatusCallback() {
            @Override
            public void onSuccess(String data) {
                listener.onLoginResult(18, data);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onLoginResult(code, msg);
            }
        });
    }

    /**
     * The reward ad needs its listener before it loads, so it is loaded here.
     */
    public void setEventListener(EventListener eventListener) {
        AdSdkFacade.getInstance().setAdListener(eventListener);
        // Uses the stored activity, so it must come after init or attachActivity.
        AdSdkFacade.getInstance().loadRewardVideo(activity); // -> SdkManager.loadRewardVideo
    }

    public void showRewardVideo() {
        AdSdkFacade.getInstance().showRewardVideo();
    }

    /**
     * Pays with the game's pay JSON (keys named as the PayParam fields). Success reports code 0,
     * failure the plugin's code.
     */
    public void callPay(String callbackName, String paramsJson, final ResultCallback resultCallback) {
        // Starts with all fields unset. If the JSON does not parse, the strings stay null and
        // amount stays 0, and the request is still sent to pay.
        PayParam param = new PayParam();
        try {
            // The opt getters never throw on missing keys: a missing string becomes an empty
            // string and a missing amount becomes 0. optInt also converts numeric text, so
            // {"amount":"99"} gives 99.
            JSONObject json = new JSONObject(paramsJson);
            param.productId = json.optString("productId");
            param.productName = json.optString("productName");
            param.type = json.optString("type");
            param.amount = json.optInt("amount");
            param.currency = json.optString("currency");
            param.serverId = json.optString("serverId");
            param.roleId = json.optString("roleId");
            param.roleName = json.optString("roleName");
            param.roleLevel = json.optString("roleLevel");
            param.extra = json.optString("extra");
        } catch (JSONException e) {
            // A parse failure is only logged, and the payment goes ahead with the unfilled param.
            Logger2.logError(TAG, "callPay " + callbackName + " params error: " + e);
        }
        // resultCallback must not be null. In both outcomes it is called before the game listener.
        AdSdkFacade.getInstance().pay(param, new PayCallback() {
            @Override
            public void onPaySuccess(PayResult result) {
                resultCallback.onPaySuccess(result);
                // Success always reports code 0 to the game, whatever the result holds.
                listener.onPayResult(0);
            }

            @Override
            public void onFailure(String code, String msg) {
                resultCallback.onFailure(code, msg);
                int payCode;
                // Codes that are not numbers, such as "E01" or null, become -1, while "402"
                // becomes 402.
                try {
                    payCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    payCode = -1;
                }
                listener.onPayResult(payCode);
            }
        });
    }

    public void setAuditState(String auditState) {
        AdSdkFacade.getInstance().setAuditStatus(auditState); // -> UserCenterPlugin.setAuditStatus
    }

    public void setBaseUrl(String url) {
        // Goes to SdkManager directly rather than through AdSdkFacade.
        SdkManager.getInstance().setLoginHost(url);
    }

    public void setOrders(JSONObject orders) {
        AdSdkFacade.getInstance().setOrders(orders); // -> PayPlugin.setOrders
    }

    public void setStpPIdMap(JSONObject map) {
        // Stored before it is forwarded, so a later preloadProducts uses this same map.
        stpPIdMap = map;
        AdSdkFacade.getInstance().setStpProductIdMap(map); // -> PayPlugin.setStpProductIdMap
    }

    public void setProtoMap(HashMap<String, Integer> proto) {
        AdSdkFacade.getInstance().setRechargeProto(proto);
    }

    public void setProtoCnMap(HashMap<String, Integer> protoCn) {
        AdSdkFacade.getInstance().setProductInfoCn(protoCn); // -> PayPlugin.setProductInfoCn
    }

    /**
     * Preloads the products of the stored stp map; the game passes no product lists.
     */
    public void preloadProducts() {
        // If setStpPIdMap was never called, null is passed as the map.
        AdSdkFacade.getInstance().preLoadProduct(stpPIdMap, new ArrayList<>(), new ArrayList<>()); // -> PayPlugin.preLoadProduct
    }

    public void deleteAccount(String params) {
        AdSdkFacade.getInstance().deleteAccount(params);
    }

    public void logoutUserCenter() {
        AdSdkFacade.getInstance().logoutUserCenter();
    }

    public void closeUserCenter() {
        AdSdkFacade.getInstance().closeUserCenter();
    }

    public void openLink(Activity activity, String uri) {
        AdSdkFacade.getInstance().openUri(activity, uri); // -> UserCenterPlugin.openUri
    }

    public void setUserInfo(String json) {
        AdSdkFacade.getInstance().setUserInfo(json); // -> SdkManager.setUserInfo
    }

    public void copyMessage(String text) {
        // Uses the activity stored by init or attachActivity.
        SdkUtils.copyMessage(activity, text);
    }

    public void showPlayStoreScoreUi(Activity activity) {
        AdSdkFacade.getInstance().showPlayStoreScoreUi(activity); // -> UserCenterPlugin.showPlayStoreScoreUi
    }

    public void loadSysSubscribe() {
        AdSdkFacade.getInstance().loadSysSubscribe(); // -> UserCenterPlugin.loadSysSubscribe
    }

    public void areaSelect(String params) {
        AdSdkFacade.getInstance().areaSelect(params); // -> UserCenterPlugin.areaSelect
    }

    public void getBindList() {
        AdSdkFacade.getInstance().getBindList(); // -> UserCenterPlugin.getBindList
    }

    public void bindAccount(String params) {
        AdSdkFacade.getInstance().bindAccount(params); // -> UserCenterPlugin.bindAccount
    }

    public void openForum() {
        AdSdkFacade.getInstance().openForum(); // -> UserCenterPlugin.openForum
    }

    public void uploadEvent(String event) {
        // Calls the plugin directly, bypassing AdSdkFacade.
        UserCenterPlugin.getInstance().uploadEvent(event);
    }

    public void attachActivity(Activity activity) {
        // Replaces the stored activity, so later reward loads, copies and the exit callback use
        // this one.
        this.activity = activity;
        AdSdkFacade.getInstance().onActivityCreate(activity);
    }

    public void onStartSdk() {
        AdSdkFacade.getInstance().onStart();
    }

    public void onRestartSdk() {
        AdSdkFacade.getInstance().onRestart(); // -> SdkManager.onRestart
    }

    public void onResumeSdk() {
        AdSdkFacade.getInstance().onResume();
    }

    public void onPauseSdk() {
        AdSdkFacade.getInstance().onPause(); // -> SdkManager.onPause
    }

    public void onStopSdk() {
        AdSdkFacade.getInstance().onStop(); // -> SdkManager.onStop
    }

    public void onDestroySdk() {
        AdSdkFacade.getInstance().onDestroy();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AdSdkFacade.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        AdSdkFacade.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The channel's exit flow; when it completes, the game ends.
     */
    public void handleBackPressed() {
        // The callback finishes the stored activity, not a passed one, and then ends the whole
        // process with System.exit(0), so nothing after it runs in this process.
        AdSdkFacade.getInstance().exit(() -> { // -> UserCenterPlugin.exit
            activity.finish();
            System.exit(0);
        });
    }

    // No SDK member fans the following out, so they are only logged.
    public void handleNewIntent(Intent intent) {
        Logger2.logInfo(TAG, "handleNewIntent " + intent);
    }

    public void saveState(Bundle outState) {
        // outState is not written to, so restoreState has nothing saved to read.
        Logger2.logInfo(TAG, "saveState");
    }

    public void restoreState(Bundle savedInstanceState) {
        Logger2.logInfo(TAG, "restoreState");
    }

    public void onWindowAttached() {
        Logger2.logInfo(TAG, "onWindowAttached");
    }
}
