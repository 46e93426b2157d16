/*
 * A channel adapter that connects the game's account, payment and event calls to the SdkFacade
 * SDK. init stores the Activity, registers lifecycle forwarding once and shows the privacy dialog;
 * sdkInit runs only after the user accepts, and its success sets isInit, which login and several
 * lifecycle forwards check. A successful SDK login stores the uid and starts loginVerify2, which
 * sends the uid with a currency to the server and keeps the returned comp_uid. For a purchase,
 * parseChannelPayInfo maps the product id to a channel id from the game's order table and then
 * opens the SDK's web payment.
 */
package com.elvolio.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import app.sdk.Logger2;
import jscode.LinkOpener;

import app.sdk2.SdkManager;

import com.elvolio.core.adapter.BaseChannelAdapter;
import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.ResponseDataLoginVerify;
import com.elvolio.core.model.ResponseDataOrderBase;

import evtanex.StatusCallback;
import evtanex.FunctionGate;
import evtanex.LoginListener;
import evtanex.OutcomeListener;
import evtanex.WebPayListener;

import org.json.JSONException;
import org.json.JSONObject;

import privacy.PrivacyDialogManager;
import privacy.SdkFacade;

import belravan.PayPlugin;

import sdk.ActivityProxy;
import sdk.ActivityProxyKt;
import sdk.LoginChannelListener;
import sdk.LoginVerifyKt;

import ads.callback.CompleteCallback;

public class YsdCnSdkWrap extends BaseChannelAdapter {

    /**
     * 运营商方法集合类封装
     */

    //类名
    private static final String CLASS_NAME = YsdCnSdkWrap.class.getSimpleName();
    /**
     * Values of event_type in uploadEvent's JSON: 2 and 3 run the function check, 4 reports a
     * level, and any other value is ignored.
     */
    public final static int EVEN_REGISTER = 2; //注册事件
    public final static int EVEN_ENTER = 3; //进图事件
    public final static int EVEN_LEVEL = 4; //升级事件

    //渠道支付SDK名字
    public static final String PAY_SDK_NAME = "tap";
    /**
     * Created on the first getInstance call and reused after that; YsdCnUser and YsdCnPay both
     * reach the adapter this way.
     */
    private static YsdCnSdkWrap instance;

    //全局变量
    private Activity mContext = null;
    /**
     * Uid from the login verification response; null until a verification succeeds.
     */
    public String mCompUid = null;
    /**
     * Channel uid from the SDK login callback. loginVerify2 sends it, and checkFunction and
     * reportLevel pass it on.
     */
    public String mUid;

    /**
     * True only between a successful SdkFacade.init and the lifecycle onDestroy; while it is
     * false, login and the stop, destroy, result and resume forwards do nothing.
     */
    private boolean isInit = false;
    /**
     * Stops a second listener from being registered when init is called again.
     */
    private boolean activityCallbackAttached = false;

    private YsdCnSdkWrap() {
        // Passes the pay SDK name "tap" to the base adapter.
        super(PAY_SDK_NAME);
    }

    public static YsdCnSdkWrap getInstance() {
        if (instance == null) {
            instance = new YsdCnSdkWrap();
        }
        return instance;
    }

