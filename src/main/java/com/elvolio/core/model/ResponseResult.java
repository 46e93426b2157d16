/*
 * Generic holder whose data field type is chosen by the caller.
 */
package com.elvolio.core.model;

/**
 * Login-server answer envelope: {"code":0,"msg":"","data":{...}}; code 0 is success.
 */
public class ResponseResult<T> {
    public int code;
    public String msg;
    public T data;
}
