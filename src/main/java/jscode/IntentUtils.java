/*
 * Asks the package manager for activities that match an intent, with no flags, and reports whether
 * any were found.
 */
package jscode;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * True when some installed activity handles the intent (API 30+ needs a matching <queries>).
     */
    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
