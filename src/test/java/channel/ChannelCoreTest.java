package channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.callback.InitCallback;
import app.sdk2.SdkManager;
import belravan.UserCenterPlugin;
import com.elvolio.channel.YsdCnPay;
import com.elvolio.channel.YsdCnUser;
import support.PluginManager;
import shell.Shell;

/** SDK init through the plugins, plugin ids, area select from the body key, exit through the channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCoreTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Channel.reset();
    }

    @Test
    public void initBuildsTheChannelPluginsByIdAndReportsSuccess() throws Exception {
        Activity activity = Channel.start("", new InitCallback() {
            @Override
            public void onInitSuccess() {
                events.add("init ok");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onInitFailed(String message) {
                events.add("init failed");
            }
        });

        assertEquals(List.of("init ok"), events);
        assertTrue(PluginManager.getInstance().getPlugin(activity, 1) instanceof YsdCnUser);
        assertTrue(PluginManager.getInstance().getPlugin(activity, 2) instanceof YsdCnPay);
        assertNull(PluginManager.getInstance().getPlugin(activity, 3));
    }

    @Test
    public void areaSelectSwitchesTheLoginHostFromTheBodyKey() throws Exception {
        Channel.start("http://elsewhere/", Channel.NO_INIT);
        SdkManager.getInstance().setCustomLoginHost("2002");

        UserCenterPlugin.getInstance().areaSelect("{\"area_select\":\"1\"}");

        assertEquals("http://127.0.0.1:18080/", SdkManager.getInstance().getLoginHost());
        assertEquals("1001", SdkManager.getInstance().getCustomLoginHost());
    }

    @Test
    public void exitCompletesThroughTheChannel() throws Exception {
        Channel.start("", Channel.NO_INIT);

        UserCenterPlugin.getInstance().exit(() -> events.add("exit done"));
        Shell.idle();

        assertEquals(List.of("exit done"), events);
    }
}
