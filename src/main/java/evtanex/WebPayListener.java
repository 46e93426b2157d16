/*
 * Receives web payment failure or success, each with a fromAdmin flag.
 */
package evtanex;

/**
 * Interface to listen for Web based Pay results.
 */
public interface WebPayListener {
    void onWebPayFailed(Boolean fromAdmin);

    void onWebPaySuccessful(Boolean fromAdmin);
}
