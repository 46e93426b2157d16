/*
 * Reads and writes two string keys through PrefsStore: the cached js version, which is empty when
 * none was saved, and a copied flag stored as the text "true".
 */
package app.jscode;

import android.content.Context;

import app.sdk.PrefsStore;

/**
 * Prefs of the js code update: the js version in the cache and whether the bundled code was copied.
 */
public class JsVersionPrefs {

    public static String getOldJsVersion(Context context) {
        return PrefsStore.getStringValue(context, "jsVersion", "");
    }

    public static void saveJsVersion(Context context, String jsVersion) {
        PrefsStore.putString(context, "jsVersion", jsVersion);
    }

    public static boolean isAssetCopied(Context context) {
        return "true".equals(PrefsStore.getStringValue(context, "assetCopied", ""));
    }

    public static void setAssetCopied(Context context, boolean copied) {
        // Clearing writes an empty string rather than removing the key, and isAssetCopied reads
        // both as false.
        PrefsStore.putString(context, "assetCopied", copied ? "true" : "");
    }
}
