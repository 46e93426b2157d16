/*
 * Payment listener that gets a PayResult on success, or a good type and server return code on
 * failure.
 */
package ads.callback;

import com.elvolio.core.model.PayResult;

public interface PayCallback {
    void onPaySuccess(final PayResult result);

    void onFailure(String goodType, String serverReturnCode);
}
