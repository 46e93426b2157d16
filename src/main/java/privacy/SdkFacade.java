/*
 * Singleton entry point for the vendor SDK. init stores the activity and config, login and pay are
 * handed to ptdo classes, and checkFunction posts to the server and then opens the floating ball
 * and an optional comment popup through bound services. init must run first, because openForum
 * uses the stored host and the requests read gameId, clientKey and baseUrl from SdkConfig. Server
 * flags are copied into the "LoginCount" preferences. The binding state lives in the singleton, so
 * each service is bound at most once until it disconnects.
 */
package privacy;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.dalnezo.gp.SdkTool.LoadingActivty;
import com.dalnezo.gp.service.FloatViewService;
import com.dalnezo.gp.service.TapCommentViewService;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

import app.floatview.FloatView;
import app.floatview.TapCommentView;
import app.util.HttpCallback;
import app.util.HttpUtil;
import app.util.LogUtils;
import app.util.SdkConfig;
import evtanex.FunctionGate;
import evtanex.LoginListener;
import evtanex.OutcomeListener;
import evtanex.WebPayListener;
import ptdo.LoginManager;
import ptdo.WebPayLauncher;
import reward.TapRewardInfo;

/**
 * Vendor SDK entry: login screens, web pay, function check (floating ball, TapTap comment popup)
 * and level report, over ptdo and SdkConfig.
 */
public class SdkFacade {
    // The prefs keys of LoginCount that the function check answer carries for the floating ball.
    private static final String[] FLAG_KEYS = {"fbflag", "5starflag", "paymentflag", "giftflag", "logoflag",
            "cusflag", "payflag", "userflag", "isRelax", "relaxRed", "loadUrl", "fbUrl", "isHasPhone"};
    private static SdkFacade instance;

    /**
     * Set when the service connects, and still null between bindService and onServiceConnected
     * even though floatViewBound is already true.
     */
    private FloatViewService floatViewService;
    /**
     * Set before binding, so repeat calls during the connect do not bind twice; cleared only on
     * disconnect.
     */
    private boolean floatViewBound;
    private TapCommentViewService commentService;
    private boolean commentBound;
    /**
     * The activity from init; openForum starts its page from it.
     */
    private Activity host;

    public static synchronized SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    public static void init(Activity activity, Application application, OutcomeListener listener) {
        SdkConfig.getInstance().init(activity);
        getInstance().host = activity;
        // Success is the only outcome this method reports; it is called straight after the config
        // init.
        listener.success();
    }

    public void login(Activity activity, LoginListener listener) {
        // This is ptdo.LoginManager, not login.LoginManager, and the new instance is not stored.
        new LoginManager(activity, listener, null);
    }

    public void logout(Activity activity) {
        SdkConfig.getInstance().clearAutoLogin(activity);
    }

    public void pay(Activity activity, String serverId, String roleId, String orderId, String cpProductId,
                    String extra, WebPayListener listener) {
        // The WebPayLauncher instance is not stored.
        new WebPayLauncher(activity, serverId, roleId, orderId, cpProductId, extra, listener);
    }

