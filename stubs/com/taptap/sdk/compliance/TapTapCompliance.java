// Stand-in for the TapTap SDK v4 class com.taptap.sdk.compliance.TapTapCompliance (tap-compliance,
// AAR only): the age check of the started user passes (500) on the main looper and reports an
// adult age range.
package com.taptap.sdk.compliance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class TapTapCompliance {
    public static final int AGE_RANGE = 18;
    private static String userId;

    public static void startup(Activity activity, String id) {
        // The activity is ignored and no check starts, unlike TapTap, whose startup begins the
        // user's check.
        userId = id;
    }

    public static void registerComplianceCallback(final TapTapComplianceCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplianceResult(500, new HashMap<String, Object>());
            }
        });
    }

    public static int getAgeRange() {
        return AGE_RANGE;
    }
}
