/*
 * Holds the shared URL, parameters, headers, tag and id for request builders; setters return the
 * concrete builder type for chaining.
 */
package request;

import java.util.Map;

public abstract class RequestBuilder<T extends RequestBuilder> {
    // 请求地址
    protected String url;
    // 请求参数
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Object tag;
    protected int id;

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

}
