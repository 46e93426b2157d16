/*
 * Exercises the pay path after a full login. The bridge's pay call makes the app order at the
 * server and start LoadingActivty for the product's cp id, and the page's result comes back to the
 * game as a payCallback script. setUp registers the product-to-cp-id map through appInfo and waits
 * for its auditCallback, because every pay looks its cp id up there. pay spaces calls a wall-clock
 * second apart. payPage takes the started intent, builds the page as the host would and returns
 * its JS interface, which the tests call by reflection.
 */
package e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalnezo.gp.SdkTool.LoadingActivty;
import com.garroro.yf.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belravan.PayPlugin;
import channel.Channel;
import norrilio.JsBridge;
import server.StandInServer;
import shell.Shell;

/** Pay: JS pay -> order at the login-server -> cp id from appInfo's orders -> pay page -> payCallback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /**
     * The server's line for an order request; counting it shows each pay call reached the server
     * exactly once.
     */
    private static final String ORDER = "POST /login-server/pay/order/1001 -> 200";
    /**
     * The script the app sends when a pay fails, expected for a closed page and for an unknown
     * product.
     */
    private static final String FAILED = "javascript:payCallback('{\"code\":\"10006\"}')";
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final StandInServer server = StandInServer.start();
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server.setPrinter(requests::add);
        activity = LoginJobTest.started();
        bridge = Shell.gameView(activity).jsBridge;
        bridge.login("", "");
        LoginJobTest.loginByPhone(activity, server);
        // Maps product ids to cp ids: gem60, 1101 and 1103 resolve, and gem99 is absent.
        bridge.appInfo("auditCallback", "{\"package_id\":\"1001\",\"subPkgId\":\"1\",\"orders\":{\"gem60\":\"com.game.gem60\","
                + "\"1101\":\"com.game.m1101\",\"1103\":\"com.game.m1103\"}}");
        Shell.waitFor(() -> String.valueOf(Shell.lastJs(activity)).startsWith("javascript:auditCallback("));
    }

    @After
    public void tearDown() throws Exception {
        server.setPrinter(null);
        Channel.reset();
    }

    private void pay(String json) {
        pay("payCallback", json);
    }

    private void pay(String callback, String json) {
        // PayPlugin.pay drops a call within 1 s (wall clock) of the last login or pay call
        LoginJobTest.sleep(1000);
        bridge.pay(callback, json);
    }

    /**
     * Builds the pay JSON; only productId, type, amount and currency vary between tests.
     */
    private static String gems(String productId, String type, int amount, String currency) {
        return "{\"productId\":\"" + productId + "\",\"productName\":\"gems\",\"type\":\"" + type + "\",\"amount\":" + amount
                + ",\"currency\":\"" + currency + "\",\"serverId\":\"1\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\"}";
    }

    /** The pay page the order opened, started as the host does; returns its JS interface "ncp". */
    private Object payPage(String sku) throws Exception {
        // Waits for a started activity, then consumes its intent, so a later call sees only the
        // next one.
        Shell.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivty.class.getName(), intent.getComponent().getClassName());
        assertEquals(sku, intent.getStringExtra("Sku"));
        // setup runs create, start and resume, so the page's web view exists and has loaded its
        // URL.
        LoadingActivty page = Robolectric.buildActivity(LoadingActivty.class, intent).setup().get();
        // The page's web view is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL carries the intent's cpOrderId, which ties the page to this order.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("cpOrderId=" + intent.getStringExtra("cpOrderId")));
        return shadowOf(web).getJavascriptInterface("ncp");
    }

    private void awaitJs(String js) {
        Shell.waitFor(() -> js.equals(Shell.lastJs(activity)));
    }

    @Test
    public void unpaidPageEndsInTheFailureCodeAndPaidInTheSuccessCode() throws Exception {
        pay(gems("gem60", "1", 6, "CNY"));
        Object ncp = payPage("com.game.gem60");
        ncp.getClass().getMethod("close").invoke(ncp); // the stand-in page's own button
        awaitJs(FAILED);

        pay(gems("gem60", "1", 6, "CNY"));
        ncp = payPage("com.game.gem60");
        ncp.getClass().getMethod("payResult", String.class).invoke(ncp, "1"); // the test's own call: paid
        awaitJs("javascript:payCallback('{\"code\":\"0\"}')");
        // Two pays made two orders, so the failed first one did not stop the second.
        assertEquals(2, requests.stream().filter(ORDER::equals).count());
    }

    @Test
    public void productWithoutCpIdAndEmptyPayJsonFail() {
        // gem99 has no cp id in the appInfo map: the order still goes out, then the pay fails
        // without starting a page.
        pay(gems("gem99", "1", 6, "CNY"));
        awaitJs(FAILED);
        assertEquals(1, requests.stream().filter(ORDER::equals).count());

        // An empty JSON fails under the callback name the call gave, still reaches the order step,
        // and starts no page.
        pay("onPay", "");
        awaitJs("javascript:onPay('{\"code\":\"10006\"}')");
        assertEquals(2, requests.stream().filter(ORDER::equals).count());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** sendRechargeProto's maps reach PayPlugin; for types 5000001..6000000 the currency picks the map. */
    @Test
    public void rechargeProtoAndCurrencyPickTheProduct() throws Exception {
        // proto becomes PayPlugin's recharge proto and protoCn its CN product info.
        bridge.sendRechargeProto("", "{\"proto\":{\"1101\":600,\"1102\":300},\"protoCn\":{\"1103\":6}}");
        Shell.idle();
        assertEquals(Map.of("1101", 600, "1102", 300), PayPlugin.getInstance().getRechargeProto());
        assertEquals(Map.of("1103", 6), PayPlugin.getInstance().getProductInfoCn());

        // Type 5000001 lies in the currency-picked range. With CNY the page opens for 1101's sku,
        // the entry worth 600 in proto; with GWC it opens for 1103's, the entry worth 6 in
        // protoCn.
        pay(gems("monthly", "5000001", 600, "CNY"));
        payPage("com.game.m1101");
        pay(gems("monthly", "5000001", 6, "GWC"));
        payPage("com.game.m1103");
    }
}
