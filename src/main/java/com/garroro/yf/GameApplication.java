/*
 * Hands the app to GameSdk in two stages and, on Android 9 and later, gives WebView a separate
 * data directory in every process except the main one.
 */
package com.garroro.yf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import game.GameSdk;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GameSdk.getInstance().attach(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdk.getInstance().init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                // Android 9 forbids processes from sharing one WebView data directory, so each
                // secondary process gets its own suffix, named after the process.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
