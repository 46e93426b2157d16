/*
 * init receives the Application and leaves it untouched.
 */
package startup;

import android.app.Application;

/**
 * Start-up hook SdkManager calls once the config is loaded in the main process. This channel
 * needs nothing here.
 */
public class StartupHook {

    public static void init(Application application) {
    }
}
