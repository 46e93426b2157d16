/*
 * Runs a payment from PayPlugin through the channel wrapper to a LoginServer on a free local port.
 * It then opens the pay page that gets started and reports success through the page's ncp
 * JavaScript interface. setUp starts the core against that server, sets the server's reply to
 * carry an order id, and gives PayPlugin a map from game product id to cp id. tearDown stops the
 * server and resets the singletons so the next test starts clean. The game callback's results are
 * collected as paid:productId or code:msg strings.
 */
package channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dalnezo.gp.SdkTool.LoadingActivty;
import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.PayResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.callback.PayCallback;
import belravan.PayPlugin;
import shell.Shell;

/**
 * Pay: PayPlugin -> YsdCnSdkWrap -> ChannelPayInfoRequest (signed order at the login-server) ->
 * cp id from the game's orders -> SdkFacade.pay -> the pay page -> the game's PayCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
    private final List<String> results = new ArrayList<>();
    private final PayCallback game = new PayCallback() {
        @Override
        public void onPaySuccess(PayResult result) {
            results.add("paid:" + result.productId);
        }

        @Override
        public void onFailure(String code, String msg) {
            results.add(code + ":" + msg);
        }
    };
    private LoginServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LoginServer();
        activity = Channel.start(server.base(), Channel.NO_INIT);
        // Every request is answered with order_id o-1, which the pay intent must carry as
        // cpOrderId.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"order_id\":\"o-1\"}}";
        // Product p1 maps to cp_p1, which is the Sku expected on the pay page.
        PayPlugin.getInstance().setOrders(new JSONObject("{\"p1\":\"cp_p1\",\"1101\":\"cp_1101\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        Channel.reset();
    }

    private static PayParam param(String productId, String type, int amount) {
        PayParam param = new PayParam();
        param.productId = productId;
        param.productName = "gems";
        param.type = type;
        param.amount = amount;
        param.currency = "CNY";
        param.serverId = "s1";
        param.roleId = "r1";
        param.roleName = "hero";
        param.roleLevel = "3";
        param.extra = "x";
        return param;
    }

    private Intent payPage() {
        // Stops waiting when a failure result arrives or when an activity has been started. A
        // failed order therefore ends the wait instead of letting it run on. peek leaves the
        // intent in place for the get below.
        Shell.waitFor(() -> !results.isEmpty() || shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void orderOpensThePayPageWithTheCpIdAndAPaidPageReachesTheGame() throws Exception {
        PayPlugin.getInstance().payWithCallback(param("p1", "1", 6), game);
        Intent intent = payPage();

        // Exactly one request reached the server, on this path.
        assertEquals(List.of("/login-server/pay/order/1001"), server.paths);
        assertEquals("p1", server.lastBody.get("product_id"));
        assertEquals("CNY", server.lastBody.get("currency"));
        assertEquals(LoadingActivty.class.getName(), intent.getComponent().getClassName());
        assertEquals("o-1", intent.getStringExtra("cpOrderId"));
        assertEquals("cp_p1", intent.getStringExtra("Sku"));

        // The test's own call reports paid, as the pay page's JS does.
        LoadingActivty page = Robolectric.buildActivity(LoadingActivty.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The page's WebView is the first child of the content view. Its ncp object is called by
        // reflection, since its type is not named here.
        Object ncp = shadowOf((android.webkit.WebView) content.getChildAt(0)).getJavascriptInterface("ncp");
        ncp.getClass().getMethod("payResult", String.class).invoke(ncp, "1");
        // Idling lets the pay result reach the game's callback on the main looper.
        Shell.idle();
        assertEquals(List.of("paid:p1"), results);
    }
}
