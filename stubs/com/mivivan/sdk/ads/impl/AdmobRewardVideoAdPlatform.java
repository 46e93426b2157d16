// Stand-in for the app's AdMob reward-video adapter (com.mivivan.sdk.ads.impl, around Google's
// play-services-ads AAR, which cannot be had here). AdPluginLoader builds it by reflection when the
// manifest meta-data ad_platform_name is "admob". It loads at once and, when shown, reports its
// events to the EventCallback it was given. No ad service is contacted.
package com.mivivan.sdk.ads.impl;

import android.app.Activity;

import app.lifecycle.LifecycleListener;
import app.listener.EventCallback;
import app.model.PayFields;

public class AdmobRewardVideoAdPlatform implements LifecycleListener {
    private final PayFields fields;
    private final EventCallback callback;
    private boolean loaded;

    public AdmobRewardVideoAdPlatform(Activity activity, PayFields fields, EventCallback callback) {
        this.fields = fields;
        this.callback = callback;
    }

    /** RewardVideoAd asks this whether the ad is ready. */
    @Override
    public boolean handleBackPressed() {
        return loaded;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /** RewardVideoAd calls this to load (and to reload after a failed show). */
    @Override
    public void onResume() {
        loaded = true;
        callback.onEvent("loaded", fields.rewardId);
    }

    /** Plays the ad: it is shown, rewarded and closed; a new load is needed afterwards. */
    @Override
    public void show() {
        loaded = false;
        callback.onEvent("show", fields.rewardId);
        callback.onEvent("reward", fields.rewardId);
        callback.onEvent("close", fields.rewardId);
    }
}
