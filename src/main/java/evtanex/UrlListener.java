/*
 * Callback that receives a single URL string.
 */
package evtanex;

/**
 * Interface to listen for URL string result.
 */
public interface UrlListener {
    void onUrl(String url);

}
