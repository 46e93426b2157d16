// Stand-in for the okhttputils library (com.zhy:okhttputils, its OkHttpUtils entry class), which is
// not served here: a small replacement on okhttp3 with only the members the app calls.
package http;

import request.GetRequestBuilder;
import request.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }
}
