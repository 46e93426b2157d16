/*
 * Holder whose single field name, order_id, matches the JSON key it receives.
 */
package com.elvolio.core.model;

/**
 * data of the login-server order answer; only order_id is read.
 */
public class ResponseDataOrderBase {
    public String order_id;
}
