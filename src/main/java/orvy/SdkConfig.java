/*
 * String-to-string map of SDK settings with getters for known keys; reading a key that was never
 * stored gives "" rather than null.
 */
package orvy;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to store configuration data.
 */
public class SdkConfig {

    private Map<String, String> entries = new HashMap<>();

    public SdkConfig() {

    }

    /**
     * Copies every entry of the given map through put; a null map yields an empty config.
     */
    public SdkConfig(Map<String, String> map) {
        this();
        if (map != null) {
            for (String key : map.keySet()) {
                this.put(key, map.get(key));
            }
        }
    }

    public void put(String key, String value) {
        entries.put(key, value);
    }

    /**
     * containsKey separates an absent key, which gives "", from a stored value, which is returned
     * as is.
     */
    public String get(String key) {
        if (entries.containsKey(key)) {
            return entries.get(key);
        }
        return "";
    }


    public String getGwSecret() {
        return get("gwSecret");
    }

    public String getSubPkgId() {
        return get("sub_pkg_id");
    }


    public String getCoreUrl() {
        return get("core_url");
    }


    /**
     * Writes one key=value line per entry, each ending in a newline, in HashMap iteration order,
     * which is unspecified.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (String key : entries.keySet()) {
            builder.append(key).append("=").append(entries.get(key));
            builder.append("\n");
        }

        return builder.toString();
    }

    public String getPackageId() {
        return get("package_id");
    }
    public String getHBodyKey() {
        return get("HBodyKey");
    }
}
