package app.cache;

/**
 * Holds one queued download's target file name and source URL.
 */
public class CacheRequest {
    public String fileName;
    public String fileUrl;

    public CacheRequest() {
    }
}
