// Stand-in for the TapTap SDK v4 class com.taptap.sdk.login.TapTapAccount (tap-login, AAR only):
// the signed-in TapTap account; only its openId is used.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;

    public TapTapAccount(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
