/*
 * Holds the SDK settings and player ids in one lazily created instance and sends form posts to the
 * server. init must run first: it stores the application context and derives every endpoint by
 * appending a path to baseUrl. params and buildUrl combine these fields with player ids kept in
 * the LoginCount preferences, which TapCommentView also uses for its comment status. reportReward
 * posts a report and, when Status is 1, shows the returned prize code on commentView.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import app.floatview.TapCommentView;
import app.sdk.AppUtils;
import app.sdk.AssetConfigReader;
import evtanex.UrlListener;
import reward.TapRewardInfo;

/**
 * Vendor SDK config singleton: game id and client key from the app's strings, every server URL
 * from the single appinfo.properties setting sdk_url.
 */
public class SdkConfig {
    private static SdkConfig instance;

    /**
     * Only channelId starts as an empty string. The other fields stay null until init assigns
     * them, and channelId is never assigned in this class.
     */
    public String gameId, clientKey, configToken, deviceId, channelId = "";
    public String baseUrl, loginUrl, guestUrl, bindUrl, bindPhoneUrl;
    public String sendLoginCodeUrl, sendRegCodeUrl, sendBindCodeUrl;
    public String loginWithPhoneCodeUrl, loginWithPhonePasswordUrl, loginWithPhonePasswordRegisterUrl;
    public String verifyIdentityUrl, tapTapAgeUrl;
    public int counter;
    // The TapTap comment popup the function check built; reportReward shows the prize code on it.
    public TapCommentView commentView;

