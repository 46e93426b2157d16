/*
 * Holds the part of a pay request that is echoed back after payment. getPayResult copies six
 * fields and leaves out productName, type, roleName and roleLevel.
 */
package com.elvolio.core.model;

/**
 * Result of a paid order, copied from the PayParam that started it.
 */
public class PayResult {
    public String productId;
    public int amount;
    public String currency;
    public String serverId;
    public String roleId;
    public String extra;

    /**
     * payParam must not be null; no field is checked, so null strings are copied as null.
     */
    public static PayResult getPayResult(PayParam payParam) {
        PayResult result = new PayResult();
        result.productId = payParam.productId;
        result.amount = payParam.amount;
        result.currency = payParam.currency;
        result.serverId = payParam.serverId;
        result.roleId = payParam.roleId;
        result.extra = payParam.extra;
        return result;
    }

    @Override
    public String toString() {
        return "PayResult{productId=" + productId + ", amount=" + amount + ", currency=" + currency
                + ", serverId=" + serverId + ", roleId=" + roleId + ", extra=" + extra + "}";
    }
}
