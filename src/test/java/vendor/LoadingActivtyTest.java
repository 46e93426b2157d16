package vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalnezo.gp.SdkTool.LoadingActivty;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SdkConfig;
import evtanex.WebPayListener;
import privacy.SdkFacade;
import server.StandInServer;
import shell.Shell;

/** The web pay page: SdkFacade.pay -> WebPayLauncher -> LoadingActivty -> WebPayListener. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivtyTest {
    private final List<String> results = new ArrayList<>();
    private final WebPayListener listener = new WebPayListener() {
        @Override
        public void onWebPayFailed(Boolean fromPage) {
            results.add("failed");
        }

        @Override
        public void onWebPaySuccessful(Boolean fromPage) {
            results.add("paid");
        }
    };
    private LoadingActivty payPage;
    private WebView webView;

    @Before
    public void setUp() {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        game.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("paysdkUid", "100001")
                .commit();
        SdkConfig.getInstance().init(game);
        SdkFacade.getInstance().pay(game, "s1", "r1", "order-9", "cp.sku.1", "ctext", listener);
        Intent started = shadowOf(game).getNextStartedActivity();
        payPage = Robolectric.buildActivity(LoadingActivty.class, started).setup().get();
        webView = (WebView) ((ViewGroup) payPage.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void unpaidStandInPageEndsInPayFailed() throws Exception {
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals(StandInServer.BASE + "sdk/pay.php", url.buildUpon().clearQuery().build().toString());
        assertEquals("order-9", url.getQueryParameter("cpOrderId"));
        assertEquals("100001", url.getQueryParameter("userId"));
        assertEquals("cp.sku.1", url.getQueryParameter("Sku"));
        assertEquals("s1", url.getQueryParameter("serverId"));
        String page;
        try (InputStream in = new URL(url.toString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // the stand-in billing page shows the order unpaid; its only call is ncp.close()
        assertTrue(page, page.contains("order-9") && page.contains("ncp.close()") && !page.contains("payResult"));

        Object bridge = shadowOf(webView).getJavascriptInterface("ncp");
        bridge.getClass().getMethod("close").invoke(bridge);
        Shell.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void pageReportingPaidReachesTheListener() throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("ncp");
        bridge.getClass().getMethod("payResult", String.class).invoke(bridge, "1");
        Shell.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("paid"), results);
        assertTrue(payPage.isFinishing());
    }
}
