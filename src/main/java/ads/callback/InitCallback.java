/*
 * Listener for SDK start-up outcomes: success, a failure message, or close.
 */
package ads.callback;

public interface InitCallback {
    void onInitSuccess();
    void onClose();
    void onInitFailed(String message);
}
