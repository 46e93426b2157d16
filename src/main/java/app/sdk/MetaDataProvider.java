/*
 * Lazily creates one shared instance that reads the app's manifest meta-data bundle through
 * PackageManager on each call.
 */
package app.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The application's manifest meta-data as a whole bundle.
 */
public class MetaDataProvider {

    private static MetaDataProvider instance;

    public static MetaDataProvider getInstance() {
        if (instance == null) {
            instance = new MetaDataProvider();
        }
        return instance;
    }

    /**
     * Returns null when the application info cannot be read.
     */
    public Bundle getMetaData(Context context) {
        try {
            // The metaData field is itself null when the manifest declares no meta-data, so
            // callers must handle null on success too.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
