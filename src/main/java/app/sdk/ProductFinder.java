/*
 * Looks up the product id whose price equals a payment amount, in one of two maps from PayPlugin
 * chosen by the payment currency.
 */
package app.sdk;

import belravan.PayPlugin;

import com.elvolio.core.model.PayParam;

import java.util.HashMap;
import java.util.Set;

/**
 * 根据PayParam寻找商品信息类
 */
public class ProductFinder {

    private static final String tag = "norrilio";

    /**
     * 返回商品id
     */
    public static String findProductId(PayParam payParam) {
        HashMap<String, Integer> productMap = PayPlugin.getInstance().getRechargeProto();
        if ("GWC".equals(payParam.currency)) {
            productMap = PayPlugin.getInstance().getProductInfoCn();
        }

        if (productMap == null) {
            Logger2.logError(tag, "productInfo 为空，请检查js的 sendRechargeProto 接口");
            // An empty string means no map was available; the null at the end means a map with no
            // matching product.
            return "";
        }
        Set<String> keySet = productMap.keySet();
        for (String key : keySet) {
            int value = productMap.get(key); // check the price
            if (payParam.amount != value) {
                continue;
            }
            // Keys must parse as integers or NumberFormatException is thrown. With amount 6, an
            // entry "1101" → 6 returns "1101" while "2001" → 6 is skipped; with several matches,
            // HashMap iteration order decides which key wins.
            if (Integer.valueOf(key) >= 1101 && Integer.valueOf(key) < 1200) {
                return key;
            }
        }
        return null;
    }
}
