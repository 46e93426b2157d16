/*
 * Drives DalnezoFloatActivity under Robolectric with the floating ball's service either bound or
 * declared unbindable, and checks what the page does around it. The ball hides while the page is
 * open and shows again after the page closes through its ncp JavaScript interface; the back key
 * finishes the page; a picked file reaches the WebChromeClient callback; and an SSL error dialog
 * only lets the handler be cancelled. setUp seeds the LoginCount preferences that end up as
 * userId, roleId and sPcText in the loaded URL, and it prepares bindIntent. Each test must then
 * either register a service for that intent or declare it unbindable before calling openPage.
 */
package ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dalnezo.gp.DalnezoFloatActivity;
import com.dalnezo.gp.DalnezoRefundActivity;
import com.dalnezo.gp.service.FloatViewService;
import com.garroro.yf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.floatview.FloatView;
import app.util.SdkConfig;

/** The floating menu's web page (DalnezoFloatActivity = DalnezoRefundActivity). */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuPageTest {
    private Application app;
    /**
     * Its component names FloatViewService, so the shadow bind rules that tests register against
     * this intent apply to the page's bind call.
     */
    private final Intent bindIntent = new Intent();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().init(app);
        // commit() writes synchronously, so the values are stored before the page reads them; the
        // first test expects u1, r1 and pc from these keys in the URL.
        app.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("payroleId", "r1")
                .putString("paysdkUid", "u1").putString("sPcText", "pc").commit();
        bindIntent.setComponent(new ComponentName(app, FloatViewService.class));
    }

    private DalnezoFloatActivity openPage() {
        // SelectBtn shows up as a=gift and ServerId as serverId=s1 in the URL that the first test
        // asserts.
        Intent start = new Intent(app, DalnezoFloatActivity.class).putExtra("SelectBtn", "gift")
                .putExtra("ServerId", "s1").putExtra("isVer", true);
        DalnezoFloatActivity page = Robolectric.buildActivity(DalnezoFloatActivity.class, start).setup().get();
        // Idling the main looper runs the work posted during setup and by the service connection,
        // such as hiding the ball, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each round, because
     * the page reaches finish only after work it schedules. The test fails if the page is still
     * not finishing.
     */
    private static void waitFinishing(Activity page) throws InterruptedException {
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageHidesTheBallLoadsItsUrlAndNcpCloseShowsTheBallAgain() throws Exception {
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        // The ball needs a real Activity context. It is then set on the service, so the page and
        // the test act on the same view.
        FloatView ball = new FloatView(Robolectric.buildActivity(Activity.class).setup().get(), service);
        service.setFloatView(ball);
        // Registers the binder from this same service for bindIntent, so the page's bind connects
        // to the service that holds the ball.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent, bindIntent.getComponent(),
                service.onBind(bindIntent));

        DalnezoFloatActivity page = openPage();
        assertEquals(View.GONE, ball.getVisibility());
        WebView web = page.findViewById(R.id.web_molpay);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is compared, because the URL ends with a version value.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/sdk/webonline.php?a=gift&gameId=ugame_local"
                + "&serverId=s1&userId=u1&roleId=r1&lang=zh-cn&isios=0&sPcText=pc&version="));

        ((DalnezoRefundActivity.WebJsBridge) shadowOf(web).getJavascriptInterface("ncp")).close();
        // Waits for close() to finish the page; the ball must be visible again once it has
        // finished.
        waitFinishing(page);
        assertEquals(View.VISIBLE, ball.getVisibility());
        service.releaseFloatView();
    }

    @Test
    public void backKeyOnTheFirstPageClosesItEvenBeforeTheServiceBinds() throws Exception {
        // Declaring the component unbindable makes the page's bind fail, so this test covers a
        // page that has no connected service.
        shadowOf(app).declareComponentUnbindable(bindIntent.getComponent());
        DalnezoFloatActivity page = openPage();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFinishing(page);
    }

    @Test
    public void pickedImageIsHandedToThePage() {
        shadowOf(app).declareComponentUnbindable(bindIntent.getComponent());
        DalnezoFloatActivity page = openPage();
        WebView web = page.findViewById(R.id.web_molpay);
        Uri[][] chosen = new Uri[1][];
        // The lambda stores whatever URIs the page delivers; the file chooser params are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        // The page answers by starting an activity for result. That intent is replayed below with
        // RESULT_OK and the picked URI as data.
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
    }

    @Test
    public void certificateErrorOffersNoWayToProceed() {
        shadowOf(app).declareComponentUnbindable(bindIntent.getComponent());
        DalnezoFloatActivity page = openPage();
        WebView web = page.findViewById(R.id.web_molpay);
        List<String> calls = new ArrayList<>();
        // The handler records which method the page calls; the SslError argument is null.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        }, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button exists but is hidden, so the user can only take the negative one.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one call was made, and it was cancel; proceed was never invoked.
        assertEquals(List.of("cancel"), calls);
    }
}
