/*
 * Shows a titled dialog as soon as it is built and calls the listener's onClose whenever it is
 * dismissed, whether by the user or by code.
 */
package ptdo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Forgot-password dialog of the old account login; it tells its listener when it closes.
 */
public class ForgetPasswordDialog extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    public ForgetPasswordDialog(Activity activity, final OnCloseListener listener) {
        super(activity);
        setTitle("忘记密码");
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClose();
            }
        });
        // show() runs inside the constructor, so creating the dialog is enough to display it.
        show();
    }
}
