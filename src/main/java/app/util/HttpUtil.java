/*
 * Thin wrappers over OkHttpUtils for a form POST and a plain GET. They adapt its StringCallback to
 * HttpCallback and forward the request id as the code. POST also logs the URL and every parameter
 * before sending.
 */
package app.util;

import java.util.Map;

import okhttp3.Call;

import http.OkHttpUtils;

import response.StringCallback;

/**
 * 网络请求定义
 */
public class HttpUtil {
	public static void post(String url, Map<String, String> params,  final HttpCallback callback) {
		LogUtils.logErrorPlain("UhttpUtil-->post"+url);
		// params must not be null because it is iterated before the request is built; callback is
		// later called without a null check.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			LogUtils.logErrorPlain("key="+key);
			LogUtils.logErrorPlain("value="+value);

		}
		//创建客户端请求对象
		OkHttpUtils.post().setParams(params).setUrl(url).build().execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				callback.onFailure(call,e,id);
			}

			@Override
			public void onResponse(String s, int id) {
				LogUtils.logErrorPlain("HttpLogresponse:" + s);
				callback.onSuccess(s,id);

			}

		});
	}

	public static void get(String url,  final HttpCallback callback) {
		OkHttpUtils.get().setUrl(url).build().execute(new StringCallback(){

			@Override
			public void onError(Call call, Exception e, int id) {
				callback.onFailure(call,e,id);
			}

			@Override
			public void onResponse(String s, int id) {
				callback.onSuccess(s,id);

			}

		});
	}

}
