/*
 * Gathers static helpers used across the SDK: reading manifest meta-data, throttling repeated
 * calls through one shared timestamp, building a device identifier, creating ApplicationProxy
 * objects by class name, finding the current process name and showing error toasts. The identifier
 * path tries ANDROID_ID first and only then falls back to a random UUID kept in the same
 * "csjs3_sp" preferences file that PrefsStore uses. isDuplicateCall and clearLastCall share
 * lastCallTime, so clearing lets the next call through at once.
 */
package app.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import android.widget.Toast;
import sdk.ApplicationProxy;

public class AppUtils {

    /**
     * Time in milliseconds of the last call isDuplicateCall accepted; 0 means none yet, and the
     * value is shared by every caller in the process.
     */
    private static long lastCallTime = 0;

    /**
     * Returns null when the package lookup fails, the app has no meta-data, or the key is absent
     * or not a string.
     */
    public static String getMetaData(Context context, String key) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String str = null;
        if (appInfo != null && appInfo.metaData != null) {
            str = appInfo.metaData.getString(key);
        }
        return str;
    }

    public static boolean isDuplicateCall() { // 这里第一次会返回false
        long currentTimeMillis = System.currentTimeMillis();
        long j = currentTimeMillis - lastCallTime;
        // Rejected calls do not move lastCallTime, so the one-second window runs from the last
        // accepted call: accepted at t, then t+500 is rejected and t+1200 is accepted. A gap of 0
        // ms counts as a new call and is accepted.
        if (0 < j && j < 1000) {
            return true;
        }
        lastCallTime = currentTimeMillis;
        return false;
    }

    public static void clearLastCall() {
        lastCallTime = 0;
    }

    public static String getAppIdentifier(Context context) {
        String identity = getAndroidId(context); // 使用android_id作为唯一标识
        if (!TextUtils.isEmpty(identity)) {
            return identity;
        }
        // Reached only when ANDROID_ID is null or empty; the UUID saved in preferences is reused
        // on later calls.
        identity = getOrCreateUuid(context);
        if (identity != null && !identity.isEmpty()) {
            return identity;
        }
        return "";
    }

    public static void sendError(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static ApplicationProxy instantiateByName(String name) {
        if (name == null) {
            return null;
        }

        ApplicationProxy instance = null;
        try {
            // Needs a public no-argument constructor. A class that does not implement
            // ApplicationProxy throws ClassCastException, which is not caught here, while lookup
            // and construction failures give null.
            instance = (ApplicationProxy) Class.forName(name).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null && appProcesses.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                    // Matches this process's own pid, so each process of the app gets its own
                    // name; null is returned if no entry matches or the query throws.
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getOrCreateUuid(Context context) {
        String uuid;
        SharedPreferences prefs = context.getSharedPreferences("csjs3_sp", Context.MODE_PRIVATE);
        // An existing value is returned as stored, even if empty; only a missing key creates and
        // saves a new UUID.
        if (prefs.contains("uuid")) {
            uuid = prefs.getString("uuid", "");
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            uuid = UUID.randomUUID().toString();
            editor.putString("uuid", uuid);
            editor.apply();
            editor.commit();
        }
        return uuid;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static void reportNetError(Context context) {
        AppUtils.sendError(context, ResourceIds.getString(context, "core_net_error"));
    }
}
