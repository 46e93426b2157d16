/*
 * Coordinates one rewarded-video ad for the app. loadRewardVideo runs once, and only after a
 * reward listener is bound. On the UI thread it registers an activity-lifecycle proxy with
 * SdkManager, reads the platform settings from the activity's metadata, asks AdPluginLoader for
 * the platform adapter and resumes it. showRewardVideo shows the ad when the adapter reports
 * ready; otherwise it shows a toast, may resume the adapter again and reports the failure through
 * onClose. Adapter events arrive on pluginListener, which sets adEventSeen and forwards them to
 * the bound EventListener.
 */
package ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import sdk.ActivityProxy;
import sdk.ActivityProxyKt;
import app.sdk2.SdkManager;
import app.lifecycle.LifecycleListener;
import app.listener.EventCallback;
import app.listener.EventListener;
import ad.loader.AdPluginLoader;
import app.model.PayFields;
import app.sdk.Logger2;
import app.sdk.ResourceIds;
import app.sdk.AppUtils;

public class RewardVideoAd {

    private static RewardVideoAd instance;

    private static final String TAG = "yyv";

    private LifecycleListener adManager;

    private Activity activity;

    /**
     * 封装回调
     */
    private EventListener rewardListener;

    private boolean rewardPending;

    /**
     * Cleared each time the adapter is resumed and set by every pluginListener event, so
     * showRewardVideo can tell whether the adapter has reported anything since its last resume.
     */
    private boolean adEventSeen = false; // 是否收到广告事件回调

    private boolean initialized;

    private void resumeAdManager() {
        if (getAdManager() != null) {
            // Cleared before onResume so that only events from this resume onward set it again.
            adEventSeen = false;
            getAdManager().onResume();
        }
    }

    private RewardVideoAd() {
    }

    public static RewardVideoAd getInstance() {
        if (instance == null) {
            instance = new RewardVideoAd();
        }
        return instance;
    }

    /**
     * 初始化广告管理器
     */
    private void initAdManager(Activity activity) {
        this.activity = activity;
        // Settings come from the app's metadata; appId and appKey travel in the code and name
        // fields of PayFields.
        String rewardId = AppUtils.getMetaData(activity, "ad_reward_id");
        String appId = AppUtils.getMetaData(activity, "ad_app_id");
        String appKey = AppUtils.getMetaData(activity, "ad_app_key");
        String platformName = AppUtils.getMetaData(activity, "ad_platform_name");
        PayFields fields = new PayFields();
        fields.platformName = platformName;
        fields.code = appId;
        fields.name = appKey;
        fields.rewardId = rewardId;
        Logger2.logInfo(TAG, "\u5e7f\u544a\u5e73\u53f0\u540d\u79f0\uff1a" + platformName + "\uff0c appId:" + appId + ", appKey:" + appKey
                + ", rewardId:" + rewardId);
        // Without a reward id or platform name no adapter is loaded; event "10006" goes through
        // pluginListener, so it also sets adEventSeen and reaches the bound listener.
        if (TextUtils.isEmpty(rewardId) || TextUtils.isEmpty(platformName)) {
            Logger2.logInfo(TAG, "\u5e7f\u544a\u5e73\u53f0\u540d\u79f0\u6216\u5e7f\u544a\u4f4d\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e");
            pluginListener.onEvent("10006", "admob\u5e7f\u544a\u4f4did\u4f4d\u7a7a\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e");
            return;
        }
        // adManager stays null when no platform matches or construction fails, and every use
        // checks it for null first.
        adManager = AdPluginLoader.initPlugin(activity, fields);
        resumeAdManager();
    }

    private LifecycleListener getAdManager() {
        return adManager;
    }

