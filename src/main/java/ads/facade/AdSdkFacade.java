/*
 * Gives callers one object for reaching the SDK, with every method other than getInstance passing
 * its arguments unchanged to the singleton of SdkManager, PayPlugin or UserCenterPlugin.
 * SdkManager gets start-up, Android lifecycle, permission and activity-result events, user info,
 * the ad listener and reward-video calls. PayPlugin gets payments and the product, order, currency
 * and recharge setup. UserCenterPlugin gets account, user-center, forum, rating, exit and status
 * calls. The facade keeps no state besides its own lazily created instance, and
 * onApplicationCreate is the only method that checks its argument.
 */
package ads.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.sdk.Logger2;
import app.sdk2.SdkManager;

import belravan.PayPlugin;
import belravan.UserCenterPlugin;

import ads.callback.CompleteCallback;
import ads.callback.InitCallback;
import ads.callback.PayCallback;
import ads.callback.StatusCallback;
import app.listener.EventListener;

import com.elvolio.core.model.PayParam;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdSdkFacade {
    private static final String TAG = "yyv";
    /**
     * Set by the first getInstance call and never reset in this class, so every later call shares
     * the same object.
     */
    private static AdSdkFacade instance;

    /**
     * Builds the instance on first use with no other setup, then returns that same instance on
     * each call.
     */
    public static AdSdkFacade getInstance(){
        if (instance == null) {
            instance = new AdSdkFacade();
        }
        return instance;
    }

    public void onAttachBaseContext(Application app, Context context) {
        SdkManager.getInstance().onAppAttachBaseContext(app, context);
    }

    public void initSdk(Activity activity, InitCallback initCallback) {
        SdkManager.getInstance().init(activity, initCallback);
    }

    public void pay(PayParam param, PayCallback callback) {
        PayPlugin.getInstance().payWithCallback(param, callback);
    }

    public void setOrders(JSONObject orders) {
        PayPlugin.getInstance().setOrders(orders);
    }

    /**
     * The product id map comes first, then the active and recharge channel lists, in the same
     * order PayPlugin receives them.
     */
    public void preLoadProduct(JSONObject productIdMap, List<String> activePayChannel, List<String> rechargePayChannel) {
        PayPlugin.getInstance().preLoadProduct(productIdMap,activePayChannel,rechargePayChannel);
    }

    public void setProductInfoCn(HashMap<String, Integer> productInfoCn) {
        PayPlugin.getInstance().setProductInfoCn(productInfoCn);
    }

    public void setCurrency(String currency) {
        PayPlugin.getInstance().setCurrency(currency);
    }

    public void setStpProductIdMap(JSONObject productIdMap) {
        PayPlugin.getInstance().setStpProductIdMap(productIdMap);
    }

    public void setRechargeProto(HashMap<String, Integer> protoList) {
        PayPlugin.getInstance().setRechargeProto(protoList);
    }

    public void deleteAccount(String userId) {
        UserCenterPlugin.getInstance().deleteAccount(userId);

    }

    public void openUri(Activity activity, String url) {
        UserCenterPlugin.getInstance().openUri(activity,url);
    }

    /**
     * Goes to UserCenterPlugin.setExtraInfo, unlike setUserInfo below, which reaches SdkManager,
     * so the two strings end up in different components.
     */
    public void setUserData(String userData) {
        UserCenterPlugin.getInstance().setExtraInfo(userData);
    }

    public void setUserInfo(String userInfo) {
        SdkManager.getInstance().setUserInfo(userInfo);
    }

    public void areaSelect(String info) {
        UserCenterPlugin.getInstance().areaSelect(info);
    }

    public void setAuditStatus(String auditStatus) {
        UserCenterPlugin.getInstance().setAuditStatus(auditStatus);
    }

    public void getBindList() {
        UserCenterPlugin.getInstance().getBindList();
    }

    public void bindAccount(String account) {
        UserCenterPlugin.getInstance().bindAccount(account);
    }

    public void closeUserCenter() {
        UserCenterPlugin.getInstance().closeUserCenter();
    }

    /**
     * The only logout path in the facade; it reaches UserCenterPlugin.logout and leaves SdkManager
     * untouched.
     */
    public void logoutUserCenter() {
        UserCenterPlugin.getInstance().logout();
    }

    public void loadSysSubscribe() {
        UserCenterPlugin.getInstance().loadSysSubscribe();
    }

    public void openForum() {
        UserCenterPlugin.getInstance().openForum();
    }

    /**
     * The completion callback goes to UserCenterPlugin rather than SdkManager, so exit handling
     * belongs to the user center.
     */
    public void exit(CompleteCallback callback) {
        UserCenterPlugin.getInstance().exit(callback);
    }

    public void setStatusCallback(StatusCallback callback) {
        UserCenterPlugin.getInstance().setStatusCallback(callback);
    }

    /**
     * The ad listener goes to SdkManager, while the exit and status callbacks go to
     * UserCenterPlugin.
     */
    public void setAdListener(EventListener listener) {
        SdkManager.getInstance().setRewardListener(listener);
    }

    public void onRestart() {
        SdkManager.getInstance().onRestart();
    }

    public void showPlayStoreScoreUi(Activity activity) {
        UserCenterPlugin.getInstance().showPlayStoreScoreUi(activity);
    }

    public void showRewardVideo() {
        // Logged under TAG before forwarding; no other method in the facade writes a log line.
        Logger2.logInfo(TAG, "showRewardVideo");
        SdkManager.getInstance().showRewardVideo();
    }

    public void onApplicationCreate(Application application) {
        // A null application is dropped without notice, so this path never calls
        // SdkManager.onApplicationCreate with null.
        if (application != null) {
            SdkManager.getInstance().onApplicationCreate(application);
        }
    }


    /**
     * Maps to SdkManager.onCreate; unlike onApplicationCreate, a null activity is passed on
     * unchecked.
     */
    public void onActivityCreate(Activity activity) {
        SdkManager.getInstance().onCreate(activity);
    }

    public void loadRewardVideo(Activity activity) {
        SdkManager.getInstance().loadRewardVideo(activity);
    }

    /**
     * The request code, result code and intent are forwarded in the order Android delivers them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This and the lifecycle hooks below carry no activity, so only the event itself reaches
     * SdkManager.
     */
    public void onResume(){
        SdkManager.getInstance().onResume();
    }

    public void onStart(){
        SdkManager.getInstance().onStart();
    }

    public void onStop(){
        SdkManager.getInstance().onStop();
    }

    public void onDestroy(){
        SdkManager.getInstance().onDestroy();
    }

    /**
     * The permission and grant arrays are passed by reference, with no copying or checking.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPause() {
        SdkManager.getInstance().onPause();
    }
}
