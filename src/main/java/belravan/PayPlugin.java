/*
 * A singleton that forwards payment calls to a PaymentService and passes results back to the game
 * through a stored PayCallback. init looks the service up through PluginManager and must run
 * before preLoadProduct or pay; until then both only log and return. The class also holds product,
 * order and currency data that other code sets and later reads back through the getters.
 * payWithCallback stores the callback and then starts pay, and onPaySuccess and onPayFail later
 * deliver the result through that same callback.
 */
package belravan;

import static app.sdk.Logger2.logInfo;

import android.app.Activity;

import com.elvolio.core.model.PayParam;
import com.elvolio.core.model.PayResult;

import ads.callback.PayCallback;
import app.sdk2.SdkManager;
import sdk.PaymentService;
import app.sdk.AppUtils;
import support.PluginManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PayPlugin {
    private static final String TAG = "yyv";
    private static PayPlugin instance = null;

    /**
     * Null until init runs, and stays null if the lookup finds nothing; every forwarding path
     * checks it through isPluginMissing.
     */
    private PaymentService payPlugin;
    private HashMap<String, Integer> rechargeProto; // 充值产品信息
    private JSONObject orders;
    private String currency; // 线上价格单位
    private HashMap<String, Integer> productInfoCn; // 国服产品信息及金额
    private JSONObject stpProductIdMap;
    /**
     * Holds one callback only. A second payWithCallback replaces the first, so any result that
     * arrives afterwards goes to the newer callback.
     */
    private PayCallback payCallback;


    private PayPlugin() {
    }

    private boolean isPluginMissing() {
        if (payPlugin == null) {
            logInfo(TAG, "payPlugin is null ");
            return true;
        }
        return false;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void init(Activity activity) {
        // May store null. In that case pay and preLoadProduct become logged no-ops instead of
        // failing.
        payPlugin = (PaymentService) PluginManager.getInstance().getPlugin(activity, 2);
    }

    public HashMap<String, Integer> getRechargeProto() {
        return rechargeProto;
    }

    public HashMap<String, Integer> getProductInfoCn() {
        return productInfoCn;
    }

    public JSONObject getOrders() {
        return orders;
    }

    public String getCurrency() {
        return currency;
    }

    public void setStpProductIdMap(JSONObject productIdMap) {
        logInfo(TAG, "setStpPIdMap");
        stpProductIdMap = productIdMap;
    }

    public void setProductInfoCn(HashMap<String, Integer> productCurrencyCn) {
        logInfo(TAG, "setProductInfoCn");
        productInfoCn = productCurrencyCn;
    }

    public void setRechargeProto(HashMap<String, Integer> rechargeProto) {
        logInfo(TAG, "setRechargeProto");
        this.rechargeProto = rechargeProto;
    }

    public void setCurrency(String currencyStr) {
        logInfo(TAG, "setCurrency currency: " + currencyStr);
        currency = currencyStr;
    }

    public void setOrders(JSONObject orders) {
        logInfo(TAG, "setOrders");
        this.orders = orders;
    }

    public void preLoadProduct(final JSONObject productIdMap, final List<String> googData, final List<String> units) {
        logInfo(TAG, "preLoadProduct");
        if (isPluginMissing()) return;

        payPlugin.preLoadProduct(productIdMap, googData, units);
    }

    /**
     * param must be non-null, because productId is read for the log before any check. The
     * duplicate-call check runs on the caller's thread. The plugin check runs inside the posted
     * Runnable, so a missing plugin is only noticed after the work has been dispatched. The catch
     * guards the runOnUiThread call.
     */
    public void pay(final PayParam param) {
        logInfo(TAG, "pay 接口被游戏调用id:" + param.productId);
        if (AppUtils.isDuplicateCall()) {
            logInfo(TAG, "isDoubleClick=true");
            return;
        }
        try {
            SdkManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPluginMissing()) {
                        logInfo(TAG, "请检查配置");
                        return;
                    }
                    payPlugin.pay(param);
                }
            });
        } catch (Exception e) {
            logInfo(TAG, "支付异常：" + e);
        }
    }

    public void payWithCallback(PayParam productInfo, PayCallback callback) {
        // The callback is stored before pay, so it is in place when a result arrives. It is stored
        // even when pay drops the call as a duplicate.
        payCallback = callback;
        pay(productInfo);
    }

    public void onPayFail(String errorCode, String errorMsg) {
        // The callback is not cleared after use, so it stays registered for later results until
        // payWithCallback replaces it.
        if (payCallback != null) {
            payCallback.onFailure(errorCode, errorMsg);
        } else {
            logInfo(TAG, "onPayFailToCp  支付回调对象为空，请检查支付接口");
        }
    }

    public void onPaySuccess(PayResult payResult) {
        if (payCallback != null) {
            payCallback.onPaySuccess(payResult);
        } else {
            logInfo(TAG, "onPaySuccessToCp 支付回调对象为空，请检查支付接口");
        }
    }

}
