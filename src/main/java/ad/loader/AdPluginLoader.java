/*
 * Chooses and builds the ad platform adapter named in PayFields. initPlugin walks the
 * RewardVideoPlatform values and compares each platform name with fields.platformName. On the
 * first match, createPlugin instantiates that entry's implementation class by reflection and
 * passes in RewardVideoAd's shared pluginListener as the adapter's callback. A missing class, a
 * missing constructor or a failing constructor is logged and yields null rather than an exception.
 */
package ad.loader;

import android.app.Activity;

import app.lifecycle.LifecycleListener;
import app.listener.EventCallback;
import app.model.PayFields;
import ads.platform.RewardVideoPlatform;
import ad.reward.RewardVideoAd;
import app.sdk.Logger2;

import java.lang.reflect.InvocationTargetException;

public class AdPluginLoader {

    private static final String TAG = "yyv";

    /**
     * Looks up the class by name and calls its (Activity, PayFields, EventCallback) constructor;
     * each reflective failure path prints the stack trace and returns null.
     */
    private static Object createPlugin(Activity activity, PayFields fields,
            String implClassName) {
        Object instance;
        try {
            instance = Class
                    .forName(implClassName)
                    .getConstructor(Activity.class, PayFields.class, EventCallback.class)
                    .newInstance(activity, fields, RewardVideoAd.getInstance().pluginListener);
        } catch (InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e2) {
            e2.printStackTrace();
            return null;
        } catch (ClassNotFoundException e1) {
            Logger2.logError(TAG, "\u627e\u4e0d\u5230\u5e7f\u544a\u5e73\u53f0\u7c7b:" + implClassName);
            e1.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            // not support create by (Activity activity, PayFields fields, EventCallback callback)
            e.printStackTrace();
            return null;
        }
        return instance;
    }

    public static LifecycleListener initPlugin(Activity activity, PayFields fields) {
        String platformName = fields.platformName;
        Logger2.logInfo(TAG, "initPlugin: \u8981\u52a0\u8f7d\u7684\u5e7f\u544a\u5e73\u53f0:" + platformName);
        // Only the first platform whose name equals fields.platformName is used; when none
        // matches, the loop ends and null is returned.
        for (RewardVideoPlatform p : RewardVideoPlatform.values()) {
            Logger2.logInfo(TAG, "getPlatformName:" + p.getPlatformName());
            if (p.getPlatformName().equals(platformName)) {
                Object obj = createPlugin(activity, fields, p.getImplClassName());
                // The result is cast to LifecycleListener; a null from createPlugin passes through
                // as null.
                return (LifecycleListener) obj;
            }
        }
        Logger2.logInfo(TAG, "initPlugin: \u4e0d\u652f\u6301\u7684\u5e7f\u544a\u5e73\u53f0:" + platformName);
        return null;
    }
}
