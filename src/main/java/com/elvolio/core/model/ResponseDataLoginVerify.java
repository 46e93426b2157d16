/*
 * Login verification response that Gson fills from server JSON; translateJson reshapes it into a
 * JSON string with chosen and renamed keys. The nested QdExtra, with its ProdInfo and
 * RealNameInfo, is serialized again through Gson and embedded as an object. Errors while building
 * are printed, and the partly built object is still returned.
 */
package com.elvolio.core.model;

import android.content.Context;

import com.google.gson.Gson;

import app.sdk.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import orvy.SecretStore;

public class ResponseDataLoginVerify {

    private static final String CLASS_NAME = ResponseDataLoginVerify.class.getSimpleName();

    public String comp_uid;
    public QdExtra qd_extra;

    public String token;
    public int payStatus;
    public int registerStatus;
    public int subscribeStatus;
    public long account_regtime;
    public String currency;
    public long time;
    public int dot_status;
    public int chat_switch;
    public String client_switch;
    public String extra;
    public String adType;
    public int renaming_switch;     //改名开关
    public int holiday;     //休假开关
    public int real_name_switch;    //防沉迷开关

    // 去掉Gson序列化后首尾的引号
    private String getJsonStr(String myStr) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(myStr);
        if (jsonStr.indexOf("\"") == 0) {
            jsonStr = jsonStr.substring(1, jsonStr.length());
        }
        if (jsonStr.lastIndexOf("\"") == jsonStr.length() - 1) {
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
        }
        return jsonStr;
    }

    public String translateJson(Context context) {
        JSONObject endJson = new JSONObject();
        try {
            endJson.put("comp_uid", comp_uid);
            // uid and qd_extra are added only when the response had qd_extra; if toJson yields
            // null, JSONObject.put with a null value leaves that key out.
            if (qd_extra != null) {
                endJson.put("uid", qd_extra.uid);
                endJson.put("qd_extra", qd_extra.toJson());
            }
            endJson.put("token", token);
            endJson.put("account_regtime", account_regtime);
            // Keys mostly match the field names, except time, which is written as login_time.
            endJson.put("login_time", time);
            endJson.put("payStatus", payStatus);
            endJson.put("registerStatus", registerStatus);
            endJson.put("subscribeStatus", subscribeStatus);
            endJson.put("currency", currency);
            endJson.put("dot_status", dot_status);
            Logger2.logInfo(CLASS_NAME, "client_switch: " + client_switch);
            Logger2.logInfo(CLASS_NAME, "getJsonStr(client_switch): " + getJsonStr(client_switch));
            // client_switch must be JSON object text; any other value is left out.
            try {
                // Catching here keeps a bad or null client_switch from stopping the outer block,
                // so the keys after it are still added.
                endJson.put("client_switch", new JSONObject(client_switch));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            endJson.put("chat_switch", chat_switch);
            endJson.put("renaming_switch", renaming_switch);
            endJson.put("holiday", holiday);
            endJson.put("real_name_switch", real_name_switch);
            // This value does not come from the response; it is read from SecretStore each time
            // translateJson runs.
            endJson.put("yxdcoin_switch", SecretStore.getSecret());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return endJson.toString();
    }

    public class QdExtra {

        public int status;
        public String uid;
        public String message;
        public ProdInfo prodInfo;
        public RealNameInfo realNameInfo;

        /**
         * Goes through Gson text so the nested ProdInfo and RealNameInfo become nested
         * JSONObjects; returns null if that text cannot be parsed.
         */
        public JSONObject toJson() {
            Gson gson = new Gson();
            String str = gson.toJson(this);
            try {
                JSONObject json = new JSONObject(str);
                return json;
            } catch (JSONException e) {
                return null;
            }
        }
    }

    public class ProdInfo {
        public long amount;
        public String currency;
        public String image;
    }

    public class QdExtraData {
        public String birthday;
        public String nick_name;
        public String uid;
        public String real_name_status;
    }

    public class RealNameInfo {
        public String real_name_status;
        public String nick_name;
        public String uid;
        public String birthday;
        public int state;
        public long loginTime;
        public long onlineTime;
        public long rechargeMonth;
    }
}
