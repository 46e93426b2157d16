/*
 * Exercises the bridge calls of a launched game activity under Robolectric. Each test calls a
 * JsBridge method and drains the main looper so that posted work runs. It then checks the
 * JavaScript the game view last evaluated, or the clipboard, a toast, a stored pref or a started
 * intent. The activity and bridge are fields, so every test works on its own freshly launched
 * activity.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import app.sdk.PrefsStore;
import norrilio.JsBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own launch; Shell.launch
     * already waits for the game view, which is why gameView is non-null here.
     */
    private final MainActivity activity = Shell.launch();
    private final JsBridge bridge = Shell.gameView(activity).jsBridge;

    @Test
    public void clipboardRoundTripEscapesForJs() {
        // The single quote tests escaping: the callback argument is wrapped in single quotes
        // inside the javascript: url, so it must arrive as a backslash-escaped quote.
        bridge.setClipboardTxt("", "it's");
        // idle runs the main-looper work the bridge posted; without it the clipboard write would
        // not have happened before the read.
        Shell.idle();
        bridge.getClipboardTxt("onClip");
        Shell.idle();
        assertEquals("javascript:onClip('it\\'s')", Shell.lastJs(activity));
    }

    @Test
    public void copyMessageCopiesAndToasts() {
        bridge.copyMessage("", "CODE-42");
        Shell.idle();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageAndVersionAnswerTheCallbacks() {
        // curLanguage both returns the language and posts the callback, so the return value is
        // checked before idling and the callback after.
        assertEquals("en", bridge.curLanguage("onLang", ""));
        Shell.idle();
        assertEquals("javascript:onLang('en')", Shell.lastJs(activity));

        bridge.getGameVersion("onVer");
        Shell.idle();
        // The version JSON is passed as a single-quoted argument, so its double quotes are left
        // unescaped.
        assertEquals("javascript:onVer('{\"jsVersion\":\"release-1.0.0\",\"protoVersion\":\"1.0.0\"}')", Shell.lastJs(activity));
    }

    @Test
    public void splashFinishRemovesFlashImageAndWebglIsStored() {
        bridge.splashFinish("", "");
        bridge.supportwebgl("", "{\"supportwebgl\":false}");
        Shell.idle();
        // findViewById gives null once the flash image has been removed from the layout.
        assertNull(activity.findViewById(R.id.flashImage));
        // A false supportwebgl flag is stored as the string "no" under the supportWebgl key of
        // PrefsStore.
        assertEquals("no", PrefsStore.getStringValue(activity, "supportWebgl", ""));
    }

    @Test
    public void shareAndFacebookOpenLinks() {
        bridge.shareMessage("onShare", "{\"uri\":\"http://127.0.0.1:18080/share\"}");
        Shell.idle();
        // The callback reports true after the view intent was started.
        assertEquals("javascript:onShare(true)", Shell.lastJs(activity));
        // getNextStartedActivity consumes the intent, so the later check sees only the fan-page
        // one.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        assertEquals("http://127.0.0.1:18080/share", share.getDataString());

        // No app handles the fb:// link here, so the fan page opens in the browser.
        bridge.openFBFans("", "{\"fbFanPage\":\"http://127.0.0.1:18080/fb/game\",\"fbFanAppUrl\":\"fb://page/1\"}");
        Shell.idle();
        assertEquals("http://127.0.0.1:18080/fb/game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openUriReachesTheChannel() {
        bridge.openURI("", "{\"uri\":\"http://127.0.0.1:18080/forum\"}");
        // openURI's intent appears only after work off the main thread, so the test polls rather
        // than idling once.
        Shell.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only the path has to appear in the data, so contains is used instead of equals.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("127.0.0.1:18080/forum"));
    }
}
