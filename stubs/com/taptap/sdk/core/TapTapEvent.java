// Stand-in for the TapTap SDK v4 class com.taptap.sdk.core.TapTapEvent (tap-core, AAR only):
// remembers the user id set for event attribution.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapEvent {
    public static String userId;

    public static void setUserId(String id, JSONObject properties) {
        // properties is ignored, unlike TapTap's setUserId.
        userId = id;
    }
}
