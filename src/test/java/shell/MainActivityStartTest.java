/*
 * Covers how MainActivity starts. One test checks the game page url built at launch. Another
 * covers the no-network path, which shows a confirm dialog and adds no game view until retry. The
 * last checks the WebViewClient rule: links on the game's own host load in the game view, and
 * links to other hosts go to an outside activity.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;

import com.garroro.yf.GameApplication;
import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import norrilio.GameWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ui.dialog.GameConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launchLoadsGamePageFromAppInfo() {
        // Checks that Robolectric created the manifest's GameApplication, so startup runs through
        // it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        MainActivity activity = Shell.launch();
        String url = shadowOf(Shell.gameView(activity)).getLastLoadedUrl();
        // The t parameter may be any run of digits; the rest of the url is fixed by the app info.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/game/1001/index\\.html\\?subPkgId=1&t=\\d+"));
    }

    @Test
    public void noNetworkShowsNetFailDialogWhoseRetryLoadsTheGame() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // The activity is built directly because Shell.launch would wait for a game view that
        // never appears without a network.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shell.waitFor(() -> Shell.confirmDialog() != null);
        GameConfirmDialog dialog = Shell.confirmDialog();
        assertEquals(app.getString(R.string.net_fail), Shell.text(dialog, R.id.tipContent));
        assertNull(Shell.gameView(activity));

        // The network is restored before the retry click, so the retry finds a connection and the
        // game view gets added.
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.game_agree).performClick();
        Shell.waitFor(() -> Shell.gameView(activity) != null);
        assertNotNull(shadowOf(Shell.gameView(activity)).getLastLoadedUrl());
    }

    @Test
    public void linkToAnotherHostOpensOutsideTheGameView() {
        MainActivity activity = Shell.launch();
        GameWebView web = Shell.gameView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = "http://127.0.0.1:18080/game/1001/index.html?subPkgId=1&page=2";
        // true means the client handled the url itself; for the own host it loads the url into the
        // same view, so the last loaded url changes.
        assertTrue(client.shouldOverrideUrlLoading(web, own));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());

        // Clears intents left from launch so the check below sees only the one for the outside
        // link.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/offer"));
        // For another host the client still returns true, but the game view keeps its url and a
        // view intent carries the link.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.com/offer", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
