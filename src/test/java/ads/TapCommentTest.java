/*
 * Builds TapCommentView popups from JSON parsed by TapRewardInfo.fromJson, attaches them to a
 * TapCommentViewService, and checks what the popup shows and what each button does. The share
 * button opens TapTapReview or an ACTION_VIEW intent for redirect_url, the copy button puts a
 * prize code on the clipboard, and close hides the popup. The LoginCount preference
 * tapCommentStatus is read back to check the state the popup records. The last test binds the same
 * service to DalnezoTapCommentActivity and checks that opening that page hides the popup.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.gp.DalnezoTapCommentActivity;
import com.dalnezo.gp.service.TapCommentViewService;
import com.garroro.yf.R;
import com.taptap.sdk.review.TapTapReview;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.floatview.TapCommentView;
import reward.TapRewardInfo;

/** The TapTap comment popup built from the function check's tapComment JSON. */
@RunWith(RobolectricTestRunner.class)
public class TapCommentTest {
    /**
     * A prize popup: is_prize 1 with two picture URLs, which become two children of
     * rewardContainer, and is_tap_redirect 1, so sharing goes to TapTapReview. Only the child
     * count is checked, not the pictures.
     */
    private static final String PRIZE = "{\"desc\":\"评论送礼包\",\"delay_time\":3,\"is_tap_redirect\":1,"
            + "\"redirect_url\":\"\",\"is_prize\":1,\"prize_pic\":[\"http://127.0.0.1:9/a.png\",\"http://127.0.0.1:9/b.png\"]}";
    private Activity activity;
    private TapCommentViewService service;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(TapCommentViewService.class).create().get();
    }

    private TapCommentView popup(String json) throws Exception {
        TapCommentView view = new TapCommentView(activity, service);
        // The data is set before the view is handed to the service, which makes it visible, as the
        // first test checks.
        view.setCommentData(TapRewardInfo.fromJson(new JSONObject(json)));
        service.attachCommentView(view);
        return view;
    }

    private String status() {
        // Returns the empty string when the popup has never written the key.
        return activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).getString("tapCommentStatus", "");
    }

    @Test
    public void prizePopupSharesToTapTapReviewThenHides() throws Exception {
        TapCommentView view = popup(PRIZE);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Idling lets layout run so the width can be compared. It is 300 dp at the test density,
        // for example 300 px at density 1.0 or 450 px at 1.5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.round(300 * activity.getResources().getDisplayMetrics().density), view.getWidth());
        assertEquals("1", status());
        assertEquals("评论送礼包", ((TextView) view.findViewById(R.id.description)).getText().toString());
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.rewardContainer)).getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.reward_title).getVisibility());

        // openCount is a static counter shared across tests, so the check compares against its
        // value before the click rather than against zero.
        int asked = TapTapReview.openCount;
        view.findViewById(R.id.share_btn).performClick();
        assertEquals(asked + 1, TapTapReview.openCount);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void shareWithoutTapRedirectOpensTheUrlAndCloseHides() throws Exception {
        // With no is_prize key the reward container stays hidden, and is_tap_redirect 0 makes
        // share open redirect_url instead of TapTapReview.
        TapCommentView view = popup("{\"desc\":\"d\",\"delay_time\":0,\"is_tap_redirect\":0,"
                + "\"redirect_url\":\"http://127.0.0.1:18080/review\"}");
        assertEquals(View.GONE, view.findViewById(R.id.rewardContainer).getVisibility());
        view.findViewById(R.id.share_btn).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1:18080/review", browse.getDataString());
        assertEquals(View.GONE, view.getVisibility());

        // Shows the popup again so that close is tested on a visible view; closing stores status
        // 0.
        service.showCommentView();
        view.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("0", status());
    }

    @Test
    public void prizeCodeIsShownAndCopied() throws Exception {
        TapCommentView view = popup(PRIZE);
        // No code has been shown yet, so the click only raises a toast and the popup stays
        // visible.
        view.findViewById(R.id.btn_copy_coupon).performClick();
        assertEquals("礼包码为空，无法复制", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view.getVisibility());

        // Showing a code writes it into coupon_note and hides the share button.
        view.showPrizeCode("GIFT-42");
        assertEquals("礼包码：GIFT-42", ((TextView) view.findViewById(R.id.coupon_note)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.share_btn).getVisibility());
        // With a code present, copying puts it in the clip's first item, shows a toast and hides
        // the popup.
        view.findViewById(R.id.btn_copy_coupon).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void tapCommentActivityShowsTheShareLayoutAndHidesThePopup() throws Exception {
        TapCommentView view = popup(PRIZE);
        Intent bind = new Intent().setComponent(new ComponentName(activity, TapCommentViewService.class));
        // Registers the binder of the service that already holds view, so the activity's bind
        // reaches the same popup.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), service.onBind(bind));
        DalnezoTapCommentActivity page = Robolectric.buildActivity(DalnezoTapCommentActivity.class).setup().get();
        // The bind connection is delivered on the main looper; idling lets the page react before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }
}
