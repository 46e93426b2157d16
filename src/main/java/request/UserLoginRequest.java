/*
 * login sends the channel's login data to ServerApi.loginVerify and branches on the answer. Every
 * failure, whether a refusal or a transport error, goes through onFail, so the game and the
 * listener always get a message text.
 */
package request;

import android.app.Activity;
import android.text.TextUtils;

import com.elvolio.core.model.RequestDataLoginBase;
import com.elvolio.core.model.ResponseDataLoginVerify;
import com.elvolio.core.model.ResponseResult;

import app.logging.ServerApi;
import app.sdk.Logger2;
import app.sdk.PrefsStore;
import app.sdk2.SdkManager;
import belravan.UserCenterPlugin;
import sdk.LoginChannelListener;
import sdk.ResultCallback;

/**
 * Verifies a channel login with the login-server. A verified login stores comp_uid and reaches the
 * game through UserCenterPlugin.onLoginSuccess; a refused or failed one reports code 19 through
 * SdkManager. The listener, when set, hears the same result.
 */
public class UserLoginRequest {

    private static final String TAG = "hvgoar";

    /**
     * Optional: it may never be set or may be null, and each use checks it.
     */
    private LoginChannelListener listener;

    public void setListener(LoginChannelListener listener) {
        this.listener = listener;
    }

    public void login(final Activity activity, RequestDataLoginBase requestData, String channelCode) {
        // channelCode appears only in this log line.
        Logger2.logInfo(TAG, "login verify, channel: " + channelCode);
        ServerApi.loginVerify(activity, requestData, new ResultCallback<ResponseDataLoginVerify>() {
            @Override
            public void onSuccess(ResponseResult<ResponseDataLoginVerify> responseResult) {
                if (responseResult.code != 0 || responseResult.data == null) {
                    onFail(responseResult.msg);
                    return;
                }
                ResponseDataLoginVerify verifyData = responseResult.data;
                // comp_uid is stored before the game hears of the login, so it is already saved
                // when onLoginSuccess runs.
                PrefsStore.setCompUid(activity, verifyData.comp_uid);
                // translateJson needs the activity, and its result is what the game plugin
                // receives.
                UserCenterPlugin.getInstance().onLoginSuccess(verifyData.translateJson(activity));
                if (listener != null) {
                    listener.onLoginChannelSuccess(verifyData);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // getMessage may be null; onFail then substitutes the default text.
                onFail(throwable.getMessage());
            }
        });
    }

    /**
     * Fills in a default text for a null or empty msg, then reports code 19 to SdkManager before
     * telling the listener.
     */
    private void onFail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "登录失败";
        }
        SdkManager.getInstance().onLoginFail(19, msg);
        if (listener != null) {
            listener.onLoginChannelFail(msg);
        }
    }
}
