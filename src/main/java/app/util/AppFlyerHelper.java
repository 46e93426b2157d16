/*
 * Lazily created singleton that keeps the last Activity it was given in a static field.
 * getInstance(Activity) stores the activity on every call, even when the instance already exists,
 * and creates the instance on first use under a class lock. The no-argument getInstance reuses the
 * stored activity, which is null if none was ever passed. login only logs the event name.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerHelper {
    private static AppFlyerHelper instance = null;
    private static Activity appActivity = null;
    public static AppFlyerHelper getInstance(){
        if(instance == null){
            synchronized (AppFlyerHelper.class){
                if (instance == null){
                    getInstance(appActivity);
                }
            }
        }
        return instance;
    }
    public static AppFlyerHelper getInstance(Activity app) {
        appActivity = app;
        if(instance == null){
            synchronized (AppFlyerHelper.class){
                if (instance == null){
                    instance = new AppFlyerHelper(app);
                }
            }
        }
        return instance;
    }


    public AppFlyerHelper(Activity app){
        appActivity = app;
    }

    public  void login(Context context, String eventName, String value){
        Map<String, Object> params = new HashMap<>();

        LogUtils.logErrorPlain("appflyer登录name="+eventName);
    }
}
