/*
 * Subclasses supply onPayInfoReceived; requestPayInfo submits the order and routes the server
 * answer either to that method or to a pay failure.
 */
package request;

import android.app.Activity;

import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.RequestDataOrderBase;
import com.elvolio.core.model.ResponseDataOrderBase;
import com.elvolio.core.model.ResponseResult;

import app.logging.ServerApi;
import app.sdk.Logger2;
import app.sdk2.SdkManager;
import sdk.ResultCallback;

/**
 * Posts the order to the login-server. The order answer goes to onPayInfoReceived on the main
 * thread; a refused or failed order is reported as a pay failure through SdkManager.
 */
public abstract class ChannelPayInfoRequest {

    private static final String TAG = "hvgoar";

    /**
     * Receives data only from answers with code 0, and is never called with null.
     */
    public abstract void onPayInfoReceived(ResponseDataOrderBase responseData);

    public void requestPayInfo(Activity activity, RequestDataOrderBase requestData, PayParam param) {
        // param is only written to the log here; the order that is sent is requestData.
        Logger2.logInfo(TAG, "requestPayInfo: " + param);
        ServerApi.submitOrder(activity, requestData, new ResultCallback<ResponseDataOrderBase>() {
            @Override
            public void onSuccess(ResponseResult<ResponseDataOrderBase> responseResult) {
                // A nonzero code or missing data counts as a refusal, and the server's msg is
                // passed on as the failure text.
                if (responseResult.code != 0 || responseResult.data == null) {
                    SdkManager.getInstance().onPayFail(null, responseResult.msg);
                    return;
                }
                onPayInfoReceived(responseResult.data);
            }

            @Override
            public void onError(Throwable throwable) {
                // getMessage may be null, and it is passed on unchanged.
                SdkManager.getInstance().onPayFail(null, throwable.getMessage());
            }
        });
    }
}
