/*
 * Receives a failure message, or the user id, age and verification flag.
 */
package evtanex;

/**
 * Interface to listen for login results.
 */
public interface LoginListener {
    void onLoginFailed(String msg);

    void onLoginSuccessful(String uid, String age, String isVerify);
}
