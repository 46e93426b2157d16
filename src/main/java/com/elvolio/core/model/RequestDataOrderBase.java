/*
 * Order request built from a PayParam. The base constructor fills the shared device and host
 * fields. initParam then copies the product, amount, server and role details and the stored comp
 * uid.
 */
package com.elvolio.core.model;

import android.app.Activity;

import app.sdk.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDataOrderBase extends RequestDataBase {

    public String comp_uid;
    public String product_id;
    public String product_name;
    public String product_type;
    public String amount;
    public String currency;
    public String server_id;
    public String role_id;
    public String role_name;
    public String role_level;
    public String extra_param;

    public RequestDataOrderBase(Activity activity, PayParam param) {
        super(activity);
        initParam(activity, param);
    }

    private void initParam(Activity activity, PayParam param) {
        comp_uid = PrefsStore.getCompUid(activity);
        product_id = param.productId;
        product_name = param.productName;
        product_type = param.type;
        // The amount is turned into text by string concatenation, so every field here serializes
        // as a string.
        amount = param.amount + "";
        currency = param.currency;
        server_id = param.serverId;
        role_id = param.roleId;
        role_name = param.roleName;
        role_level = param.roleLevel;
        // extra_param holds JSON object text whose only key is platform, set to android; a
        // JSONException here is rethrown unchecked.
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            extra_param = json.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
