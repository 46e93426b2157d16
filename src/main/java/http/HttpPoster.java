/*
 * Sends a JSON body by HTTP POST and returns the response text, optionally encrypting the exchange
 * and retrying on failure. When a gateway secret is set, postWithRetry encrypts the body, adds an
 * x-pid header and decrypts a 200 reply with the same secret, while configurePost sets the method,
 * headers and timeouts and then connects. postMapWithRetry turns a string map into a JSON object
 * and feeds its text to postWithRetry. Failures re-enter postWithRetry with one fewer try,
 * encrypting again from the original param each time.
 */
package http;

import android.text.TextUtils;

import app.sdk.CryptoUtil;
import app.sdk.Logger2;
import app.sdk2.SdkManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * https HttpPost通讯类
 */

public class HttpPoster {

    private static final String TAG = "hvgoar";

    /**
     * 发送POST请求
     *
     * @param httpUrl 路径
     * @param param   参数
     * @return 响应内容
     */
    public static String postWithRetry(String httpUrl, String param, int tryCount, int connectionTimeout) {
        if (tryCount < 1) {
            return null;
        }
        // Decremented before the attempt: with tryCount 2, a failing first call leaves 1, the
        // retry leaves 0, and the next recursive call returns null, so the caller gets null after
        // two failed attempts.
        tryCount--;

        //建立连接
        URL url;
        HttpURLConnection conn = null;
        OutputStreamWriter output;
        BufferedReader input = null;
        // Starts empty, so a reply other than 200 or 500 yields an empty string rather than null.
        String result = "";
        // 实际发送的请求体，重试时使用原始参数重新生成
        String body = param;
        Logger2.logInfo(TAG, httpUrl + "  请求内容 request params: " + param);
        // Encryption is decided by whether SdkManager holds a non-empty gateway secret; the same
        // test gates the header and the response decryption below.
        if (isEncryptionEnabled()) {
            //发送post时，对body内容做加密
            body = CryptoUtil.encrypt(SdkManager.getInstance().getGwSecret(), param);
            Logger2.logInfo(TAG, "url: " + httpUrl + "    请求密文内容: " + body);
        }
        try {
            url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            // The header has to be set before configurePost, because that method connects and
            // request properties can no longer be set once connected.
            if (isEncryptionEnabled()) {
                //添加一个header
                conn.setRequestProperty("x-pid", SdkManager.getInstance().getCustomLoginHost());
            }
            //  设置连接参数
            configurePost(conn, connectionTimeout);

            //  提交参数
            output = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
            output.write(body);
            output.flush();
            output.close();
            int code = conn.getResponseCode();
            Logger2.logInfo(TAG, "TryCount:" + tryCount + "https post url:" + httpUrl + ";  responseCode: " + code);

            //读取响应
            if (code == 200) {// 正常响应
                //读取响应
                input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String lines;
                while ((lines = input.readLine()) != null) {
                    // Response lines are concatenated without line breaks before any decryption.
                    result += lines;
                }

                Logger2.logInfo(TAG, httpUrl + ";  code:" + code + "; result = " + result);

                if (isEncryptionEnabled()) {
                    //对响应值进行解密
                    result = CryptoUtil.decrypt(SdkManager.getInstance().getGwSecret(), result);
                    Logger2.logInfo(TAG, "url: " + httpUrl + "   result解密: " + result);
                }

                input.close();
            } else {
                // Only a 500 status is retried; other non-200 codes, including redirects that are
                // not followed, fall through with the empty result.
                if (conn.getResponseCode() == 500) {
                    //  打印错误
                    Logger2.logInfo("发送 POST 请求出现异常,code: " + conn.getResponseCode() + ", error: " + conn.getErrorStream() + "//URL=" + httpUrl);
                    result = postWithRetry(httpUrl, param, tryCount, connectionTimeout);
                }
            }

        } catch (SocketTimeoutException e) {
            Logger2.logInfo("发送 POST 请求出现异常SocketTimeoutException error: " + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            result = postWithRetry(httpUrl, param, tryCount, connectionTimeout);
        } catch (ProtocolException e) {
            Logger2.logInfo("发送 POST 请求出现异常ProtocolException error: " + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            result = postWithRetry(httpUrl, param, tryCount, connectionTimeout);
        } catch (IOException e) {
            Logger2.logInfo("发送 POST 请求出现异常（errorCode:-1010）" + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            result = postWithRetry(httpUrl, param, tryCount, connectionTimeout);
        } catch (Exception e) {
            Logger2.logInfo("发送 POST 请求出现异常Exception error: " + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            result = postWithRetry(httpUrl, param, tryCount, connectionTimeout);
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                Logger2.logInfo("发送 POST 请求出现异常IOException error" + e.getMessage() + "//URL=" + httpUrl);
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * JSONObject turns the map's entries into a JSON object whose text becomes the POST body;
     * tries and timeout pass through unchanged.
     */
    public static String postMapWithRetry(String httpUrl, TreeMap<String, String> param, int tryCount, int connectionTimeout) {
        JSONObject jsonParam = new JSONObject(param);
        return postWithRetry(httpUrl, jsonParam.toString(), tryCount, connectionTimeout);
    }

    /**
     * 配置post服务参数
     */
    private static void configurePost(HttpURLConnection conn, int connectionTimeout) throws IOException {
        //  设置该连接可从connection读取数据
        conn.setDoInput(true);
        //  设置该连接可向connection写入数据
        conn.setDoOutput(true);
        //  不使用缓存
        conn.setUseCaches(false);
        //  设置方法为post
        conn.setRequestMethod("POST");
        // A non-positive timeout becomes 8000 ms, and the same value is used for both connecting
        // and reading, so 3000 gives 3 s for each.
        connectionTimeout = connectionTimeout > 0 ? connectionTimeout : 8000;
        conn.setConnectTimeout(connectionTimeout);
        conn.setReadTimeout(connectionTimeout);
        // Redirect replies are not followed, so a 3xx status reaches the caller's non-200 branch.
        conn.setInstanceFollowRedirects(false);
        //  配置请求头
        conn.setRequestProperty("Accept", "application/json;charset=UTF-8");
        conn.setRequestProperty("Pragma", "no-cache");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        //  连接
        conn.connect();
    }

    /**
     * Read anew on each call, so it reflects the secret held at that moment.
     */
    public static boolean isEncryptionEnabled() {
        return !TextUtils.isEmpty(SdkManager.getInstance().getGwSecret());
    }


}
