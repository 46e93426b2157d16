/*
 * Drives the app's launch under Robolectric from reset channel state up to the privacy dialog,
 * then checks what agreeing and disagreeing lead to. The other end-to-end tests reuse launch and
 * showing: they launch first, then find each dialog by a view it holds. exits runs a step that
 * must call System.exit(0) and turns that exit into an assertion instead of ending the JVM. setUp
 * launches before each test, and tearDown resets the channel singletons so the next launch starts
 * fresh.
 */
package e2e;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.sdk2.SdkManager;
import channel.Channel;
import shell.Shell;
import ui.dialog.GameConfirmDialog;

/** SDK init from the launch: privacy dialog -> SdkFacade.init -> code 16 / 17 reaches MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private MainActivity activity;

    /** Fresh channel singletons (the app's attach re-run on them), then the launch up to the privacy dialog. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Channel.reset();
        SdkManager.getInstance().onAppAttachBaseContext(app, app);
        // Both flags are static and would carry over from an earlier test, so they are set before
        // the launch reads them; initSucFlag can then only turn true through this run's init.
        MainActivity.initSucFlag = false;
        MainActivity.loginSucFlag = true;
        MainActivity activity = Shell.launch();
        // Returns only once the privacy dialog with its agree button is showing, so callers can
        // click it at once.
        Shell.waitFor(() -> showing(R.id.btn_agree) != null);
        return activity;
    }

    /** The latest dialog if it is showing and holds this view. */
    static Dialog showing(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, so an older dialog still showing beneath it yields
        // null.
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    /** Runs the step, which must end the app (System.exit is blocked and reported). */
    static void exits(Runnable step) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, which is also what lets the finally block
            // install the previous manager again.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exception stops the step at System.exit, and the status goes into the
                // message so the catch can check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            // fail throws an AssertionError, not a SecurityException, so the catch below does not
            // swallow it.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = launch();
    }

    @After
    public void tearDown() throws Exception {
        Channel.reset();
    }

    @Test
    public void agreeInitsTheSdkAndStartsTheDeferredLogin() {
        // Asks for login before the user has agreed; the assert checks that no vendor login dialog
        // appears yet.
        Shell.gameView(activity).jsBridge.login("", "");
        Shell.idle();
        assertNull(showing(R.id.btn_tatap_login));

        // showing finds the privacy dialog, and its agree button is clicked.
        showing(R.id.btn_agree).findViewById(R.id.btn_agree).performClick();
        Shell.idle();
        assertTrue(MainActivity.initSucFlag);
        assertNotNull("the vendor login dialog", showing(R.id.btn_tatap_login));
    }

    /** Disagreeing is the init failure the code has (the exit it also asks for is blocked here). */
    @Test
    public void failedInitRetriesOnScheduleThenInitFailDialogRetriesOrExits() {
        // The failure path runs twice: round 0 ends by taking the retry, and round 1 ends by
        // cancelling, which must exit.
        for (int round = 0; round < 2; round++) {
            // Each disagree schedules the next privacy dialog after these delays. Checking at
            // delay - 1 ms and again 1 ms later pins the retry to the exact millisecond: for 500,
            // nothing shows at 499 ms and the dialog shows at 500 ms.
            for (int delay : new int[] {500, 500, 1000, 1000}) {
                // Kept in a local because the lambda needs an effectively final reference.
                Dialog privacy = showing(R.id.btn_no_agreee);
                exits(() -> privacy.findViewById(R.id.btn_no_agreee).performClick());
                ShadowLooper.idleMainLooper(delay - 1, MILLISECONDS);
                assertNull(showing(R.id.btn_agree));
                ShadowLooper.idleMainLooper(1, MILLISECONDS);
                assertNotNull("retry after " + delay + " ms", showing(R.id.btn_agree));
            }
            // A fifth disagree follows the four scheduled retries and gets no further retry.
            exits(() -> showing(R.id.btn_no_agreee).findViewById(R.id.btn_no_agreee).performClick());
            // 5000 ms of main-looper time lets what the fifth failure posts run before the
            // init-fail dialog is read.
            ShadowLooper.idleMainLooper(5000, MILLISECONDS);
            assertFalse(MainActivity.initSucFlag);
            GameConfirmDialog failed = Shell.confirmDialog();
            assertEquals(activity.getString(R.string.init_fail), Shell.text(failed, R.id.tipContent));
            if (round == 0) {
                // retry starts over: the privacy dialog again, then the whole schedule again
                failed.findViewById(R.id.game_agree).performClick();
                assertNotNull(showing(R.id.btn_agree));
            } else {
                // Cancel must both exit the app and finish the activity.
                exits(() -> failed.findViewById(R.id.game_cancel).performClick());
                assertTrue(activity.isFinishing());
            }
        }
    }
}