    /**
     * 绑定封装回调
     */
    public void setRewardListener(EventListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public EventListener getRewardListener() {
        return rewardListener;
    }

    /**
     * Each call registers one more proxy with SdkManager, and loadRewardVideo's initialized guard
     * makes it run once. Only onStart reaches the ad adapter; the other callbacks delegate to
     * ActivityProxyKt helpers.
     */
    private void registerActivityCallback() {
        ActivityProxy callback = new ActivityProxy() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                ActivityProxyKt.onRequestPermissionsResultProxy(this, requestCode, permissions, grantResults);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ActivityProxyKt.onActivityResultProxy(this, requestCode, resultCode, data);
            }

            @Override
            public void onDestroy() {
                ActivityProxyKt.onDestroy(this);
            }

            @Override
            public void onPause() {
                ActivityProxyKt.onPause(this);
            }

            @Override
            public void onResume() {
                ActivityProxyKt.onResume(this);
            }

            @Override
            public void onRestart() {
                ActivityProxyKt.onRestart(this);
            }

            @Override
            public void onStart() {
                if (getAdManager() != null) {
                    getAdManager().onStart();
                }
            }

            @Override
            public void onStop() {
                ActivityProxyKt.onStop(this);
            }
        };
        SdkManager.getInstance().addListener(callback);
    }

    /**
     * Readiness is whatever the adapter's handleBackPressed returns; the result is false when no
     * adapter is loaded.
     */
    public boolean isRewardReady() {
        if (getAdManager() != null) {
            return getAdManager().handleBackPressed();
        }
        return false;
    }

    /**
     * 播放奖励视频广告
     */
    public void showRewardVideo() {
        Logger2.logInfo(TAG, "showRewardVideo ");
        // Runs on the UI thread, where the toast or the ad is shown.
        SdkManager.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger2.logInfo(TAG, "\u64ad\u653e\u5956\u52b1\u89c6\u9891\u5e7f\u544a:");
                if (getAdManager() != null && isRewardReady()) {
                    rewardPending = false;
                    getAdManager().show();
                } else {
                    // Falls back to SdkManager's activity when initAdManager has not stored one
                    // yet.
                    if (activity == null) {
                        activity = SdkManager.getInstance().getActivity();
                    }
                    String msg = ResourceIds.getString(activity, "core_ad_nor_ready");
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    Logger2.logInfo(TAG, "\u5e7f\u544a\u672a\u51c6\u5907\u597d\uff0c\u8bf7\u7a0d\u540eloadFail:" + adEventSeen);
                    // The adapter is resumed again only if it has sent an event since its last
                    // resume; the failure is then reported through onClose.
                    if (adEventSeen) {
                        resumeAdManager();
                    }
                    onLoadFailed();
                }
            }
        });
    }

    // 加载奖励视频
    public void loadRewardVideo(final Activity activity) {
        Logger2.logInfo(TAG, "loadRewardVideo activity:" + activity + "init:" + initialized);
        // Returning here leaves initialized false, so a later call with a listener and an activity
        // can still load.
        if (getRewardListener() == null || activity == null) {
            Logger2.logInfo(TAG, "\u6ca1\u6709\u8bbe\u7f6ead\u56de\u8c03\uff0c\u4e0d\u52a0\u8f7d\u521d\u59cb\u5316");
            return;
        }
        // initialized is set before the runnable is posted, so a second call made before it runs
        // still returns early.
        if (initialized) return;
        initialized = true;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger2.logInfo(TAG, "\u52a0\u8f7d\u5956\u52b1\u89c6\u9891\u5e7f\u544a:");
                registerActivityCallback();
                initAdManager(activity);
            }
        });
    }

    /**
     * AdPluginLoader passes this to each adapter it constructs; it is already set when getInstance
     * returns, because field initializers run in the constructor.
     */
    public EventCallback pluginListener = new EventCallback() {

        @Override
        public void onEvent(String eventType, String msg) {
            adEventSeen = true;
            RewardVideoAd.this.onAdEvent(eventType, msg);
        }
    };

    protected void onAdEvent(String eventType, String msg) {
        if (rewardListener != null) {
            rewardListener.onEvent(eventType, msg);
        }
    }

    /**
     * A failed show is reported to the bound listener as onClose.
     */
    protected void onLoadFailed() {
        if (rewardListener != null) {
            rewardListener.onClose();
        }
    }
}