    /**
     * 监听生命周期
     */
    private void setActivityCallBack() {
        if(activityCallbackAttached){
            return;
        }
        activityCallbackAttached = true;
        // The ActivityProxy relays the host activity's lifecycle. Stop, destroy, activity result
        // and resume reach SdkFacade only after initialization has succeeded; most other callbacks
        // go to the ActivityProxyKt defaults.
        SdkManager.getInstance().addListener(new ActivityProxy() {

            @Override
            public void onStop() {
                if(isInit) {
                    SdkFacade.getInstance().stop();
                }
            }

            @Override
            public void onDestroy() {
                if(isInit) {
                    SdkFacade.getInstance().release();
                    // Resetting the flag makes login return early after a destroy, until sdkInit
                    // succeeds again.
                    isInit = false;
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if(isInit) {
                    SdkFacade.getInstance().handleActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onResume() {
                if(isInit) {
                    SdkFacade.getInstance().resume();
                }
            }

            @Override
            public void onRestart() {
                ActivityProxyKt.onRestart(this);
            }

            @Override
            public void onPause() {
                ActivityProxyKt.onPause(this);
            }

            @Override
            public void onStart() {
                ActivityProxyKt.onStart(this);
            }

            public void onNewIntent(Intent intent) {
            }

            public void onBackPressed() {
                ActivityProxyKt.onBackPressed(this);
            }

            public void onCreate() {

            }

            public void onConfigurationChanged(Configuration newConfig) {
                ActivityProxyKt.onConfigurationChanged(this,newConfig);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                ActivityProxyKt.onRequestPermissionsResultProxy(this,requestCode,permissions,grantResults);
            }

            public void onSaveInstanceState(Bundle outState) {
                ActivityProxyKt.onSaveInstanceState(this,outState);
            }
        });
    }



    public void InitPlatSDK() {
        // mContext must already be set, which init does first. The SDK is initialized only from
        // the dialog's success callback.
        PrivacyDialogManager.getInstance().showPrivacyDialog(mContext
                , new StatusCallback() {
            @Override
            public void success() {
                sdkInit();
            }

            @Override
            public void fail() {
                // A rejected or failed privacy prompt reports an init failure and leaves isInit
                // false.
                SdkManager.getInstance().onInitFailed("Privacy agreement rejected or failed");
            }
        });
    }

    //初始化SDK
    public void sdkInit() {
        // Needs an Activity in mContext, both as the context and for its Application.
        SdkFacade.init(mContext, mContext.getApplication(), new OutcomeListener() {
            @Override
            public void success() {
                isInit = true;
                // isInit is set before the manager is notified, so a login started from that
                // notification is not skipped.
                SdkManager.getInstance().onInitSuccess();
            }

            @Override
            public void fail() {
                //初始化失败
                isInit = false;
                SdkManager.getInstance().onInitFailed("sdkInitialize fail");
            }
        });
    }

    public void closeUserCenter() {

    }

    public void deleteAccount(String s) {

    }

    @Override
    public void exit(CompleteCallback completeCallback) {
        // Completes immediately without calling the SDK.
        completeCallback.onComplete();
    }

    public void init(Activity context) {
        // Stored first because the listener setup and the privacy dialog both use this Activity.
        mContext = context;
        setActivityCallBack();
        InitPlatSDK();
    }

    public void loadSysSubscribe() {

    }

    /**
     * 登录接口
     */
    @Override
    public void login() {
        // Returns without any callback when the SDK has not initialized.
        if(!isInit) return;
        SdkFacade.getInstance().login(mContext, new LoginListener() {
            @Override
            public void onLoginSuccessful(String uid, String age, String isVerify) {
                Logger2.logInfo(CLASS_NAME, "loginSDKUID=" + uid +
                        "   age=" + age+" isVerify=="+isVerify);
                // Stored before verification because loginVerify2 reads mUid for the request.
                mUid= uid;
                loginVerify2();
            }

            @Override
            public void onLoginFailed(String reason) {
                // A failure is only logged and changes no state.
                Logger2.logInfo(CLASS_NAME, "onLoginFailed reason =" + reason);

            }

        });
    }


    public void notification(int type, int i1) {

    }

    public void onCreate(Activity activity) {

    }

    public void openForum() {
        SdkFacade.getInstance().openForum();
    }

    public void openUri(Activity activity, String uri) {
        LinkOpener.openUrl(activity,uri);
    }

    /**
     * 渠道登录信息
     */

    public void loginVerify2() {
        // The request is built on mContext, so init must have run first.
        RequestLoginYsdData data = new RequestLoginYsdData(mContext);
        data.uid = mUid;

        String currency =PayPlugin.getInstance().getCurrency();
        if (currency==null){
            Logger2.logInfo(CLASS_NAME, "游戏currency传空，默认 usd");
            // When the pay plugin gives no currency, "USD" is sent.
            currency="USD";
        }
        data.currency = currency;

        loginToSdkServer(data,new LoginChannelListener() {
            @Override
            public void onLoginChannelFail(String errorMsg) {
                // A failure goes to the LoginVerifyKt default handler with the error message.
                LoginVerifyKt.verifyLogin(this,errorMsg);
            }

            @Override
            public void onLoginChannelSuccess(ResponseDataLoginVerify verifyData) {
                // Only a successful verification sets mCompUid.
                mCompUid = verifyData.comp_uid;
                Logger2.logInfo(CLASS_NAME, "登录验证成功 response: " + verifyData.translateJson(mContext));
            }
        });
    }

    @Override
    protected void parseChannelPayInfo(
            ResponseDataOrderBase dataOrder,
            PayParam payData
    ) {
        Logger2.logInfo(CLASS_NAME, "parseChannelPayInfo ," +
                "order_id: " + dataOrder.order_id);
        String productId = payData.productId;
        String cpId = null;
        try
        {
            // The order table is a JSON object keyed by product id; for example, with
            // {"gem_60":"X"}, a productId of gem_60 gives a cpId of "X".
            JSONObject json = PayPlugin.getInstance().getOrders();
            if(json!=null) {
                Logger2.logInfo(CLASS_NAME, "orders 不为空 ");
                // getString throws when the key is missing; the catch below then leaves cpId null.
                cpId= json.getString(productId);
            }
        }
        catch (Exception e)
        {
            // Any exception here only leaves cpId null, and the empty check below then fails the
            // order.
            e.printStackTrace();
        }
        Logger2.logInfo(CLASS_NAME, "pay onGetCpid, productId: "+cpId + ", info: " + payData);
        // Without a cpId the purchase stops here and is reported as a pay failure.
        if (TextUtils.isEmpty(cpId)) {
            Logger2.logInfo(CLASS_NAME, "productId 为空，请检查配置 ");
            onChannelPayFail(dataOrder.order_id, "productId 为空，请检查配置");
            return;
        }
        String extra = payData.extra;
        // A null extra is replaced with "" before it reaches the SDK.
        if(TextUtils.isEmpty(extra)){
            extra = "";
        }
        //调用Tap支付
        SdkFacade.getInstance().pay(
            mContext,
            payData.serverId,
            payData.roleId,
            dataOrder.order_id,
                cpId,
            extra,
            new WebPayListener() {
            @Override
            public void onWebPaySuccessful( Boolean aBoolean) {
                Logger2.logInfo(CLASS_NAME, "接收页面关闭结果onWebPaySuccessful======" + aBoolean);
                onChannelPaySuccess(payData);

            }
            // This String overload only logs; the order is failed by the Boolean overload below.
            public void onWebPayFailed(String  str) {
                Logger2.logInfo(CLASS_NAME, "接收页面关闭结果onWebPayFailed======" + str);

            }

            @Override
            public void onWebPayFailed(Boolean aBoolean) {
                // Fails the order with the server order id and a fixed message.
                onChannelPayFail(dataOrder.order_id, "web pay failed");

            }
        });

    }

    public void showPlayStoreScoreUi(Activity activity) {

    }

    /**
     * 切换账号 重新开放接口
     */
    public void switchAccount() {
        // Logs out of the SDK and starts a fresh login at once; login still returns early if the
        // SDK is not initialized.
        SdkFacade.getInstance().logout(mContext);
        login();
    }


    /**
     * 游戏上传事件
     *
     * @param json 事件参数，event_type：注册2 进入3 升级4
     */
    public void uploadEvent(String json) {
        Logger2.logInfo(CLASS_NAME, "uploadEvent params: " + json);
        // Null text, empty text or an empty JSON object all return without calling the SDK.
        if(json==null){
            return;
        }
        if(json.isEmpty()){
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.length() == 0) {
                Logger2.logInfo(CLASS_NAME, "uploadEvent failed, param is empty.");
                return;
            }

            // Missing fields fall back to defaults: event_type 0 (ignored), server and role ids
            // "default", level 0. For example, {"event_type":4,"role_level":12} reports level 12
            // for server "default".
            int event_type = object.optInt("event_type", 0);
            String server_id = object.optString("server_id", "default");
            String role_id = object.optString("role_id", "default");
            int role_level = object.optInt("role_level", 0);
            if (event_type == EVEN_REGISTER||event_type == EVEN_ENTER) {

                // Registration and entry both run the function check, which stores the floating ball's flags
                // and shows the ball; this gate only logs them.
                SdkFacade.getInstance().checkFunction(mContext, server_id,role_id, mUid,
                        "", new FunctionGate() {
                            @Override
                            public void checkFunctionOpen(String fbFlag, String rateFlag, String paymentFlag) {
                                Logger2.logInfo(CLASS_NAME, "fbflag==="+fbFlag+",rateFlag==="
                                        +rateFlag +",paymentflag==="+paymentFlag);

                            }
                        });
            } else if (event_type == EVEN_LEVEL) {

                // mUid is null here if no SDK login has succeeded yet.
                SdkFacade.getInstance().reportLevel(server_id,role_id, mUid, role_level);

            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the event is dropped.
            e.printStackTrace();
        }

    }

}
