/*
 * Starts the LoadingActivty payment screen for one order, passing the stored user id and the order
 * fields as intent extras. The constructor stores everything and launches at once. The listener is
 * handed over through a static setter on LoadingActivty, not through the intent.
 */
package ptdo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalnezo.gp.SdkTool.LoadingActivty;

import app.util.LogUtils;
import evtanex.WebPayListener;

/**
 * WebPay 支付启动器，基于现有 LoadingActivty 进行封装。
 */
public class WebPayLauncher {
    public String cText;
    public String serverId;
    public String roleId;
    public String cpOrderId;
    public String sku;

    private Activity activity;
    private WebPayListener listener;

    private SharedPreferences prefs;
    private String userId;

    public WebPayLauncher(Activity act, String serverId, String roleId,
                          String cpOrderId, String sku, String cText,
                          WebPayListener listener) {
        this.listener = listener;
        this.activity = act;
        // With a null listener the constructor returns before reading preferences or copying the
        // order fields. In that case launch() is never called and those fields stay null.
        if (listener == null) {
            LogUtils.logDebug("mOnWebPayListener 监听失败");
            return;
        }
        prefs = act.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        userId = prefs.getString("paysdkUid", "");

        this.serverId = serverId;
        this.roleId = roleId;
        this.cpOrderId = cpOrderId;
        this.sku = sku;
        this.cText = cText;
        launch();
    }

    public void launch() {
        // Set before the activity is started, so the listener is registered ahead of it.
        LoadingActivty.setPayListener(listener);
        Intent intent = new Intent(activity, LoadingActivty.class);
        intent.putExtra("userId", userId);
        intent.putExtra("serverId", serverId);
        intent.putExtra("roleId", roleId);
        intent.putExtra("cpOrderId", cpOrderId);
        intent.putExtra("cText", cText);
        // This key is "Sku" with a capital S, unlike the other extras, so the receiving side must
        // read it by that exact name.
        intent.putExtra("Sku", sku);
        activity.startActivity(intent);
    }
}
