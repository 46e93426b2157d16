/*
 * Static entry points for the login-verify and order-submit requests. Each builds an ApiRequest
 * with the caller's callback and the response class to parse the reply into. It then sends the
 * request data to the UrlConfig base URL with SdkManager's custom login host appended. Both calls
 * append that same suffix, and results reach the caller only through the callback.
 */
package app.logging;

import android.content.Context;

import sdk.ResultCallback;

import com.elvolio.core.model.RequestDataLoginBase;
import com.elvolio.core.model.RequestDataOrderBase;
import com.elvolio.core.model.ResponseDataLoginVerify;
import com.elvolio.core.model.ResponseDataOrderBase;

import orvy.UrlConfig;

import app.sdk2.SdkManager;

import request.ApiRequest;

/**
 * 服务器请求类
 */
public class ServerApi {

    public static void loginVerify(Context context, RequestDataLoginBase reqData, ResultCallback callback) {
        new ApiRequest(context, callback, ResponseDataLoginVerify.class).send(UrlConfig.getLoginUrl() + SdkManager.getInstance().getCustomLoginHost(), reqData, 1);
    }

    public static void submitOrder(Context context, RequestDataOrderBase reqData, ResultCallback callback) {
        new ApiRequest(context, callback, ResponseDataOrderBase.class).send(UrlConfig.getPayOrderUrl() + SdkManager.getInstance().getCustomLoginHost(), reqData, 1);
    }
}
