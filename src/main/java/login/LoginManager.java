/*
 * Lazily created singleton whose only method writes a debug line when the bind dialog closes; it
 * keeps no other state.
 */
package login;

import app.util.LogUtils;

/**
 * Hook the bind-phone dialog of the floating menu calls when it closes.
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void onBindDialogClosed() {
        LogUtils.logDebug("bind phone dialog closed");
    }
}
