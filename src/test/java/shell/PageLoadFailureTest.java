/*
 * Feeds HTTP errors for the game page to the view's WebViewClient. The first error makes it load
 * the same game from a second path, and the second error shows the game-load-fail dialog. The
 * dialog's retry reloads once and then returns to the first path.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import norrilio.GameWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.dialog.GameConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class PageLoadFailureTest {

    @Test
    public void failedPageMovesToSecondHostThenGameLoadFailDialogRetries() {
        MainActivity activity = Shell.launch();
        GameWebView web = Shell.gameView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A 502 response with null headers and body, handed to onReceivedHttpError as if the page
        // request had failed.
        WebResourceResponse error = new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null);

        // The failing request is the url the view last loaded, built by Shell.request as a
        // main-frame GET.
        client.onReceivedHttpError(web, Shell.request(shadowOf(web).getLastLoadedUrl()), error);
        String second = shadowOf(web).getLastLoadedUrl();
        assertTrue(second, second.startsWith("http://127.0.0.1:18080/game2/1001/index.html?subPkgId=1&t="));

        // A second failure, now on the fallback url, brings up the confirm dialog instead of
        // another fallback load.
        client.onReceivedHttpError(web, Shell.request(second), error);
        GameConfirmDialog dialog = Shell.confirmDialog();
        assertEquals(activity.getString(R.string.game_load_fail), Shell.text(dialog, R.id.tipContent));

        dialog.findViewById(R.id.game_agree).performClick();
        // Retry reloads exactly once; the wait after it checks that the first path is loaded
        // again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        Shell.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/game/"));
    }
}
