/*
 * Starts ACTION_VIEW intents for URLs. openFacebook tries the app link first and falls back to the
 * fan page through openUrl.
 */
package jscode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in the app that handles them (browser, Facebook).
 */
public class LinkOpener {

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is set on this intent but not on the app-link intent in openFacebook.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no resolve check here, so a URL that no app handles makes startActivity throw
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }

    /**
     * The Facebook app link is used when an installed app handles it, otherwise the fan page URL.
     */
    public static void openFacebook(Activity activity, String fanPage, String fanAppUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fanAppUrl));
        if (IntentUtils.canResolve(activity, intent)) {
            activity.startActivity(intent);
        } else {
            openUrl(activity, fanPage);
        }
    }
}
