package sdk;

import com.elvolio.core.model.ResponseDataLoginVerify;

/**
 * 渠道登录回调检验回调
 *
 */
public interface LoginChannelListener {
    /**
     * 登录成功
     */
    public void onLoginChannelSuccess(ResponseDataLoginVerify responseDataLoginVerify);

    /**
     * 登录失败
     */
    public void onLoginChannelFail(String msg);
}
