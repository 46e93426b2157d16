package sdk;

import com.elvolio.core.model.PayParam;

import java.util.List;

import org.json.JSONObject;

/**
 * <p> Convenient access to Payment Sdk </p>
 *
 */
public interface PaymentService {
    /**
     * 预加载商品列表
     *
     * @param params produce extra param
     * @param siteIds site id list
     * @param types   type list
     */
    public void preLoadProduct(JSONObject params, List<String> siteIds,
                               List<String> types);

    /**
     * pay entrance
     */
    public void pay(PayParam value);

}
