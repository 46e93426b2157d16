/*
 * Looks up resource ids by name in the app's own package; getIdentifier returns 0 for an unknown
 * name.
 */
package app.sdk;

import android.content.Context;

public class ResourceIds {

    private static final String tag = "hvgoar";

    public static int getStyleId(Context context, String str) {
        return getResourceId(context, "style", str);
    }

    public static int getStringId(Context context, String str) {
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    /**
     * getStringId does not log a missing name, and getString with id 0 throws
     * Resources.NotFoundException.
     */
    public static String getString(Context context, String str) {
        return context.getString(getStringId(context, str));
    }

    public static int getLayoutId(Context context, String str) {
        return getResourceId(context, "layout", str);
    }

    public static int getResourceId(Context context, String str, String str2) {
        int identifier = context.getResources().getIdentifier(str2, str, context.getPackageName());
        // Zero is logged but still returned, so callers must check it before use.
        if (identifier == 0) {
            Logger2.logError(tag, "资源文件读取不到！resourcesName:" + str2);
        }
        return identifier;
    }
}
