/*
 * Common fields for SDK server requests, filled at construction from SdkManager, the user center
 * audit status and the device, then turned into JSON by getRequest. Signing first serializes the
 * object and reloads it as a key-sorted TreeMap. It then stores the signature in sign before the
 * final serialization.
 */
package com.elvolio.core.model;

import android.app.Activity;
import android.text.TextUtils;

import belravan.UserCenterPlugin;

import com.google.gson.Gson;
import com.elvolio.core.util.gson.GsonFactory;

import app.jscode.SdkUtils;
import app.sdk.AppUtils;
import util.SignUtil;

import java.util.TreeMap;

import app.sdk2.SdkManager;

public class RequestDataBase {

    private static final String CLASS_NAME = RequestDataBase.class.getSimpleName();

    public String package_id;
    public String sub_pkg_id;
    public String device;
    public String platform;
    public String apkSign;
    public String time;
    public String audit_state;
    public String sign;

    /**
     * This form fills only package_id and time; activity and flag are not read, and every other
     * field stays null.
     */
    public RequestDataBase(Activity activity, boolean flag) {
        package_id = SdkManager.getInstance().getCustomLoginHost();
        // Milliseconds since the epoch as text, taken once at construction.
        time = System.currentTimeMillis() + "";
    }

    public RequestDataBase(Activity activity) {
        audit_state = UserCenterPlugin.getInstance().getAuditStatus();
        package_id = SdkManager.getInstance().getCustomLoginHost();
        sub_pkg_id = SdkManager.getInstance().getCustomHost();
        device = AppUtils.getAppIdentifier(activity);
        platform = "android";
        apkSign = SignUtil.getApkSign(activity);
        time = System.currentTimeMillis() + "";
    }

    //请求前最后要调用的签名

    @SuppressWarnings("unchecked")
    public <T extends RequestDataBase> T signLoginParams() {
        //gw请求密钥不为空的时候才签名到请求数据里
        String gw_secret = SdkManager.getInstance().getGwSecret();
        // Without a gw secret, sign is left as it was and the request goes out unsigned.
        if (!TextUtils.isEmpty(gw_secret)){
            Gson gson = GsonFactory.getSingletonGson();
            String requestJson = gson.toJson(this);
            // TreeMap keeps the keys in sorted order for SdkUtils.signQuery, so the field order in
            // the JSON does not affect the signature.
            TreeMap params = new Gson().fromJson(requestJson, TreeMap.class);
            sign = SdkUtils.signQuery(params, gw_secret);
        }
        return (T) this;
    }

    public String getRequest() {
        signLoginParams();
        Gson gson = GsonFactory.getSingletonGson();
        String requestJson = gson.toJson(this);
        return requestJson;
    }
}
