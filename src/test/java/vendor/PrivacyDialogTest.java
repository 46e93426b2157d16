/*
 * Drives PrivacyDialogManager under Robolectric, starting from an empty LoginCount preference
 * file. The first showPrivacyDialog call must open a dialog. A click on its agree button must
 * close it, report success once through the callback and store "1" under isHasOpenLuanch. A second
 * call must then report success without opening another dialog. The callback appends each outcome
 * to calls, so the assertions check both the order and the count of results.
 */
package vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dalnezo.usdklib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import evtanex.StatusCallback;
import privacy.PrivacyDialogManager;

/** Privacy consent (dialog_privacy): agree saves the consent and continues; once agreed, it is not asked again. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private final List<String> calls = new ArrayList<>();
    private final StatusCallback callback = new StatusCallback() {
        @Override
        public void fail() {
            calls.add("fail");
        }

        @Override
        public void success() {
            calls.add("success");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any stored consent, so the first call has to open the dialog that the test
        // clicks.
        activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void agreeContinuesAndIsNotAskedAgain() {
        PrivacyDialogManager.getInstance().showPrivacyDialog(activity, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agree).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("success"), calls);
        assertEquals("1", activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE)
                .getString("isHasOpenLuanch", ""));

        PrivacyDialogManager.getInstance().showPrivacyDialog(activity, callback);
        assertEquals(List.of("success", "success"), calls);
        // The latest dialog is still the first one, which shows that the second call opened none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
