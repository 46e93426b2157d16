// Stand-in for the TapTap SDK v4 class com.taptap.sdk.login.TapTapLogin (tap-login, AAR only):
// the sign-in answers at once with a fixed local account.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

public class TapTapLogin {
    public static final String OPEN_ID = "tap_local_openid";

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        // The scopes are ignored; onFail and onCancel never run here.
        callback.onSuccess(new TapTapAccount(OPEN_ID));
    }
}
