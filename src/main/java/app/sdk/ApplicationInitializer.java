/*
 * Builds the list of ApplicationProxy objects from manifest meta-data and then calls
 * onProxyAttachBaseContext on each. Every meta-data key containing "_sdk_application" is read as a
 * class name and created through AppUtils.instantiateByName, and failed creations are skipped. The
 * caller's list must be mutable and receives the new objects.
 */
package app.sdk;

import android.content.Context;
import android.os.BaseBundle;

import java.util.List;

import sdk.ApplicationProxy;

/**
 * 用来回调 ApplicationProxy 接口
 */
public class ApplicationInitializer {

    private static final String tag = "tygpea";

    /**
     * 初始化各Application
     */
    public static void initApplications(Context context, List<ApplicationProxy> applications) {
        Logger2.logInfo(tag, "初始化ApplicationListeners:");

        BaseBundle metaData = MetaDataProvider.getInstance().getMetaData(context);
        if (metaData != null && metaData.size() > 0) {
            for (String key : metaData.keySet()) {
                Logger2.logInfo(tag, "Application key:" + key);
                if (key.contains("_sdk_application")) {
                    ApplicationProxy application = AppUtils.instantiateByName(
                            (String) metaData.get(key));
                    if (application != null) {
                        applications.add(application);
                    }
                }
            }
        }

        // 调用生命周期方法
        for (ApplicationProxy application : applications) {
            // Runs on every entry of the list, including any the caller put there before this
            // call.
            application.onProxyAttachBaseContext(context);
        }
    }
}
