/*
 * Base for per-channel adapters: a subclass runs the channel's own login and payment, then calls
 * these helpers, which pass results on to the SdkManager singleton. Login data goes to the SDK
 * server through UserLoginRequest, tagged with this adapter's channel code. pay builds an order
 * request from the PayParam and asks ChannelPayInfoRequest for pay info. The reply is handed to
 * the subclass's parseChannelPayInfo, typed as T, the response type that subclass expects.
 */
package com.elvolio.core.adapter;

import ads.callback.CompleteCallback;

import app.sdk.Logger2;
import app.sdk.ProductFinder;
import app.sdk2.SdkManager;

import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.RequestDataLoginBase;
import com.elvolio.core.model.RequestDataOrderBase;
import com.elvolio.core.model.ResponseDataOrderBase;

import sdk.LoginChannelListener;

import request.ChannelPayInfoRequest;
import request.UserLoginRequest;

public abstract class BaseChannelAdapter<T extends ResponseDataOrderBase> {

    private static final String TAG = "yyv";

    protected int userVerifyVersion = 1;
    protected int payVersion = 1;
    protected String channelCode;

    public BaseChannelAdapter(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setUserVerifyVersion(int userVerifyVersion) {
        this.userVerifyVersion = userVerifyVersion;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public void login() {

    }

    protected void loginToSdkServer(RequestDataLoginBase requestData) {
        loginToSdkServer(requestData, null);
    }

    /**
     * 使用渠道登录返回的信息到SDK服务器进行登录验证
     * @param requestData 登录时传递给sdk服务器的参数
     */
    protected void loginToSdkServer(RequestDataLoginBase requestData, LoginChannelListener listener) {
        UserLoginRequest userLogin = new UserLoginRequest();
        userLogin.setListener(listener);
        userLogin.login(SdkManager.getInstance().getActivity(), requestData, channelCode);
    }

    protected void getChannelPayInfo(PayParam param) {
        // The request is filled from the current SdkManager activity plus the PayParam before it
        // is sent.
        RequestDataOrderBase requestData = new RequestDataOrderBase(SdkManager.getInstance().getActivity(), param);
        getChannelPayInfo(requestData, param);
    }

    protected synchronized void getChannelPayInfo(RequestDataOrderBase requestData, PayParam param) {
        ChannelPayInfoRequest channelPayTypeInfo = new ChannelPayInfoRequest() {
            @Override
            public void onPayInfoReceived(ResponseDataOrderBase responseData) {
                // param.type must be decimal integer text, or parseInt throws inside the callback
                // before the subclass sees the response.
                int type = Integer.parseInt(param.type);
                // 该类型区间的商品需要重新获取cp索引
                if (type >= 5000001 && type <= 6000000) {
                    String newProductId = ProductFinder.findProductId(param);
                    Logger2.logInfo(TAG, "获取新的cp索引 productId：" + newProductId);
                    param.productId = newProductId;
                }
                // The cast is unchecked, so the response object has to really be of the subclass's
                // T type.
                parseChannelPayInfo((T) responseData, param);
            }
        };
        channelPayTypeInfo.requestPayInfo(SdkManager.getInstance().getActivity(), requestData, param);
    }

    protected abstract void parseChannelPayInfo(T data, PayParam param);

    protected void onChannelPaySuccess(PayParam param) {
        SdkManager.getInstance().sendPayResult(param);
    }

    protected void onChannelPayFail(String payId, String msg) {
        SdkManager.getInstance().onPayFail(payId, msg);
    }

    protected void onChannelLoginFail(String str) {
        // A null message falls back to a default text before the failure is reported with code 19.
        if (str == null) {
            str = "登录失败";
        }
        SdkManager.getInstance().onLoginFail(19, str);
    }

    /**
     * Synchronized on the adapter instance, as is getChannelPayInfo, so concurrent pay calls on
     * one adapter run their setup one at a time.
     */
    public synchronized void pay(PayParam param) {
        getChannelPayInfo(param);
    }

    public void exit(CompleteCallback completeCallback) {}
}
