/*
 * Keeps one process-wide PrefsHelper over the "csjs3_sp" file and offers string reads and writes
 * plus named keys. The helper is created by the first call that passes a non-null context, usually
 * init, and later contexts are ignored. Until then writes return false and reads return the
 * default.
 */
package app.sdk;

import android.content.Context;
import android.text.TextUtils;

public class PrefsStore {

    private static PrefsHelper helper;

    public static boolean putString(Context context, String key, String value) {
        PrefsHelper prefsHelper = getHelper(context);
        return prefsHelper == null ? false : prefsHelper.putString(key, value);
    }

    private static PrefsHelper getHelper(Context context) {
        if (helper == null) {
            if (context == null) {
                return null;
            }
            helper = new PrefsHelper(context, "csjs3_sp");
        }
        return helper;
    }

    public static String getStringValue(Context context, String str, String defaultValue) {
        PrefsHelper helper = getHelper(context);
        if (helper == null) {
            return defaultValue;
        }
        String string = helper.getString(str, defaultValue);
        // An empty stored value counts as missing, so getCompUid returns null both when the key is
        // absent and when it holds "".
        return !TextUtils.isEmpty(string) ? string : defaultValue;
    }

    public static void init(Context context) {
        getHelper(context);
    }

    /**
     * Key of the decrypted zip resources in localRes; empty while none were unpacked.
     */
    public static String getZipKey() {
        // Passes a null context, so this sees stored data only after init or another call has
        // created the helper; before that it returns "".
        return getStringValue(null, "zipKey", "");
    }

    public static boolean setCompUid(Context context, String str) {
        return putString(context, "comp_uid", str);
    }

    public static String getCompUid(Context context) {
        return getStringValue(context, "comp_uid", null);
    }
}
