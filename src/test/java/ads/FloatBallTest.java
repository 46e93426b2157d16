/*
 * Robolectric tests of the floating ball window. setUp seeds the "LoginCount" preferences, creates
 * FloatViewService and attaches a FloatView, and each test drives it with raw touch events and
 * clicks on its root view. Drawables are compared by the resource they were created from, the main
 * looper is idled so posted work runs before asserting, and each test releases the ball from the
 * service.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.gp.DalnezoFloatActivity;
import com.dalnezo.gp.SdkTool.LoadingActivty;
import com.dalnezo.gp.service.FloatViewService;
import com.garroro.yf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.floatview.FloatView;
import app.util.SdkConfig;

/** The floating ball as the function check leaves it: shown by FloatViewService, flags from prefs. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Activity activity;
    private FloatViewService service;
    private FloatView ball;
    private View root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit writes synchronously, so the flags, serverId and loadUrl are in place before the
        // service and the ball are created.
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit()
                .putString("logoflag", "1").putString("isHasPhone", "1").putString("serverId", "s1")
                .putString("paymentflag", "1").putString("5starflag", "1").putString("fbflag", "1")
                .putString("loadUrl", "http://127.0.0.1:18080/sdk/pay.php").commit();
        service = Robolectric.buildService(FloatViewService.class).create().get();
        ball = new FloatView(activity, service);
        service.setFloatView(ball);
        // Touches and view lookups go to this first child, not to the FloatView itself.
        root = ball.getChildAt(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, and x and y are relative to
        // root.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private int drawableRes(android.graphics.drawable.Drawable d) {
        // Drawables have no useful equals, so the shadow's creating resource id tells which image
        // is shown.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void draggedBallDocksRightShowsBadgesAndHidesDimmed() {
        ImageView icon = root.findViewById(R.id.u_float_view_icon_imageView);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(R.drawable.iiu_float_logo_red, drawableRes(icon.getDrawable()));

        // Down at (10, 100), a move to (300, 200), then up make a drag, after which the ball must
        // sit at x equal to the screen width, on the right edge.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.x);

        // The function check's answer arrives: badges are redrawn from the new flags.
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().putString("giftflag", "1").commit();
        SdkConfig.getInstance().notifyUrl("http://127.0.0.1:18080/sdk/pay.php");
        TextView gift = root.findViewById(R.id.tv_float_gift);
        // With giftflag "1" the gift entry shows the red icon, while the contact entry keeps its
        // plain icon.
        assertEquals(R.drawable.iiu_float_gift_red, drawableRes(gift.getCompoundDrawables()[1]));
        TextView contact = root.findViewById(R.id.tv_float_context);
        assertEquals(R.drawable.iiu_float_contect, drawableRes(contact.getCompoundDrawables()[1]));

        root.findViewById(R.id.iv_float_close).performClick();
        // Idling runs whatever the close click posted before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(R.drawable.iiu_float_right_red, drawableRes(icon.getDrawable()));
        // Hidden while docked right, the ball shows the right-side icon at alpha 0.7.
        assertEquals(0.7f, params.alpha, 0.001f);
        service.releaseFloatView();
    }

    @Test
    public void menuOpensPagesWithTheirExtras() {
        // Down and up at the same point with no move count as a tap, which opens the menu once the
        // looper idles.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_UP, 10, 100);
        shadowOf(Looper.getMainLooper()).idle();
        View menu = root.findViewById(R.id.ll_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());

        root.findViewById(R.id.tv_float_gift).performClick();
        // getNextStartedActivity pops intents in start order, so each read matches the click just
        // before it.
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(DalnezoFloatActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("gift", gift.getStringExtra("SelectBtn"));
        assertEquals("s1", gift.getStringExtra("ServerId"));

        root.findViewById(R.id.tv_account).performClick();
        assertEquals("member", shadowOf(activity).getNextStartedActivity().getStringExtra("SelectBtn"));

        root.findViewById(R.id.tv_float_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivty.class.getName(), buy.getComponent().getClassName());
        // The URL must be the configured loadUrl followed by a query string; the assertion message
        // shows the actual value on failure.
        assertTrue(buy.getStringExtra("loadUrl"), buy.getStringExtra("loadUrl").startsWith("http://127.0.0.1:18080/sdk/pay.php?"));
        service.releaseFloatView();
    }

    @Test
    public void destroyWithinTheDockDelayDropsThePendingDock() {
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        // Released right after the drag and before idling, so the dock is still pending.
        service.releaseFloatView();
        // The dock that hide() posted must not run on the removed window.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = root.findViewById(R.id.u_float_view_icon_imageView);
        // The icon still showing the logo proves the pending dock never ran.
        assertEquals(R.drawable.iiu_float_logo_red, drawableRes(icon.getDrawable()));
    }
}