    public void checkFunction(final Activity activity, String serverId, String roleId, String uid, String pcText,
                              final FunctionGate gate) {
        // These three values are saved before the request, so they are kept even if the check
        // fails. commit writes synchronously on the calling thread.
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("serverId", serverId)
                .putString("payroleId", roleId).putString("sPcText", pcText).commit();
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", SdkConfig.getInstance().gameId);
        params.put("clientKey", SdkConfig.getInstance().clientKey);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("userId", uid);
        HttpUtil.post(SdkConfig.getInstance().baseUrl + "function/check", params, new HttpCallback() {
            @Override
            public void onSuccess(String msg, int code) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // Status must be the string "1". getString throws JSONException when the key
                    // is missing, and the catch below logs it.
                    if (!"1".equals(json.getString("Status"))) {
                        LogUtils.logError("function check refused: " + msg);
                        return;
                    }
                    SharedPreferences.Editor editor =
                            activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit();
                    // Every flag key is written, with "0" for any the answer lacks, so values left
                    // from an earlier answer are replaced.
                    for (String key : FLAG_KEYS) {
                        editor.putString(key, json.optString(key, "0"));
                    }
                    editor.commit();
                    // Only three of the flags reach the gate, each defaulting to "0".
                    gate.checkFunctionOpen(json.optString("fbflag", "0"), json.optString("5starflag", "0"),
                            json.optString("paymentflag", "0"));
                    SdkConfig.getInstance().notifyUrl(json.optString("loadUrl"));
                    // The floating ball is shown on every accepted answer, whatever the flags say.
                    showFloatView(activity);
                    // The comment popup appears only when the answer has a tapComment key; a value
                    // that is not an object throws into the catch.
                    if (json.has("tapComment")) {
                        showTapComment(activity, TapRewardInfo.fromJson(json.getJSONObject("tapComment")));
                    }
                } catch (Exception e) {
                    // A failure after the commit, such as one in the gate, leaves the preferences
                    // already updated.
                    LogUtils.logError("function check " + e);
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                // Network failures are only logged, and the gate is not called.
                LogUtils.logError("function check " + e);
            }
        });
    }

    private void showFloatView(final Activity activity) {
        // Once bound, later calls only show the existing ball again; if the service has not
        // connected yet, the call does nothing.
        if (floatViewBound) {
            if (floatViewService != null) {
                floatViewService.showFloatView();
            }
            return;
        }
        floatViewBound = true;
        Intent service = new Intent(activity, FloatViewService.class);
        // The service is started as well as bound, so it keeps running if this binding goes away.
        activity.startService(service);
        activity.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                floatViewService = ((FloatViewService.FloatViewBinder) binder).getService();
                // A new FloatView is made on each connection, tied to the activity from the call
                // that bound the service.
                floatViewService.setFloatView(new FloatView(activity, floatViewService));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                floatViewService = null;
                // Clearing the flag lets the next showFloatView bind again.
                floatViewBound = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private void showTapComment(final Activity activity, final TapRewardInfo info) {
        if (commentBound) {
            // Both the service and the view stored in SdkConfig must exist; otherwise the new info
            // is dropped.
            if (commentService != null && SdkConfig.getInstance().commentView != null) {
                SdkConfig.getInstance().commentView.setCommentData(info);
                commentService.showCommentView();
            }
            return;
        }
        commentBound = true;
        Intent service = new Intent(activity, TapCommentViewService.class);
        activity.startService(service);
        activity.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                commentService = ((TapCommentViewService.TapCommentViewBinder) binder).getService();
                TapCommentView view = new TapCommentView(activity, commentService);
                // Data is set before the view is stored and attached, so the view already has it
                // when first shown.
                view.setCommentData(info);
                SdkConfig.getInstance().commentView = view;
                commentService.attachCommentView(view);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                commentService = null;
                // Clearing the flag lets the next showTapComment bind again and build a fresh
                // view.
                commentBound = false;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void reportLevel(String serverId, String roleId, String uid, int level) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", SdkConfig.getInstance().gameId);
        params.put("clientKey", SdkConfig.getInstance().clientKey);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("userId", uid);
        // Uses the same request fields as checkFunction plus the level as decimal text, so 35 is
        // sent as "35"; the answer is only logged.
        params.put("level", String.valueOf(level));
        HttpUtil.post(SdkConfig.getInstance().baseUrl + "report/level", params, new HttpCallback() {
            @Override
            public void onSuccess(String msg, int code) {
                LogUtils.logDebug("report level " + msg);
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                LogUtils.logError("report level " + e);
            }
        });
    }

    /** The vendor's forum page, opened as the floating menu's buy entry opens its page. */
    public void openForum() {
        LogUtils.logDebug("openForum");
        SdkConfig config = SdkConfig.getInstance();
        // host is null until init runs, so init must come first. The URL is passed as loadUrl,
        // which makes LoadingActivty treat it as a non-pay page that never reports.
        host.startActivity(new Intent(host, LoadingActivty.class)
                .putExtra("loadUrl", config.buildUrl(config.baseUrl + "webonline.php?a=forum")));
    }

    public void stop() {
    }

    public void resume() {
    }

    public void release() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
