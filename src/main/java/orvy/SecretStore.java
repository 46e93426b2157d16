package orvy;

import android.text.TextUtils;

public class SecretStore {

    private static String secret;

    private static String bodyKey;



    public static String getSecret() {
        return secret;
    }



    /**
     * Returns null instead of an empty string when no body key is set.
     */
    public static String getBodyKey() {
        if (TextUtils.isEmpty(bodyKey)) {
            return null;
        }
        return bodyKey;
    }

}
