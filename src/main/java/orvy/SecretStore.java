package orvy;

import android.text.TextUtils;

import app.sdk2.SdkManager;

public class SecretStore {

    private static String secret;

    private static String bodyKey;



    public static String getSecret() {
        return secret;
    }



    /**
     * The HBodyKey SdkManager loaded. Returns null instead of an empty string when none is set.
     */
    public static String getBodyKey() {
        bodyKey = SdkManager.getInstance().getHBodyKey();
        if (TextUtils.isEmpty(bodyKey)) {
            return null;
        }
        return bodyKey;
    }

}
