/*
 * Test helper that brings the channel core up the way the app does, and lets tests put it back to
 * a clean state. reset clears the static instance fields of the channel singletons and
 * AppUtils.lastCallTime by reflection. start calls reset first, marks privacy as already agreed in
 * LoginCount, and attaches SdkManager to the application. It then points SdkManager at the given
 * login host, runs init on a new activity, and idles until the queued work has run.
 */
package channel;


import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ads.callback.InitCallback;
import app.sdk.AppUtils;
import app.sdk2.SdkManager;
import belravan.PayPlugin;
import belravan.UserCenterPlugin;
import com.elvolio.channel.YsdCnSdkWrap;
import shell.Shell;

/** Starts the channel core as the app does: config attach, then SDK init with privacy already agreed. */
public final class Channel {
    private Channel() {
    }

    /** The core keeps process-wide singletons and a 1 s repeat guard; each test starts and ends afresh. */
    public static void reset() throws Exception {
        // Drops the instance each of these classes kept from the previous test.
        for (Class<?> c : new Class<?>[] {SdkManager.class, UserCenterPlugin.class, PayPlugin.class, YsdCnSdkWrap.class}) {
            set(c, "instance", null);
        }
        set(AppUtils.class, "lastCallTime", 0L);
    }

    static Activity start(String loginHost, InitCallback initCallback) throws Exception {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // isHasOpenLuanch set to 1 matches a start on which privacy was already agreed, as the
        // class comment describes.
        app.getSharedPreferences("LoginCount", 0).edit().putString("isHasOpenLuanch", "1").commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attach comes first, as at app start; the login host and init both come after it.
        SdkManager.getInstance().onAppAttachBaseContext(app, app);
        SdkManager.getInstance().setLoginHost(loginHost);
        SdkManager.getInstance().init(activity, initCallback);
        Shell.idle();
        return activity;
    }

    /**
     * Writes a static field by reflection; callers pass null or a boxed value that matches the
     * field.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** InitCallback that does nothing; init results are checked where they matter. */
    static final InitCallback NO_INIT = new InitCallback() {
        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onInitFailed(String message) {
        }
    };
}
