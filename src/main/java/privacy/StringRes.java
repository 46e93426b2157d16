package privacy;

import app.util.LogUtils;

/**
 * Hook the float web page calls on every activity result (file chooser, "google refund" callback).
 */
public class StringRes {
    private static StringRes instance;

    public static synchronized StringRes getInstance() {
        if (instance == null) {
            instance = new StringRes();
        }
        return instance;
    }

    public void onRefundResult() {
        LogUtils.logDebug("onRefundResult");
    }
}
