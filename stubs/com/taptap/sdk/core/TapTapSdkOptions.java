// Stand-in for the TapTap SDK v4 class com.taptap.sdk.core.TapTapSdkOptions (tap-core, AAR only):
// the client id and token the SDK is started with.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    public final String clientId;
    public final String clientToken;

    public TapTapSdkOptions(String clientId, String clientToken) {
        this.clientId = clientId;
        this.clientToken = clientToken;
    }
}
