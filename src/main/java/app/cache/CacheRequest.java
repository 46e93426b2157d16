/*
 * Holds one pending download: its source URL and target file path.
 */
package app.cache;

public class CacheRequest {
    public String url;
    public String filePath;

    public CacheRequest() {
    }
}
