/*
 * Builds a GET call by folding the builder's parameters into the URL query before creating a
 * GetRequest.
 */
package request;

import android.net.Uri;

import java.util.Map;

import net.GetRequest;
import net.RequestCall;

public class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
    /**
     * 设置get请求url和参数
     */
    protected String appendParams(String url, Map<String, String> params) {
        // A null URL or null or empty parameters return the URL unchanged; otherwise every pair is
        // added as an encoded query parameter.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            builder.appendQueryParameter(key, params.get(key));
        }
        url = builder.build().toString();
        return url;
    }

    public RequestCall build() {
        if (params != null) {
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers,id).build();
    }

}
