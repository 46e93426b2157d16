/*
 * Holds the helpers the shell tests share. They launch MainActivity and find its game view, read
 * the last evaluated JavaScript and run the main looper. They also poll a condition while worker
 * threads finish, find the showing confirm dialog, and build WebResourceRequests for calling a
 * WebViewClient directly. waitFor joins the two kinds of helper by idling the looper on every
 * pass.
 */
package shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import norrilio.GameWebView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import ui.dialog.GameConfirmDialog;

/** Launches the game activity and waits for worker-thread effects. */
public final class Shell {
    private Shell() {
    }

    public static MainActivity launch() {
        // MainActivity.loginRequested is static and outlives a test, so it is reset before every
        // build.
        MainActivity.loginRequested = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The game view is added later, so launch returns only once it exists.
        waitFor(() -> gameView(activity) != null);
        return activity;
    }

    public static GameWebView gameView(MainActivity activity) {
        LinearLayout content = activity.findViewById(R.id.gameX5WebViewContent);
        // The game view is the first child of this layout; while the layout has no children this
        // returns null, which the waits rely on.
        return content.getChildCount() == 0 ? null : (GameWebView) content.getChildAt(0);
    }

    public static String lastJs(MainActivity activity) {
        return shadowOf(gameView(activity)).getLastEvaluatedJavascript();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Deadline 30 seconds from now; after it the loop fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling on each pass lets main-thread callbacks posted by worker threads run before
            // the condition is checked.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short sleep between polls gives worker threads time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The shell's latest confirm dialog (the SDK may show its own dialogs too). */
    public static GameConfirmDialog confirmDialog() {
        GameConfirmDialog found = null;
        // Later dialogs overwrite found, so the most recently shown GameConfirmDialog that is
        // still showing wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof GameConfirmDialog && d.isShowing()) {
                found = (GameConfirmDialog) d;
            }
        }
        return found;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A main-frame GET of the url, as the WebView hands it to its client. */
    static WebResourceRequest request(String url) {
        // Each getter returns a fixed value: a main-frame GET with no redirect, gesture or
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
