/*
 * Exposes the methods the page calls as native.<name>. Most of them log and pass the callback name
 * and param to the Handler from setHandler. They send a Bundle under "callback" and "params", and
 * each method uses a fixed message code in what. JavaScript calls arrive on a WebView background
 * thread, so the Handler moves the work onto its own looper. The receiver must match on the same
 * codes, and nothing is returned to JavaScript except curLanguage's value.
 */
package norrilio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import app.sdk.Logger2;
import app.jscode.SdkUtils;

public class JsBridge {
    private static final String TAG = "norrilio";
    /**
     * Shared with GameWebView through its setHandler.
     */
    private Handler handler = null;
    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    /**
     * Messages are dropped without notice while no handler is set. Message.obtain reuses pooled
     * messages, and msgId is the only thing that tells the receiver which call arrived.
     */
    private void sendToHandler(String callback, String param, int msgId) {
        if (handler == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("callback", callback);
        bundle.putString("params", param);

        Message message = Message.obtain();
        message.what = msgId;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void gameDebugLog(String callback, String param) {
        Logger2.logInfo(TAG, "gameDebugLog 游戏输出日志info： " + param);
    }

    @JavascriptInterface
    public void login(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android login params:" + param);
        // Each method's code is fixed, for example login sends 2 and logout sends 3. Changing a
        // code requires the same change in the receiver.
        sendToHandler(callback, param, 2);
    }

    @JavascriptInterface
    public void logout(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android SdkLogout");
        sendToHandler(callback, param, 3);
    }

    @JavascriptInterface
    public void switchAccount(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android switchAccount");
        sendToHandler(callback, param, 4);
    }

    @JavascriptInterface
    public void deleteAccount(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android deleteAccount info:" + param);
        sendToHandler(callback, param, 5);
    }

    @JavascriptInterface
    public void appInfo(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android appInfo params:" + param);
        sendToHandler(callback, param, 8);
    }

    @JavascriptInterface
    public void pay(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android pay:" + param);
        sendToHandler(callback, param, 6);
    }

    @JavascriptInterface
    public void prepay(String callback, String param) {
        // Only logs; nothing is forwarded.
        Logger2.logInfo(TAG, "--on Android prepay:" + param);
    }

    @JavascriptInterface
    public void splashFinish(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android splashFinish ");
        sendToHandler(callback, param, 7);
    }

    @JavascriptInterface
    public void codeCfg(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android codeCfg:" + param);
        sendToHandler(callback, param, 12);
    }

    @JavascriptInterface
    public void clearLResCache(String callback) {
        Logger2.logInfo(TAG, "--on Android clearLResCache ");
        // Single-argument methods like this one send null as "params".
        sendToHandler(callback, null, 11);
    }

    @JavascriptInterface
    public void getClipboardTxt(String callback) {
        Logger2.logInfo(TAG, "--on Android getClipboardTxt ");
        sendToHandler(callback, null, 13);
    }

    @JavascriptInterface
    public void setClipboardTxt(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android setClipboardTxt" + param);
        sendToHandler(callback, param, 14);
    }

    @JavascriptInterface
    public void copyMessage(String callback, String param) {
        Logger2.logInfo(TAG, "copyMessage message： " + param);
        sendToHandler(callback, param, 33);
    }

    @JavascriptInterface
    public void sendEmail(String callback, String param) {
        Message msg = Message.obtain();
        // Forwards with code 32; msg above is not used.
        sendToHandler(callback, param, 32);
    }

    @JavascriptInterface
    public void rechargeCallBack(String callback, String param) {
        Message msg = Message.obtain();
        sendToHandler(callback, param, 31);
    }

    @JavascriptInterface
    public String curLanguage(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android Language:" + param);
        sendToHandler(callback, param, 23);

        return SdkUtils.getLocalLanguage(context);
    }

    @JavascriptInterface
    public void supportwebgl(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android supportwebgl" + param);
        sendToHandler(callback, param, 22);
    }

    @JavascriptInterface
    public void openFBFans(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android areaSelect params:" + param);
        sendToHandler(callback, param, 42);
    }

    @JavascriptInterface
    public void sendRechargeProto(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android sendRechargeProto params:" + param);
        sendToHandler(callback, param, 43);
    }

    @JavascriptInterface
    public void sdkGetChannelList(String callback) {
        Logger2.logInfo(TAG, "--on Android sdkGetChannelList");
        // Sends an empty string, not null, as "params".
        sendToHandler(callback, "", 44);
    }

    @JavascriptInterface
    public void sdkBindAccount(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android sdkBindAccount params:" + param);
        sendToHandler(callback, param, 45);
    }

    @JavascriptInterface
    public void loadSysSubscribe(String callback) {
        Logger2.logInfo(TAG, "--on  loadSysSubscribe ");
        sendToHandler(callback, "", 41);
    }

    @JavascriptInterface
    public void areaSelect(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android areaSelect params:" + param);
        sendToHandler(callback, param, 40);
    }

    @JavascriptInterface
    public void openForum(String callback) {
        Logger2.logInfo(TAG, "--on Android openForum");
        sendToHandler(callback, "", 46);
    }

    @JavascriptInterface
    public void SdkIncentiveAdWatch(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android SdkIncentiveAdWatch");
        sendToHandler(callback, param, 37);
    }

    @JavascriptInterface
    public void SdkAppraiseScore(String callback) {
        Logger2.logInfo(TAG, "--on Android SdkAppraiseScore:");
        sendToHandler(callback, "", 39);
    }

    @JavascriptInterface
    public void closeUserCenter(String callback) {
        Logger2.logInfo(TAG, "--on Android CloseUserCenter");
        Message msg = Message.obtain();
        msg.what = 24;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void preLoadProduct(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android preLoadProduct");
        Message msg = Message.obtain();
        msg.what = 35;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void exitGame(String callback) {
        Logger2.logInfo(TAG, "--on Android exitGame");
        Message msg = Message.obtain();
        msg.what = 25;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getGameVersion(String callback) {
        Logger2.logInfo(TAG, "--on Android getGameVersion");
        sendToHandler(callback, "", 26);
    }

    @JavascriptInterface
    public void shareMessage(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android shareMessage params:" + param);
        sendToHandler(callback, param, 28);
    }

    @JavascriptInterface
    public void openURI(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android openURI params:" + param);
        sendToHandler(callback, param, 27);
    }

    @JavascriptInterface
    public void loadRechargeProto(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android loadRechargeProto params:" + param);
        sendToHandler(callback, param, 29);
    }

    @JavascriptInterface
    public void resBaseUrl(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android resBaseUrl params： " + param);
        sendToHandler(callback, param, 9);
    }

    @JavascriptInterface
    public void md5ResCfg(String callback, String param) {
        // Logs only the length of param, so param must not be null.
        Logger2.logInfo(TAG, "--on Android md5ResCfg params:" + param.length());
        sendToHandler(callback, param, 10);
    }

    @JavascriptInterface
    public void uploadEvent(String callback, String param) {
        Logger2.logInfo(TAG, "--on Android uploadEvent:" + param);
        sendToHandler(callback, param, 15);
    }

    /**
     * Called by GameWebView.setHandler. Calls arriving before this are dropped by sendToHandler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
