/*
 * Drives login, switch account, logout, a refused verify and app exit from the game page's JS
 * bridge, with a StandInServer answering the requests and recording each one as a printed line.
 * Each test starts from started (launch, agree, init done) and takes the bridge from the game web
 * view. PayJobTest reuses started, loginByPhone and sleep. Requests are counted by their printed
 * line, and MainActivity's private retry counter is read alongside, so the two together show how
 * many verify calls the app made and when.
 */
package e2e;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.garroro.yf.MainActivity;
import com.garroro.yf.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import channel.Channel;
import norrilio.JsBridge;
import server.StandInServer;
import shell.Shell;
import ui.dialog.GameConfirmDialog;

/** Login, switch account and exit, from the game page's JS bridge to the JavaScript the app sends back. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * The line the server prints for a verify call; count compares whole lines, so a change in the
     * printed form makes it count 0.
     */
    private static final String VERIFY = "POST /login-server/login/1001 -> 200";
    /**
     * Iterating this list in count never throws ConcurrentModificationException, even if the
     * printer adds a line meanwhile.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * A field initializer, so each test instance has its own server before setUp runs.
     */
    private final StandInServer server = StandInServer.start();
    private MainActivity activity;
    private JsBridge bridge;

    /** Launch, agree to the privacy dialog, wait for init (16). */
    static MainActivity started() throws Exception {
        MainActivity activity = InitJobTest.launch();
        InitJobTest.showing(R.id.btn_agree).findViewById(R.id.btn_agree).performClick();
        Shell.waitFor(() -> MainActivity.initSucFlag);
        return activity;
    }

    /**
     * Looks the view up in the newest showing dialog; if that dialog lacks the view, showing
     * returns null and this throws a NullPointerException.
     */
    static void tap(int id) {
        InitJobTest.showing(id).findViewById(id).performClick();
    }

    static void type(int id, String text) {
        ((TextView) InitJobTest.showing(id).findViewById(id)).setText(text);
    }

    /** The vendor login dialog: phone + the SMS code the server sent; a new account passes the real-name check. */
    static String loginByPhone(MainActivity activity, StandInServer server) {
        // Takes the last eight digits of the nanosecond clock, zero-padded: nanoTime ending in
        // 123456789 gives 23456789 and the phone 13723456789, so each call is very likely a new
        // account.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        Shell.waitFor(() -> InitJobTest.showing(R.id.btn_phone_login) != null);
        tap(R.id.btn_phone_login);
        type(R.id.user_phone_reg, phone);
        tap(R.id.use_get_code);
        // Waits until the server has issued a code for this phone, then types exactly that code.
        Shell.waitFor(() -> server.lastCode(phone) != null);
        type(R.id.user_phone_code, server.lastCode(phone));
        tap(R.id.user_btn_reg);
        Shell.waitFor(() -> InitJobTest.showing(R.id.btn_verify) != null);
        tap(R.id.btn_verify);
        type(R.id.user_verify_username, "张三");
        type(R.id.user_verify_card, "110101199001011234");
        tap(R.id.user_verify_btn);
        // paysdkUid is read inside the wait, so the check uses the value stored once login
        // completes.
        SharedPreferences prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        // Done when the last script sent to the page is login2Game with comp_uid "1001_" plus the
        // stored uid; the "?" default keeps an unset uid from matching.
        Shell.waitFor(() -> String.valueOf(Shell.lastJs(activity)).startsWith(
                "javascript:login2Game('{\"comp_uid\":\"1001_" + prefs.getString("paysdkUid", "?") + "\","));
        return prefs.getString("paysdkUid", "");
    }

    @Before
    public void setUp() throws Exception {
        // Set before started so requests made during launch and init are recorded as well.
        server.setPrinter(requests::add);
        activity = started();
        bridge = Shell.gameView(activity).jsBridge;
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the server stops adding to this test's list.
        server.setPrinter(null);
        Channel.reset();
    }

    @Test
    public void loginThenSwitchAccountLogsInAfresh() {
        bridge.login("", "");
        String uid = loginByPhone(activity, server);

        // switchAccount: the stored account is dropped and the login dialog comes up again
        bridge.switchAccount("", "");
        // idle runs the work switchAccount posted before the prefs are read.
        Shell.idle();
        SharedPreferences prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        assertEquals("", prefs.getString("paysdkUid", ""));
        String second = loginByPhone(activity, server);
        // loginByPhone uses a new phone each time, so a different uid is expected.
        assertTrue(!second.equals(uid));

        // the game's logout takes the same route
        bridge.logout("", "");
        Shell.idle();
        assertTrue(!loginByPhone(activity, server).equals(second));
    }

    /** A stored account the server never issued: the login-server refuses its verify (code 19). */
    @Test
    public void refusedVerifyRetriesOnScheduleThenLoginFailDialog() {
        // The test never touches the login dialog, so every verify counted below comes from this
        // seeded account.
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("paysdkUid", "990000001")
                .putString("payage", "18").putString("payisVerify", "1").commit();
        bridge.login("", "");
        // The number of verify requests expected so far; login sends the first one.
        int verifies = 1;
        for (int delay : new int[] {500, 500, 1000, 1000}) {
            // Copied because the lambda needs an effectively final value.
            int expected = verifies;
            // the refusal has come back and its retry is scheduled
            Shell.waitFor(() -> count(VERIFY) == expected && retries() == expected);
            // No login-fail dialog while retries remain.
            assertNull(Shell.confirmDialog());
            // Advancing the main looper by exactly the delay fires the scheduled retry, which
            // sends the next verify; four delays give five verifies in all.
            ShadowLooper.idleMainLooper(delay, MILLISECONDS);
            verifies++;
        }
        int expected = verifies;
        // After the fifth refusal no retry is scheduled, and the login-fail dialog appears
        // instead.
        Shell.waitFor(() -> count(VERIFY) == expected && Shell.confirmDialog() != null);
        GameConfirmDialog failed = Shell.confirmDialog();
        assertEquals(activity.getString(R.string.login_fail), Shell.text(failed, R.id.tipContent));

        // its retry starts the login over
        failed.findViewById(R.id.game_agree).performClick();
        // One more verify request shows that the retry started the login over.
        Shell.waitFor(() -> count(VERIFY) == expected + 1);
    }

    @Test
    public void exitGameAndBackKeyEndTheApp() {
        // idle runs inside the step, so an exit posted by exitGame is also caught by exits.
        InitJobTest.exits(() -> {
            bridge.exitGame("");
            Shell.idle();
        });
        assertTrue(activity.isFinishing());

        // back: GameSdk.handleBackPressed -> UserCenterPlugin.exit -> YsdCnSdkWrap.exit completes
        InitJobTest.exits(activity::onBackPressed);
    }

    /**
     * Wall-clock sleep; an interrupt becomes an AssertionError, so callers need not declare it.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * loginRetryCount is private to MainActivity and is read by reflection; if the field is
     * renamed, this throws an AssertionError.
     */
    private int retries() {
        try {
            Field f = MainActivity.class.getDeclaredField("loginRetryCount");
            f.setAccessible(true);
            return f.getInt(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts exact matches only, so a request with another path or status is not included.
     */
    private int count(String line) {
        int n = 0;
        for (String r : requests) {
            n += r.equals(line) ? 1 : 0;
        }
        return n;
    }
}
