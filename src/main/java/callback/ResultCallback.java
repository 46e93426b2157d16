/*
 * Gives empty bodies for PayCallback's onPaySuccess and onFailure, so a subclass overrides only
 * the outcome it cares about.
 */
package callback;

import ads.callback.PayCallback;

import com.elvolio.core.model.PayResult;

/**
 * Pay result hook passed to GameSdk.callPay; it hears the plugin's result before the game
 * does. The bodies are empty, so a caller overrides only what it needs.
 */
public abstract class ResultCallback implements PayCallback {
    @Override
    public void onPaySuccess(PayResult result) {
    }

    @Override
    public void onFailure(String code, String msg) {
    }
}
