package channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.callback.StatusCallback;
import app.sdk.PrefsStore;
import belravan.UserCenterPlugin;
import shell.Shell;

/**
 * Login: stored vendor account -> YsdCnSdkWrap.loginVerify2 -> UserLoginRequest -> signed, encrypted
 * verify at the login-server -> the game's StatusCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {
    private final List<String> results = new ArrayList<>();
    private final StatusCallback game = new StatusCallback() {
        @Override
        public void onSuccess(String status) {
            results.add(status);
        }

        @Override
        public void onError(int errorCode, String msg) {
            results.add(errorCode + ":" + msg);
        }
    };
    private LoginServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new LoginServer();
        activity = Channel.start(server.base(), Channel.NO_INIT);
        // A stored, verified vendor account logs in without the login screens.
        activity.getSharedPreferences("LoginCount", 0).edit().putString("paysdkUid", "u-7")
                .putString("payisVerify", "1").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        Channel.reset();
    }

    @Test
    public void verifiedLoginStoresCompUidAndReachesTheGame() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"comp_uid\":\"c-42\",\"token\":\"tk\","
                + "\"client_switch\":\"{\\\"chat\\\":1}\",\"qd_extra\":{\"uid\":\"u-7\"}}}";
        UserCenterPlugin.getInstance().setStatusCallback(game);
        Shell.waitFor(() -> !results.isEmpty());

        assertEquals(List.of("/login-server/login/1001"), server.paths);
        assertEquals("u-7", server.lastBody.get("uid"));
        assertEquals("USD", server.lastBody.get("currency"));
        assertEquals("c-42", PrefsStore.getCompUid(activity));
        JSONObject data = new JSONObject(results.get(0));
        assertEquals("c-42", data.getString("comp_uid"));
        assertEquals("u-7", data.getString("uid"));
        assertEquals("tk", data.getString("token"));
        assertEquals(1, data.getJSONObject("client_switch").getInt("chat"));
    }
}
