/*
 * Routes Android logging through the enabled flag, which the shown code never changes from true.
 * logErrorPlain logs under "sdk_log"; the other methods use TAG, which ends in a full-width comma.
 */
package app.util;

import android.util.Log;

/**
 * 文件功能: log 输出
 */

public class LogUtils {
    private static boolean enabled = true;
    private static String TAG = "sdk_log，";

    public static void logWarn(String msg){
        if (enabled){
            Log.w(TAG,msg);
        }
    }

    public static void logError(String msg){
        if (enabled){
            Log.e(TAG,msg);
        }
    }

    public static void logInfo(String msg){
        if (enabled){
            Log.i(TAG,msg);
        }
    }

    public static void logErrorPlain(String msg){
        if (enabled){
            Log.e("sdk_log",msg);
        }
    }

    public static void logDebug(String msg){
        if (enabled){
            Log.d(TAG,msg);
        }
    }
}
