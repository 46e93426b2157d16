/*
 * Listener that gets a status string on success, or an integer code and message on error.
 */
package ads.callback;

public interface StatusCallback {

    void onSuccess(String status);

    void onError(int errorCode, String msg);
}
