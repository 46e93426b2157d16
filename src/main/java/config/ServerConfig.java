/*
 * Builds server URLs from the core_url entry in AppCache.cache, logging whether it was found and
 * falling back to an unset default otherwise.
 */
package config;

import android.text.TextUtils;

import app.sdk.Logger2;

/**
 * 服务端相关配置
 */
public class ServerConfig {
    private static final String TAG = "hvgoar";

    public static String secondUrl;
    /**
     * Computed once when the class loads, so core_url must already be in AppCache.cache before
     * ServerConfig is first touched.
     */
    public static String loginServerUrl = ServerConfig.getCoreUrl() + "login-server/";

    //审核接口地址
    public static String auditUrl = loginServerUrl + "audit";


    //----------------------------------------------- 服务器配置项开始 -----------------------------------------------

    private static final String defaultCoreUrl = null;

    public static String getCoreUrl() {
        String coreUrl = AppCache.cache.get("core_url");
        if (!TextUtils.isEmpty(coreUrl)) {
            Logger2.logInfo(TAG, "配置不空url：" + coreUrl);
            return coreUrl;
        } else {
            Logger2.logInfo(TAG, "core_url 配置空,检查appinfo.properties配置文件是否有core_url参数");
            return defaultCoreUrl;
        }
    }

}
