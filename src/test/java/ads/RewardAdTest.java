/*
 * Runs a rewarded ad from AdSdkFacade down to the adapter declared in the manifest, recording
 * every listener callback as a string. setUp clears the RewardVideoAd singleton by reflection and
 * hands the facade a new activity, so each test loads from nothing. The test checks the callback
 * order load, show, reward, close. It then checks that a second show with no fresh load is refused
 * with onClose and a toast, and that the ad reloads.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ad.reward.RewardVideoAd;
import ads.facade.AdSdkFacade;
import app.listener.EventListener;

/** Rewarded ad: AdSdkFacade -> SdkManager -> RewardVideoAd -> the manifest's admob stand-in adapter. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {
    private final List<String> events = new ArrayList<>();
    /**
     * onEvent entries read name:value with the ad id as value, for example loaded:ad_reward_local;
     * onClose carries no value.
     */
    private final EventListener listener = new EventListener() {
        @Override
        public void onEvent(String name, String value) {
            events.add(name + ":" + value);
        }

        @Override
        public void onClose() {
            events.add("onClose");
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The static instance field lasts for the whole process. Nulling it keeps an ad loaded or
        // played in an earlier test from being reused.
        Field instance = RewardVideoAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkFacade.getInstance().onActivityCreate(activity);
    }

    @Test
    public void loadedAdIsShownThroughTheAdapterAndItsEventsReachTheListener() {
        // The listener is set before loading, so the loaded event is recorded.
        AdSdkFacade.getInstance().setAdListener(listener);
        AdSdkFacade.getInstance().loadRewardVideo(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded:ad_reward_local"), events);

        AdSdkFacade.getInstance().showRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded:ad_reward_local", "show:ad_reward_local", "reward:ad_reward_local",
                "close:ad_reward_local"), events);

        // Played once: the next request is refused, reported as a close, and the ad reloads.
        events.clear();
        AdSdkFacade.getInstance().showRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // The refused show yields a fresh loaded event first, then onClose.
        assertEquals(List.of("loaded:ad_reward_local", "onClose"), events);
        assertEquals(activity.getString(com.garroro.yf.R.string.core_ad_nor_ready), ShadowToast.getTextOfLatestToast());
    }
}
