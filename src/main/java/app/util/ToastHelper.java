/*
 * Shows a long toast by posting to the activity's UI thread, so callers need not be on the main
 * thread.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {
    public void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
