/*
 * Process-wide static state: a string key/value map, an initialisation flag and three JSON objects
 * that start as null.
 */
package config;

import java.util.HashMap;

import org.json.JSONObject;

public class AppCache {

    public static HashMap<String, String> cache = new HashMap<>();
    public static boolean initialized;

    public static JSONObject orders = null;

    public static JSONObject stpPIdMap = null;

    public static JSONObject userInfo = null;

}
