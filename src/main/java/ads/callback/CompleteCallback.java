/*
 * Listener with one no-argument method signalling that an operation finished.
 */
package ads.callback;

public interface CompleteCallback {
    void onComplete();
}
