/*
 * Callback with a no-argument success method and an error method.
 */
package evtanex;

/**
 * Interface to listen for success or error results.
 */
public interface ResultListener {
    void success();

    void onError();
}
