package privacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.util.LogUtils;
import app.util.SdkConfig;

/**
 * Payment state for one activity. Saved uid, role, server, charge text and order id are loaded
 * from the "LoginCount" preferences at creation.
 */
public class PaySession {

    // Status, set to 1 on creation
    private int status;

    // Current context
    private Context context;

    // Current activity
    private Activity activity;

    // Channel identifier
    private String channelId;

    // User ID
    private String uid;
    // SKU identifier for purchase
    private String skuId;

    // Role identifier
    private String roleId;

    // Additional data for transaction
    private String extraData;

    private String[] resultBuffer = new String[1];

    // Product information
    private String productName = "";
    private String productDesc = "";
    private String payAmount = "";
    private String notifyUrl = "";
    private String signature = "";

    // Payment currency
    private String currency;

    // Role information
    private String payRoleId;

    // Server identifier
    private String serverId;

    // Charge description
    private String chargeText;

    private String orderId;

    // Debug mode flag
    private boolean debugMode = false;

    /**
     * Initialize payment session
     * @param activity Current activity
     */
    public PaySession(Activity activity) {
        LogUtils.logDebug("iiugpay-iigampay==初始化BEGIN");
        this.context = activity;
        this.status = 1;
        // Each value read here falls back to "" when its key was never written.
        SharedPreferences sharedPref = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        uid = sharedPref.getString("paysdkUid", "");
        payRoleId = sharedPref.getString("payroleId", "");
        serverId = sharedPref.getString("serverId", "");
        this.chargeText = sharedPref.getString("cText", "");
        this.orderId = sharedPref.getString("coOrderId", "");
        initialize(activity);
        LogUtils.logDebug("iiugpay-iigampay==初始化END");
    }

    /**
     * Reset the counter
     */
    public void resetCounter() {
        // Resets a counter on the shared SdkConfig singleton, affecting every holder of it, not
        // just this session.
        SdkConfig.getInstance().counter = 0;
    }

    public void initialize(Activity requestActivity) {
    }

    /**
     * Process billing in the current activity (for local products without server request)
     * @param activity Current activity
     * @param serverID Server ID
     * @param roleID Role ID
     * @param cText Charge description
     */
    public void taoptyg(Activity activity, String serverID, String roleID, String cText) {
        LogUtils.logInfo("sku: " + this.skuId);
        roleId = roleID;
        extraData = cText;
        channelId = SdkConfig.getInstance().channelId;
        // The currency is fixed to "USD" regardless of the arguments.
        currency = "USD";

        this.serverId = serverID;
        this.activity = activity;

        if (debugMode) {
            LogUtils.logInfo("调用查询方法");
        }

        // The role and server are saved under "payroleId" and "serverId", the keys the constructor reads back.
        SharedPreferences sharedPref = activity.getSharedPreferences("LoginCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("payroleId", roleID);
        editor.putString("serverId", serverID);
        LogUtils.logDebug("保存角色roleid，roleid=" + roleID);
        LogUtils.logDebug("保存角色serverId，serverId=" + serverID);
        // commit writes synchronously, so the values are on disk before this method continues.
        editor.commit();

        LogUtils.logDebug("iiugamepay-选择角色==检查订单前");

        LogUtils.logDebug("iiugamepay-选择角色==检查订单后");

    }

}
