/*
 * Wraps GameConfirmDialog, passing true as its third argument, and adapts its agree and cancel
 * listeners to the retry and exit interfaces through method references.
 */
package norrilio;

import android.app.Activity;
import android.content.Context;

import ui.dialog.GameConfirmDialog;

/**
 * Two-button error dialog (layout game_tip_dialog): retry is the agree button, exit the cancel one.
 */
public class ErrorDialog extends GameConfirmDialog {

    public interface RetryListener {
        void onRetry();
    }

    public interface ExitListener {
        void onExit();
    }

    public ErrorDialog(Context context, String msg) {
        // The context must be an Activity, or the cast throws ClassCastException.
        super((Activity) context, msg, true);
    }

    public void setRetryListener(RetryListener listener) {
        setAgreeListener(listener::onRetry);
    }

    public void setExitListener(ExitListener listener) {
        setCancelListener(listener::onExit);
    }
}
