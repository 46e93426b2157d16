/*
 * Checks SdkFacade.checkFunction end to end against StandInServer under Robolectric. setUp nulls
 * the facade singleton, points the shared server's printer at requests and clears the LoginCount
 * preferences. It then initialises the facade and routes bindService for the ball and comment
 * services to instances the test holds. The test waits for the gate callback, checks the
 * preferences filled from the arguments and from the function/check answer, and checks that the
 * ball and the comment popup are visible. Pressing share on the popup must bring the server's
 * prize code onto the popup.
 */
package vendor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.dalnezo.gp.service.FloatViewService;
import com.dalnezo.gp.service.TapCommentViewService;
import com.dalnezo.usdklib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SdkConfig;
import privacy.SdkFacade;
import server.StandInServer;
import shell.Shell;

/** The vendor SDK's function check (game entered) and level report against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    private final List<String> requests = new ArrayList<>();
    private Activity activity;
    private FloatViewService floatService;

    @Before
    public void setUp() throws Exception {
        // Nulls the static field named instance so that init builds a new facade with this test's
        // activity rather than reusing one left by an earlier test; the reflection breaks if the
        // field is renamed.
        Field instance = SdkFacade.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // start only returns a handle when the server is already listening, because its state map
        // is shared through System properties; the printer receives one "METHOD /path -> status"
        // line per answer.
        StandInServer.start().setPrinter(requests::add);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().clear().commit();
        // The init outcome is not asserted, so both listener methods are empty.
        SdkFacade.init(activity, activity.getApplication(), new evtanex.OutcomeListener() {
            @Override
            public void fail() {
            }

            @Override
            public void success() {
            }
        });
        floatService = Robolectric.setupService(FloatViewService.class);
        TapCommentViewService commentService = Robolectric.setupService(TapCommentViewService.class);
        // Robolectric does not connect bindService to a service by itself; these mappings hand the
        // SDK the binders of the two set-up services, so the ball that the SDK shows belongs to
        // floatService, which the test reads later.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, FloatViewService.class), new ComponentName(activity, FloatViewService.class),
                floatService.onBind(null));
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, TapCommentViewService.class),
                new ComponentName(activity, TapCommentViewService.class), commentService.onBind(null));
    }

    @After
    public void tearDown() {
        // The printer lives in the shared server state, which outlives this test, so it is removed
        // here to keep later requests out of this test's list.
        StandInServer.start().setPrinter(null);
    }

    @Test
    public void functionCheckWritesTheBallFlagsAnswersTheGateThenShowsBallAndCommentPopup() throws Exception {
        List<String> gate = new ArrayList<>();
        SdkFacade.getInstance().checkFunction(activity, "s1", "r1", "100001", "pc1",
                (fb, rate, pay) -> gate.add(fb + rate + pay));
        // checkFunction answers asynchronously, so the assertions wait until the gate list is
        // filled.
        Shell.waitFor(() -> !gate.isEmpty());
        assertEquals(List.of("111"), gate);

        SharedPreferences prefs = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        // The first three values are the arguments of checkFunction; 5starflag, isRelax and
        // loadUrl copy the function/check answer, which sets "1", "0" and BASE + "sdk/pay.php".
        assertEquals("s1", prefs.getString("serverId", ""));
        assertEquals("r1", prefs.getString("payroleId", ""));
        assertEquals("pc1", prefs.getString("sPcText", ""));
        assertEquals("1", prefs.getString("5starflag", ""));
        assertEquals("0", prefs.getString("isRelax", ""));
        assertEquals(StandInServer.BASE + "sdk/pay.php", prefs.getString("loadUrl", ""));

        // floatView is private, so it is read by reflection from the service instance that setUp
        // bound.
        Field ball = FloatViewService.class.getDeclaredField("floatView");
        ball.setAccessible(true);
        // commentView may still be null when the gate fires, so the test waits for it separately.
        Shell.waitFor(() -> SdkConfig.getInstance().commentView != null);
        assertEquals(View.VISIBLE, ((View) ball.get(floatService)).getVisibility());
        View popup = SdkConfig.getInstance().commentView;
        assertEquals(View.VISIBLE, popup.getVisibility());

        // sharing reports the reward; the answer's prize code shows on the popup
        popup.findViewById(R.id.share_btn).performClick();
        TextView note = popup.findViewById(R.id.coupon_note);
        // The server's prize code is "GIFT" followed by eight hex characters of an md5 over gameId
        // and userId, so only the prefix is checked.
        Shell.waitFor(() -> note.getText().toString().contains("GIFT"));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_copy_coupon).getVisibility());
    }
}
