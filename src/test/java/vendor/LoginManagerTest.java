/*
 * Walks the vendor login screens of LoginManager through its public views on a plain Activity,
 * against StandInServer. It covers phone and password registration and login, real-name
 * verification, TapTap login with phone binding, the float view's account entry and stored-account
 * login via SdkFacade. A LoginListener records each callback as a string, and the cleared
 * "LoginCount" prefs show what the screens store. Each LoginManager made is kept so that its
 * Timers can be cancelled.
 */
package vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalnezo.gp.service.FloatViewService;
import com.dalnezo.usdklib.R;
import com.taptap.sdk.compliance.TapTapCompliance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.floatview.FloatView;
import evtanex.LoginListener;
import privacy.SdkFacade;
import ptdo.BindPhoneDialog;
import ptdo.LoginManager;
import server.StandInServer;
import shell.Shell;

/** The vendor login screens of ptdo.LoginManager against the stand-in sign-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    /**
     * Callbacks in order: failures as "failed:" plus the message, successes as uid/age/isVerify.
     */
    private final List<String> results = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLoginFailed(String msg) {
            results.add("failed:" + msg);
        }

        @Override
        public void onLoginSuccessful(String uid, String age, String isVerify) {
            results.add(uid + "/" + age + "/" + isVerify);
        }
    };
    private StandInServer server;
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * 139 followed by the low eight digits of nanoTime, zero-padded: nanoTime 1234567890123 gives
     * 13967890123, so each test instance uses a new number.
     */
    private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);

    @Before
    public void setUp() {
        // The server starts before every test; its lastCode lookup supplies the codes it sent.
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        // commit rather than apply, so the clear is finished before the test reads the prefs.
        prefs.edit().clear().commit();
    }

    private final List<LoginManager> managers = new ArrayList<>();

    private LoginManager open() {
        LoginManager lm = new LoginManager(activity, listener, null);
        // Every manager is tracked so that tearDown can cancel its timers.
        managers.add(lm);
        return lm;
    }

    /** The screens' code countdown timers run until cancelled. */
    @After
    public void tearDown() throws Exception {
        for (LoginManager lm : managers) {
            // Every Timer-typed field found by reflection is cancelled, so countdowns from one
            // test do not keep running into the next.
            for (Field f : LoginManager.class.getDeclaredFields()) {
                if (f.getType() == Timer.class) {
                    f.setAccessible(true);
                    ((Timer) f.get(lm)).cancel();
                }
            }
        }
    }

    private static boolean showing(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The screen shown is told by whether the latest showing dialog contains the given view
        // id.
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
    }

    private String sendCode(Button button) {
        button.performClick();
        // Waits until the server has issued a code for this phone and the button text is numeric,
        // meaning the countdown is running.
        Shell.waitFor(() -> server.lastCode(phone) != null && LoginManager.isNumeric(button.getText().toString()));
        return server.lastCode(phone);
    }

    @Test
    public void emptyFieldOrWrongCodeShowsTheScreensMessage() {
        LoginManager lm = open();
        lm.phoneLoginButton.performClick();
        // Asking for a code with an empty phone field only toasts the screen's prompt.
        lm.phoneRegGetCodeButton.performClick();
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());

        lm.phoneRegPhoneInput.setText(phone);
        lm.regSubmitButton.performClick();
        assertEquals("验证码不能空", ShadowToast.getTextOfLatestToast());

        sendCode(lm.phoneRegGetCodeButton);
        // A second click while the countdown runs is refused with the still-sending message.
        lm.phoneRegGetCodeButton.performClick();
        assertEquals("验证码正在发送中,请稍等", ShadowToast.getTextOfLatestToast());

        // A code the server did not issue, so the server answers with the wrong-code message.
        lm.phoneRegCodeInput.setText("1234567");
        lm.regSubmitButton.performClick();
        Shell.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed submit neither calls the listener nor stores a uid.
        assertTrue(results.isEmpty());
        assertEquals("", prefs.getString("paysdkUid", ""));
    }

    @Test
    public void registerThenPasswordLogin() {
        LoginManager lm = open();
        lm.phoneLoginButton.performClick();
        lm.passwordLoginLink.performClick();
        lm.usernameRegButton.performClick();
        lm.usernameRegPhoneInput.setText(phone);
        lm.usernameRegCodeInput.setText(sendCode(lm.usernameRegGetCodeButton));
        // 21 characters, one over the screen's 6-20 limit; the 20-character password below is
        // accepted.
        lm.usernameRegPwdInput.setText("abcdefghij0123456789x");
        lm.usernameRegSubmitButton.performClick();
        assertEquals("请输入您的6-20位的密码", ShadowToast.getTextOfLatestToast());
        lm.usernameRegPwdInput.setText("abcdefghij0123456789");
        lm.usernameRegSubmitButton.performClick();
        // After registration the verify screen comes up, and the uid has been stored by then.
        Shell.waitFor(() -> showing(R.id.btn_verify));
        String uid = prefs.getString("paysdkUid", "");
        assertTrue(uid, !uid.isEmpty());

        // back to the login screens, then the password login of the new account
        lm.logoutButton.performClick();
        // The uid is removed by hand so that the wait below proves the password login stored it
        // again.
        prefs.edit().remove("paysdkUid").commit();
        lm.phoneLoginButton.performClick();
        lm.passwordLoginLink.performClick();
        lm.phoneLoginInput.setText(phone);
        lm.phoneLoginPasswordInput.setText("wrong-password");
        lm.usernameLoginButton.performClick();
        // The wrong password gives the account-or-password error toast and stores nothing.
        Shell.waitFor(() -> "账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        lm.phoneLoginPasswordInput.setText("abcdefghij0123456789");
        lm.usernameLoginButton.performClick();
        Shell.waitFor(() -> uid.equals(prefs.getString("paysdkUid", "")));
        Shell.waitFor(() -> showing(R.id.btn_verify));

        // the real-name check passed: no login screen stays over the game
        lm.verifyButton.performClick();
        lm.verifyNameInput.setText("张三");
        lm.verifyCardInput.setText("110101199001011234");
        // Submitting real-name data ends the login: the listener fires and no dialog remains
        // showing.
        lm.verifySubmitButton.performClick();
        Shell.waitFor(() -> !results.isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void bindFromTheBallsAccountEntryThenItOpensTheMemberPage() {
        LoginManager lm = open();
        lm.phoneLoginButton.performClick();
        lm.phoneRegPhoneInput.setText(phone);
        lm.phoneRegCodeInput.setText(sendCode(lm.phoneRegGetCodeButton));
        lm.regSubmitButton.performClick();
        Shell.waitFor(() -> showing(R.id.btn_verify));
        // A FloatView is built on a Robolectric-created FloatViewService to reach its account
        // entry.
        View account = new FloatView(activity, Robolectric.buildService(FloatViewService.class).create().get())
                .findViewById(R.id.tv_account);
        // For the account just registered by phone, the first click opens the bind dialog.
        account.performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.user_bind_phone)).setText(phone);
        ((EditText) bind.findViewById(R.id.user_bind_password)).setText("secret1");
        bind.findViewById(R.id.user_bind_btn).performClick();
        // The dialog closes once the server accepts the bind.
        Shell.waitFor(() -> !bind.isShowing());
        // After binding, the same entry starts an activity whose SelectBtn extra is "member".
        account.performClick();
        assertEquals("member", shadowOf(activity).getNextStartedActivity().getStringExtra("SelectBtn"));
    }

    @Test
    public void tapTapLoginWithComplianceAgeThenBindPhone() {
        LoginManager lm = open();
        lm.tapTapLoginButton.performClick();
        // the TapTap account has no phone: the bind screen comes up
        Shell.waitFor(() -> showing(R.id.send_code));
        // bind_mobile is "0" before binding and becomes "1" after it.
        assertEquals("0", prefs.getString("bind_mobile", ""));
        String uid = prefs.getString("paysdkUid", "");

        lm.bindPhoneInput.setText(phone);
        lm.bindCodeInput.setText(sendCode(lm.bindGetCodeButton));
        lm.bindSubmitButton.performClick();
        Shell.waitFor(() -> !results.isEmpty());
        // The single success carries the stored uid, TapTapCompliance.AGE_RANGE as the age and "1"
        // as verified.
        assertEquals(List.of(uid + "/" + TapTapCompliance.AGE_RANGE + "/1"), results);
        assertEquals("1", prefs.getString("bind_mobile", ""));
    }

    @Test
    public void storedAccountLogsInAtOnceUntilLogout() {
        // A stored uid, age and verify flag let login answer without showing any screen.
        prefs.edit().putString("paysdkUid", "100077").putString("payage", "18").putString("payisVerify", "1").commit();
        SdkFacade.getInstance().login(activity, listener);
        // No wait comes before this check, so the listener must have been called during login
        // itself.
        assertEquals(List.of("100077/18/1"), results);
        assertTrue(!showing(R.id.btn_tatap_login));

        SdkFacade.getInstance().logout(activity);
        // After logout the same call brings up the login screen with the TapTap button, and no
        // second callback comes.
        SdkFacade.getInstance().login(activity, listener);
        assertEquals(1, results.size());
        assertTrue(showing(R.id.btn_tatap_login));
    }

    @Test
    public void refusedBindLeavesNoPasswordInThePrefs() {
        // Making the dialog shows it, so the latest dialog below is this one.
        new BindPhoneDialog(activity);
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.user_bind_phone)).setText(phone);
        ((EditText) bind.findViewById(R.id.user_bind_password)).setText("secret1");
        bind.findViewById(R.id.user_bind_btn).performClick();
        // no account is signed in: the server refuses the bind
        Shell.waitFor(() -> "用户不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(bind.isShowing());
        // After a refused bind, no password is stored.
        assertEquals("", prefs.getString("password", ""));
    }
}
