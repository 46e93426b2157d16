// Stand-in for the TapTap SDK v4 class com.taptap.sdk.core.TapTapSdk (tap-core, AAR only):
// init only keeps the options.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    public static TapTapSdkOptions options;

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }
}
