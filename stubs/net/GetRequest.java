// Stand-in for the okhttputils library's GetRequest, on okhttp3.
package net;

import java.util.Map;

import okhttp3.Request;

public class GetRequest {
    private final Request.Builder builder = new Request.Builder();
    private final int id;

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        this.id = id;
        builder.url(url).get().tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
    }

    public RequestCall build() {
        return new RequestCall(builder.build(), id);
    }
}
