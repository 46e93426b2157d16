/*
 * The contract that reports init, login, pay and logout outcomes back to the activity that
 * registered it.
 */
package callback;

/**
 * SDK listener of MainActivity. Codes: 16 init ok, 17 init failed, 18 login ok (data goes to
 * login2Game), 19 login failed and retryable.
 */
public interface SdkListener {
    void onPayResult(int code);

    void onPayData(String js);

    void onLoginResult(int code, String data);

    void onInitResult(int code, String data);

    void onLogout();
}
