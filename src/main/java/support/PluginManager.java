/*
 * Lazily created singleton that hands out a newly built channel plugin on each getPlugin call,
 * chosen by a numeric id.
 */
package support;

import android.app.Activity;

import com.elvolio.channel.YsdCnPay;
import com.elvolio.channel.YsdCnUser;

/**
 * Builds the channel plugins by id: 1 is the AccountService, 2 the PaymentService. Each call
 * builds a new one with the activity, so a new init starts the channel again.
 */
public class PluginManager {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static PluginManager instance;

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Returns null for an unknown id.
     */
    public Object getPlugin(Activity activity, int id) {
        // Nothing is cached: two calls with id 1 give two distinct YsdCnUser objects.
        if (id == 1) {
            return new YsdCnUser(activity);
        }
        if (id == 2) {
            return new YsdCnPay(activity);
        }
        return null;
    }
}
