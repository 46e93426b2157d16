/*
 * Plain mutable holder for one pay request's product, price and role fields, with a toString that
 * prints every field for logging.
 */
package com.elvolio.core.model;

/**
 * Pay request from the game. type holds decimal int text; amount is compared with the recharge
 * proto prices.
 */
public class PayParam {
    public String productId;
    public String productName;
    public String type;
    /**
     * Stays 0 when the pay JSON has no amount, because GameSdk.callPay reads it with optInt.
     */
    public int amount;
    public String currency;
    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String extra;

    @Override
    public String toString() {
        return "PayParam{productId=" + productId + ", productName=" + productName + ", type=" + type
                + ", amount=" + amount + ", currency=" + currency + ", serverId=" + serverId
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", extra=" + extra + "}";
    }
}