    /**
     * The application context set by init. params and buildUrl read prefs through it, so calling
     * them before init fails on a null context.
     */
    private Context context;
    /**
     * Listeners are only ever added in this class, and notifyUrl calls them in the order they were
     * added.
     */
    private final List<UrlListener> urlListeners = new ArrayList<>();

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        gameId = ctx.getString(ResourceUtils.getResourceId(ctx, "string", "ugame_id"));
        clientKey = ctx.getString(ResourceUtils.getResourceId(ctx, "string", "ugame_client_secret"));
        configToken = ctx.getString(ResourceUtils.getResourceId(ctx, "string", "taptap_token"));
        deviceId = AppUtils.getAppIdentifier(ctx);
        // Each endpoint below is baseUrl plus a path with no separator added, so a base ending in
        // api/ gives api/sms/login.
        baseUrl = AssetConfigReader.readConfigMap(ctx, "appinfo.properties").get("sdk_url");
        sendLoginCodeUrl = baseUrl + "sms/login";
        sendRegCodeUrl = baseUrl + "sms/register";
        sendBindCodeUrl = baseUrl + "sms/bind";
        loginWithPhoneCodeUrl = baseUrl + "login/phone";
        loginWithPhonePasswordUrl = baseUrl + "login/password";
        loginWithPhonePasswordRegisterUrl = baseUrl + "register";
        bindPhoneUrl = baseUrl + "bind/phone";
        tapTapAgeUrl = baseUrl + "login/taptap";
        verifyIdentityUrl = baseUrl + "verify/identity";
        bindUrl = baseUrl + "bind/account";
        loginUrl = baseUrl + "login/user";
        guestUrl = baseUrl + "login/guest";
    }

    /**
     * Any exception from the cipher is logged, and an empty string is returned instead.
     */
    public String encodePassword(String password) {
        try {
            return new AesCipher().encrypt(password);
        } catch (Exception e) {
            LogUtils.logError("encodePassword " + e);
        }
        return "";
    }

    public void setSdkUid(Activity activity, String uid) {
        // commit writes synchronously, unlike the apply calls in TapCommentView.
        prefs(activity).edit().putString("sdkUid", uid).commit();
    }

    public void clearAutoLogin(Context ctx) {
        // Afterwards params and buildUrl send an empty userId, because paysdkUid falls back to "".
        prefs(ctx).edit().remove("paysdkUid").remove("payisVerify").commit();
    }

    public void showPopup(final Activity activity, final String url, String btn, String content, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setPositiveButton(btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button opens url in whatever app handles ACTION_VIEW.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).show();
    }

    public void trackEvent(Activity activity, String name) {
        // A null callback makes post ignore success and log any failure.
        post("count/" + name, params(), null);
    }

    public void postCountPayTask(final UrlListener listener) {
        final String url = baseUrl + "count/pay";
        post("count/pay", params(), new HttpCallback() {
            @Override
            public void onSuccess(String msg, int code) {
                // The listener gets the same url whether the post succeeded or failed.
                listener.onUrl(url);
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                listener.onUrl(url);
            }
        });
    }

    public void addUrlListener(UrlListener listener) {
        urlListeners.add(listener);
    }

    // Called once the function check has written the flags the floating ball reads.
    public void notifyUrl(String url) {
        // Iterating over a copy lets a listener register another listener during the loop without
        // a ConcurrentModificationException. The new one is called on the next notifyUrl.
        for (UrlListener listener : new ArrayList<>(urlListeners)) {
            listener.onUrl(url);
        }
    }

    /** The web page url with the player's ids; a blank url means the pay page. */
    public String buildUrl(String url) {
        SharedPreferences sp = prefs(context);
        // A blank url becomes baseUrl + "pay.php". Either way the four query parameters are
        // appended, and each one is empty when its pref is unset, giving for example
        // pay.php?gameId=…&userId=&serverId=&roleId=.
        return Uri.parse(isBlank(url) ? baseUrl + "pay.php" : url).buildUpon()
                .appendQueryParameter("gameId", gameId)
                .appendQueryParameter("userId", sp.getString("paysdkUid", ""))
                .appendQueryParameter("serverId", sp.getString("serverId", ""))
                .appendQueryParameter("roleId", sp.getString("payroleId", ""))
                .build().toString();
    }

    public void reportReward(TapRewardInfo info) {
        post("reward/report", params(), new HttpCallback() {
            @Override
            public void onSuccess(String msg, int code) {
                try {
                    JSONObject json = new JSONObject(msg);
                    // The code is shown only when Status is the string "1" and a comment view is
                    // registered. A non-JSON body or a missing key throws, and the catch logs it.
                    if ("1".equals(json.getString("Status")) && commentView != null) {
                        // This reaches TapCommentView.showPrizeCode, which shows the view and
                        // resets tapCommentStatus to 0.
                        commentView.showPrizeCode(json.getString("prizeCode"));
                    }
                } catch (Exception e) {
                    LogUtils.logError("reportReward " + e);
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                LogUtils.logError("reportReward " + e);
            }
        });
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String getVersion(Context ctx) {
        try {
            // Any failure, including an unknown package, yields an empty string.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a fresh map on every call. userId, serverId and roleId come from prefs and are empty
     * strings when absent.
     */
    private Map<String, String> params() {
        SharedPreferences sp = prefs(context);
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("clientKey", clientKey);
        params.put("deviceId", deviceId);
        params.put("userId", sp.getString("paysdkUid", ""));
        params.put("serverId", sp.getString("serverId", ""));
        params.put("roleId", sp.getString("payroleId", ""));
        return params;
    }

    private void post(String path, Map<String, String> params, HttpCallback callback) {
        // A null callback is replaced by one that ignores success and logs failures along with the
        // request path.
        HttpUtil.post(baseUrl + path, params, callback != null ? callback : new HttpCallback() {
            @Override
            public void onSuccess(String msg, int code) {
            }

            @Override
            public void onFailure(Call call, Exception e, int code) {
                LogUtils.logError(path + " " + e);
            }
        });
    }

    private static SharedPreferences prefs(Context ctx) {
        // The same LoginCount file that TapCommentView writes tapCommentStatus to.
        return ctx.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
    }
}
