/*
 * Lazily created, synchronized singleton whose only method writes a debug line; it holds no state
 * and changes nothing else.
 */
package privacy;

import app.util.LogUtils;

/**
 * Hook the float web page calls on every activity result (file chooser, "google refund" callback).
 */
public class RefundResultHook {
    private static RefundResultHook instance;

    public static synchronized RefundResultHook getInstance() {
        if (instance == null) {
            instance = new RefundResultHook();
        }
        return instance;
    }

    public void onRefundResult() {
        LogUtils.logDebug("onRefundResult");
    }
}
