/*
 * Writes log lines under one fixed tag, only when a file named gameLog exists in external storage,
 * checked once when the class loads.
 */
package app.sdk;

import android.util.Log;

public class Logger2 {

    private static String tag = "GW-CSJS-CORE";

    public static boolean gameLogEnabled = AssetConfigReader.hasExternalFile("gameLog");

    public static void logInfo(String... strings) {
        log("i", strings);
    }

    private static void log(String type, String... strings) {
        if (!gameLogEnabled || strings.length <= 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        int index = 0;
        // Only the second argument gets ": " before it: logInfo("a", "b", "c") prints "a: bc".
        for (String string : strings) {
            if (++index == 2) {
                stringBuilder.append(": ");
            }
            stringBuilder.append(string);
        }
        if ("e".equals(type)) {
            Log.e(tag, stringBuilder.toString());
        } else {
            Log.i(tag, stringBuilder.toString());
        }

    }

    public static void logError(String... strings) {
        log("e", strings);
    }
}
