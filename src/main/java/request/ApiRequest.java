/*
 * Each send starts its own thread that posts the body, turns a null or empty answer into an
 * IOException, and parses the JSON with the shared Gson into a ResponseResult whose data has type
 * dataClass. The callback's onSuccess or onError then runs on the main thread.
 */
package request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvolio.core.model.RequestDataBase;
import com.elvolio.core.model.ResponseResult;
import com.elvolio.core.util.gson.GsonFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import app.sdk.Logger2;
import http.HttpPoster;
import sdk.ResultCallback;

/**
 * One login-server call: the signed body is posted through HttpPoster on a worker thread, the
 * answer is parsed as ResponseResult&lt;T&gt; and handed to the callback on the main thread.
 */
public class ApiRequest<T> {

    private static final String TAG = "hvgoar";

    /**
     * Called only on the main thread, never from the worker.
     */
    private final ResultCallback<T> callback;
    /**
     * Runtime class of T, needed because T is erased and Gson must know what to build for the data
     * field.
     */
    private final Class<T> dataClass;

    public ApiRequest(Context context, ResultCallback<T> callback, Class<T> dataClass) {
        this.callback = callback;
        this.dataClass = dataClass;
    }

    /**
     * tryCount is the number of attempts HttpPoster makes; no answer after them is an error.
     */
    public void send(final String url, final RequestDataBase data, final int tryCount) {
        // Built before the thread starts and bound to the main looper, not to the calling thread's
        // looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpPoster.postWithRetry(url, data.getRequest(), tryCount, 0);
                    if (TextUtils.isEmpty(result)) {
                        throw new IOException("no answer from " + url);
                    }
                    // TypeToken.getParameterized builds the type ResponseResult<dataClass>, so
                    // Gson fills data with that class.
                    Type type = TypeToken.getParameterized(ResponseResult.class, dataClass).getType();
                    final ResponseResult<T> response = GsonFactory.getSingletonGson().fromJson(result, type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    Logger2.logError(TAG, "request failed: " + url + " " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
