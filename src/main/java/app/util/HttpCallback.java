/*
 * Result interface for HttpUtil requests: the response body on success, or the call and exception
 * on failure, each with the request id passed as code.
 */
package app.util;

import okhttp3.Call;

/**
 * 网络请求接口
 */
public interface HttpCallback {
    void onSuccess(String msg, int code);
    void onFailure(Call call, Exception e, int code);
}
