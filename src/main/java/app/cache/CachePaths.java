/*
 * Gives the directory where cache files are kept as an absolute path string. It prefers the app's
 * external cache and falls back to internal storage.
 */
package app.cache;

import android.content.Context;

public class CachePaths {

    /**
     * <p>Returns the external cache path, or the internal cache path when no external cache
     * is available.</p>
     *
     * @return The cache path
     */
    public static String getCachePath(Context context) {
        return (context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir())
                .getAbsolutePath();
    }
}
