/*
 * Process-wide holder for a Context, created on the first getInstance call.
 */
package util;

import android.content.Context;

/**
 * Holds the application context given at attach.
 */
public class AppContext {

    private static AppContext instance;
    private Context context;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public void init(Context context) {
        // Each call replaces the stored context, which stays null until the first call.
        this.context = context;
    }
}
