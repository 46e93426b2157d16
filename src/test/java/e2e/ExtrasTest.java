/*
 * Starts MainActivity through Shell.launch with the SDK's float and comment services bound in
 * Robolectric, waits for init, then calls the game page's JsBridge methods directly.
 * StandInServer's printer adds each request to requests as a "METHOD path -> status" line, which
 * tests wait on or search. Before launching, launch resets the channel, ad and SdkFacade
 * singletons and the static flags on MainActivity and SdkConfig, because all of them last between
 * tests in one process. Tests then check preferences, view visibility, login host values,
 * JavaScript sent back to the page and the log lines written by the plugins.
 */
package e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dalnezo.gp.service.FloatViewService;
import com.dalnezo.gp.service.TapCommentViewService;
import com.garroro.yf.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ad.reward.RewardVideoAd;
import app.sdk.Logger2;
import app.sdk2.SdkManager;
import app.util.SdkConfig;
import belravan.UserCenterPlugin;
import channel.Channel;
import norrilio.JsBridge;
import privacy.SdkFacade;
import server.StandInServer;
import shell.Shell;

/** From the game page: MainActivity starts as the manifest launches it, the page calls window.native. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    /**
     * Written from the server's thread and read by waitFor on the test thread, hence
     * copy-on-write.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each test instance gets a new service. Its binder is registered below so the app binds to
     * this instance, whose floatView the first test reads.
     */
    private final FloatViewService floatService = Robolectric.setupService(FloatViewService.class);
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void launch() throws Exception {
        // The printer is set for each test; tearDown clears it so later requests are not added to
        // this test's list.
        StandInServer.start().setPrinter(requests::add);
        // Fresh channel singletons (the app's attach re-run on them) and fresh vendor-SDK and ad singletons.
        Application app = RuntimeEnvironment.getApplication();
        Channel.reset();
        // Repeats the application attach on the freshly reset SdkManager.
        SdkManager.getInstance().onAppAttachBaseContext(app, app);
        for (Class<?> c : new Class<?>[] {RewardVideoAd.class, SdkFacade.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        SdkConfig.getInstance().commentView = null;
        // Cleared so that the waitFor after launch sees this launch's init, not an earlier one.
        MainActivity.initSucFlag = false;
        MainActivity.loginSucFlag = true;

        // The privacy terms were agreed on an earlier start; the Robolectric host binds the SDK's services.
        app.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("isHasOpenLuanch", "1").commit();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatViewService.class),
                new ComponentName(app, FloatViewService.class), floatService.onBind(null));
        TapCommentViewService comments = Robolectric.setupService(TapCommentViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TapCommentViewService.class),
                new ComponentName(app, TapCommentViewService.class), comments.onBind(null));

        activity = Shell.launch();
        // Polls until init sets the flag; the bridge is read only after that.
        Shell.waitFor(() -> MainActivity.initSucFlag);
        bridge = Shell.gameView(activity).jsBridge;
    }

    @After
    public void tearDown() {
        StandInServer.start().setPrinter(null);
    }

    @Test
    public void gameEnterRunsTheFunctionCheckShowingBallAndPopupAndLevelIsReported() throws Exception {
        // event_type 2 starts the function check. Its result sets commentView, so waitFor treats
        // that field as the sign that the check has finished.
        bridge.uploadEvent("", "{\"event_type\":2,\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_level\":1}");
        Shell.waitFor(() -> SdkConfig.getInstance().commentView != null);
        assertTrue(requests.contains("POST /sdk/function/check -> 200"));
        SharedPreferences prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        assertEquals("s1", prefs.getString("serverId", ""));
        assertEquals("1", prefs.getString("giftflag", ""));
        assertEquals(StandInServer.BASE + "sdk/pay.php", prefs.getString("loadUrl", ""));
        // floatView is read by reflection from the service bound above.
        Field ball = FloatViewService.class.getDeclaredField("floatView");
        ball.setAccessible(true);
        assertEquals(View.VISIBLE, ((View) ball.get(floatService)).getVisibility());
        assertEquals(View.VISIBLE, SdkConfig.getInstance().commentView.getVisibility());

        // event_type 4 with a new level leads to a POST to the level report path.
        bridge.uploadEvent("", "{\"event_type\":4,\"server_id\":\"s1\",\"role_id\":\"r1\",\"role_level\":12}");
        Shell.waitFor(() -> requests.contains("POST /sdk/report/level -> 200"));
    }

    @Test
    public void areaSelectSwitchesTheLoginHostToTheAreaOfTheBodyKeyList() {
        SdkManager sdk = SdkManager.getInstance();
        sdk.setLoginHost("http://127.0.0.1:18080/elsewhere/"); // as a game config's loginUrl would have set it
        sdk.setCustomLoginHost("9");
        // area_select 1 replaces both values set just above: the host becomes the server root and
        // the custom host becomes 1001.
        bridge.areaSelect("", "{\"area_select\":\"1\"}");
        Shell.idle();
        assertEquals("http://127.0.0.1:18080/", sdk.getLoginHost());
        assertEquals("1001", sdk.getCustomLoginHost());
    }

    @Test
    public void rewardedAdLoadedAtStartIsShownThenAnUnreadyOneClosesTheGamesCallback() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        assertTrue(ad.isRewardReady()); // loaded through AdSdkFacade when MainActivity set the listener

        bridge.SdkIncentiveAdWatch("onAdWatch", "{}");
        Shell.idle();
        assertFalse(ad.isRewardReady()); // the stand-in adapter played it; a played ad sends the game nothing
        assertNull(Shell.lastJs(activity));

        // No ad is ready now, so the callback named by the first argument gets code -1 back as
        // JavaScript.
        bridge.SdkIncentiveAdWatch("onAdWatch", "{}");
        Shell.idle();
        assertEquals("javascript:onAdWatch('{\"code\":\"-1\",\"msg\":\"关闭广告\"}')",
                Shell.lastJs(activity));
    }

    @Test
    public void remainingBridgeCallsEndInTheirPluginMethods() throws Exception {
        // Saved here and restored in finally, so other tests keep their earlier logging setting.
        boolean logging = Logger2.gameLogEnabled;
        Logger2.gameLogEnabled = true; // the app's own debug log shows which plugin methods ran
        try {
            bridge.deleteAccount("onDelete", "{\"uid\":\"100001\"}");
            bridge.closeUserCenter("");
            bridge.sendEmail("", "{\"role_id\":\"r1\",\"role_name\":\"hero\"}");
            bridge.SdkAppraiseScore("onScore");
            bridge.loadSysSubscribe("onSubscribe");
            bridge.sdkGetChannelList("onChannels");
            bridge.sdkBindAccount("onBind", "{\"type\":\"phone\"}");
            bridge.openForum("onForum");
            bridge.preLoadProduct("", "");
            Shell.idle();
        } finally {
            Logger2.gameLogEnabled = logging;
        }
        // With gameLogEnabled on, each plugin method writes its name under this tag; every entry
        // in the list below must appear.
        List<String> log = ShadowLog.getLogsForTag("GW-CSJS-CORE").stream().map(l -> l.msg).collect(Collectors.toList());
        for (String end : new String[] {"hvgoar: deleteAccount", "hvgoar: closeUserCenter", "hvgoar: showPlayStoreScoreUi",
                "hvgoar: loadSysSubscribe", "hvgoar: getBindList", "hvgoar: bindAccount", "hvgoar: openForum",
                "yyv: preLoadProduct"}) {
            assertTrue(end, log.contains(end));
        }
        assertFalse(log.stream().anyMatch(l -> l.contains("Plugin is null"))); // each went on into the channel plugin
        assertTrue(ShadowLog.getLogsForTag("sdk_log，").stream().anyMatch(l -> l.msg.equals("openForum")));
        // openForum starts a page whose loadUrl is the forum URL on the server base.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("loadUrl").startsWith(
                StandInServer.BASE + "sdk/webonline.php?a=forum&gameId="));
        Field extra = UserCenterPlugin.class.getDeclaredField("extraInfo");
        extra.setAccessible(true);
        // sendEmail stores its JSON argument unchanged in UserCenterPlugin's extraInfo, which is
        // read by reflection.
        assertEquals("{\"role_id\":\"r1\",\"role_name\":\"hero\"}", extra.get(UserCenterPlugin.getInstance()));
    }
}
