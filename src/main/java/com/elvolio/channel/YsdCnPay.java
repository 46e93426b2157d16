/*
 * A PaymentService whose pay calls go to the shared YsdCnSdkWrap singleton; preLoadProduct has an
 * empty body.
 */
package com.elvolio.channel;

import android.app.Activity;

import com.elvolio.core.model.PayParam;

import java.util.List;

import org.json.JSONObject;

import sdk.PaymentService;

public class YsdCnPay implements PaymentService {

    public YsdCnPay(Activity activity) {
    }

    @Override
    public void pay(PayParam payParam) {
        YsdCnSdkWrap.getInstance().pay(payParam);
    }

    @Override
    public void preLoadProduct(JSONObject jsonObject, List<String> list, List<String> list1) {

    }
}
