package orvy;

import android.text.TextUtils;

import app.sdk2.SdkManager;
import app.sdk.Logger2;

public class UrlConfig {

    public static final String defaultUrl = null;

    private static final String tag = "norrilio";


    /**
     * Appends to the login server base. For example, core URL "x/" gives
     * "x/login-server/pay/order/".
     */
    public static String getPayOrderUrl() {
        return getLoginServerUrl() + "pay/order/";
    }


    /**
     * @return 主服务的地址
     */
    public static String getCoreUrl() {
        // Comes from the login host override or the config's core_url, and is null (defaultUrl)
        // when neither is set.
        String testUrl = SdkManager.getInstance().getLoginHost();
        if (!TextUtils.isEmpty(testUrl)) {
            Logger2.logInfo(tag, "配置不空url：" + testUrl);
            return testUrl;
        }
        Logger2.logInfo(tag, "core_url 配置空,检查appinfo.properties配置文件是否有core_url参数");
        return defaultUrl;
    }

    /**
     * 登录请求的地址
     */
    public static String getLoginUrl() {
        return getLoginServerUrl() + "login/";
    }


    /**
     * 登录服务器的地址
     */
    public static String getLoginServerUrl() {
        return getCoreUrl() + "login-server/";
    }
}
