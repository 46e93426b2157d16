/*
 * A singleton front for account features, delegating to an AccountService that init gets from
 * PluginManager. setStatusCallback stores the game's callback and starts login at once.
 * onLoginSuccess and onLoginFail post the result back to that callback. When the service is
 * missing, logout calls SdkManager.onClose, openUri opens the link through LinkOpener, and exit
 * completes the caller's callback; the other methods just log and return. areaSelect finds the
 * chosen region in a JSON list from SecretStore and sets SdkManager's login host and package id
 * before it forwards the request.
 */
package belravan;

import static app.sdk.Logger2.logInfo;

import android.app.Activity;

import ads.callback.CompleteCallback;
import ads.callback.StatusCallback;
import orvy.SecretStore;
import app.sdk2.SdkManager;
import sdk.AccountService;
import app.sdk.AppUtils;
import support.PluginManager;
import jscode.LinkOpener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPlugin {
    private static final String TAG = "hvgoar";
    private static UserCenterPlugin instance = null;

    private AccountService userPlugin;
    private Activity activity;
    private String extraInfo;
    /**
     * One slot, overwritten by each setStatusCallback; login results are read from it when the
     * posted Runnable runs.
     */
    private StatusCallback statusCallback;
    // 审核状态，默认是 1 审核 ; 0 过审
    private String auditStatus = "1";

    public String getAuditStatus() {
        return auditStatus;
    }

    /**
     * Stores any string without checking it; nothing here rejects values other than "1" and "0".
     */
    public void setAuditStatus(String auditStatus) {
        logInfo(TAG, " setAuditStatus,(1:审核 ; 0:过审)  auditStatus: " + auditStatus);
        this.auditStatus = auditStatus;
    }

    private UserCenterPlugin() {
    }

    private boolean isPluginMissing() {
        if (userPlugin == null) {
            logInfo(TAG, "userPlugin is null ");
            return true;
        }
        return false;
    }

    /**
     * The callback must be stored before login(), because results are delivered only through
     * statusCallback. If login() is dropped as a duplicate call, the callback stays stored but no
     * login starts.
     */
    public void setStatusCallback(StatusCallback callback) {
        statusCallback = callback;
        login();
    }

    /**
     * Created lazily on first use; every call after that returns the same instance.
     */
    public static UserCenterPlugin getInstance() {
        if (instance == null) {
            instance = new UserCenterPlugin();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // A null result is logged but kept, which switches later calls to their no-plugin
        // fallbacks.
        userPlugin = (AccountService) PluginManager.getInstance().getPlugin(activity, 1);
        logInfo(TAG, "userPlugin:" + userPlugin);
        if (userPlugin == null) {
            logInfo(TAG, "userPlugin 未空，请检查配置或代码");
        }
    }

    public void login() {
        logInfo(TAG, "login called; userPlugin==" + userPlugin);


        // This check runs on the caller's thread before anything is posted, while the plugin check
        // runs later inside the Runnable.
        if (AppUtils.isDuplicateCall()) {
            logInfo(TAG, "isDoubleLoginClick=true");
            return;
        }

        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPluginMissing()) {
                    logInfo(TAG, " mContext is null 请检查代码");
                    return;
                }
                userPlugin.login();
            }
        });
    }

    public void logout() {
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logInfo(TAG, "logout called ");
                // Without a plugin, logout only closes the init callback.
                if (isPluginMissing()) {
                    logInfo(TAG, "测试环境logout called ");
                    SdkManager.getInstance().onClose();
                    return;
                }
                userPlugin.logout();
            }
        });
    }

    public void openForum() {
        logInfo(TAG, "openForum");
        if (isPluginMissing()) return;

        userPlugin.openForum();
    }

    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    /**
     * info must be JSON holding area_select. The first array entry whose area_code equals it is
     * used. With no match nothing happens, and malformed JSON or a missing body key is only printed.
     */
    public void areaSelect(final String info) {
        logInfo(TAG, "areaSelect info： " + info);

        if (isPluginMissing()) return;
        String loginUrl;
        JSONObject jsonObjData = null;
        String cpPackageId = "";
        try {
            jsonObjData = new JSONObject(info);
            // optString gives "" when the key is absent, and area_code on an entry also reads as
            // "" when absent. So an info without area_select matches the first entry that has no
            // area_code or an empty one.
            String key = jsonObjData.optString("area_select");
            String bodyKey = SecretStore.getBodyKey();
            // getBodyKey must return the text of a JSON array of objects; otherwise a
            // JSONException ends the method through the catch below.
            JSONArray jsonArray = new JSONArray(bodyKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (key.equals(jsonObject.optString("area_code"))) {
                    loginUrl = jsonObject.optString("login_url", "");
                    cpPackageId = jsonObject.optString("cp_package_id", "");
                    logInfo(TAG, "选择了区域url： " + loginUrl);
                    // 区域配置域名不能为空
                    if (loginUrl.isEmpty()) {
                        logInfo(TAG, "login_url 为空，请检查配置： ");
                        return;
                    }
                    // 区域配置域名结尾要加 /，程序中自动添加
                    if (!loginUrl.endsWith("/")) {
                        // Example: a login_url of "login.api" becomes "login.api/"; a value
                        // already ending in "/" is left as it is.
                        loginUrl = loginUrl + "/";
                    }
                    // ---- 接口调用铺垫域名
                    SdkManager.getInstance().setLoginHost(loginUrl);
                    // cp_package_id falls back to "" when the entry lacks it, and that empty
                    // string is passed on as it is.
                    SdkManager.getInstance().setCustomLoginHost(cpPackageId);
                    userPlugin.areaSelect(info);
                    // Only the first matching entry is used; later entries with the same area_code
                    // are never reached.
                    return;
                }
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void openUri(final Activity activity, final String url) {
        logInfo(TAG, "openUri url：" + url);
        // Without a plugin the URI opens through LinkOpener, synchronously on the caller's
        // thread.
        if (isPluginMissing()) {
            LinkOpener.openUrl(activity, url);
            return;
        }
        // Here the plugin check runs before posting, unlike login and logout, so only the plugin
        // call goes through runOnUiThread.
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.openUri(activity, url);
            }
        });
    }

    public void exit(final CompleteCallback callback) {
        logInfo(TAG, "exit called ");
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPluginMissing()) {
                    logInfo(TAG, "默认使用cp退出");
                    // callback must be non-null on this path, since it is invoked directly to let
                    // the game finish its own exit.
                    callback.onComplete();
                    return;
                }
                userPlugin.exit(callback);
            }
        });
    }

    /**
     * This method and the forwarders below it check for the plugin and call it on the caller's
     * thread, without posting through SdkManager.
     */
    public void deleteAccount(final String userId) {
        logInfo(TAG, "deleteAccount");
        if (isPluginMissing()) return;
        userPlugin.deleteAccount(userId);
    }

    public void showPlayStoreScoreUi(final Activity activity) {
        logInfo(TAG, "showPlayStoreScoreUi");
        if (isPluginMissing()) return;

        userPlugin.showPlayStoreScoreUi(activity);
    }

    public void bindAccount(final String bindAccount) {
        logInfo(TAG, "bindAccount");
        if (isPluginMissing()) return;
        userPlugin.onBindAccount(bindAccount);
    }

    public void closeUserCenter() {
        logInfo(TAG, "closeUserCenter");
        if (isPluginMissing()) return;

        userPlugin.closeUserCenter();
    }

    public void getBindList() {
        logInfo(TAG, "getBindList");
        if (isPluginMissing()) return;

        userPlugin.getBindList();
    }

    public void loadSysSubscribe() {
        logInfo(TAG, "loadSysSubscribe");
        if (isPluginMissing()) return;

        userPlugin.loadSysSubscribe();
    }

    public void uploadEvent(String event) {
        logInfo(TAG, "uploadEvent");
        if (isPluginMissing()) return;

        // A null or empty event is dropped, and this is checked only after the plugin check.
        if (event == null || event.isEmpty()) {
            return;
        }
        userPlugin.uploadEvent(event);
    }

    // 登录成功回调
    public void onLoginSuccess(final String result) {
        // statusCallback is read when the Runnable runs, not when this method is called, so a
        // callback set in between still receives the result.
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusCallback != null) {
                    statusCallback.onSuccess(result);
                } else {
                    logInfo(TAG, "onLoginSuccessToCp 登录回调对象为空，请检查登录接口");
                }
            }
        });

    }

    /**
     * The failure code and message reach the callback unchanged, on the same posted path as a
     * success.
     */
    public void onLoginFail(final int code, final String msg) {
        SdkManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusCallback != null) {
                    statusCallback.onError(code, msg);
                } else {
                    logInfo(TAG, "onLoginFailToCp  登录回调对象为空，请检查登录接口");
                }
            }
        });
    }
}
