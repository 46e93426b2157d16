/*
 * Callback with one method for failure and one for success.
 */
package evtanex;

/**
 * Interface to listen for boolean results.
 */
public interface StatusCallback {
    void fail();

    void success();
}
