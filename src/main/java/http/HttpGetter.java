/*
 * Performs a plain HTTP GET and returns the body as one string, retrying on exceptions.
 * getWithRetry opens the connection, hands it to configureGet for the caching and timeout settings
 * and the connect call, then reads the body only on a 200 reply. Any thrown exception re-enters
 * getWithRetry with one fewer try left.
 */
package http;

import app.sdk.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpGetter {

    private static final String TAG = "yyv";

    private static void configureGet(HttpURLConnection conn, int connectionTimeout) throws IOException {
        //  不使用缓存
        conn.setUseCaches(false);
        //设置连接超时
        if (connectionTimeout <= 0) {
            // A non-positive timeout means defaults of 5000 ms to connect and 8000 ms to read; a
            // positive one is used for both.
            conn.setConnectTimeout(5000);
            connectionTimeout = 8000;
        } else {
            conn.setConnectTimeout(connectionTimeout);
        }
        conn.setReadTimeout(connectionTimeout);
        //  连接
        conn.connect();
    }

    /*
     * 重试机制
     * */
    public static String getWithRetry(String httpUrl, int tryCount, int connectionTimeout) {

        if (tryCount < 1) {
            return null;
        }
        // The count is spent before the attempt, so tryCount 3 allows at most three attempts:
        // after the third failure the recursive call sees 0 and returns null.
        tryCount--;

        HttpURLConnection connection = null;
        StringBuilder sbResult = new StringBuilder();

        try {
            //  创建URL对象
            URL regUrl = new URL(httpUrl);
            //  由URL对象的方法打开连接
            connection = (HttpURLConnection) regUrl.openConnection();
            // 设置连接参数
            configureGet(connection, connectionTimeout);

            // Any status other than 200 is logged and ends in null without a retry.
            if (200 == connection.getResponseCode()) {
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
                String line;

                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped, so a body with the lines "a" and "b" comes back as
                    // "ab".
                    sbResult.append(line);
                }

                br.close();

                Logger2.logInfo(TAG, regUrl + ";  code:200; result = " + sbResult.toString());

                return sbResult.toString();

            } else {
                Logger2.logInfo("发送 GET 请求出现异常,code: " + connection.getResponseCode() + ", error: " + connection.getErrorStream() + "//URL=" + httpUrl);
            }
        } catch (ProtocolException e) {
            Logger2.logInfo("发送 GET 请求出现异常ProtocolException error: " + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            // Retries reuse the same URL and timeout, and the recursive result, null included, is
            // returned as is.
            return getWithRetry(httpUrl, tryCount, connectionTimeout);

        } catch (IOException e) {
            Logger2.logInfo("发送 GET 请求出现异常（errorCode:-1010）" + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            return getWithRetry(httpUrl, tryCount, connectionTimeout);

        } catch (Exception e) {
            Logger2.logInfo("发送 GET 请求出现异常Exception error: " + e.getMessage() + "//URL=" + httpUrl);
            e.printStackTrace();
            return getWithRetry(httpUrl, tryCount, connectionTimeout);
        } finally {
            //关闭连接
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Logger2.logInfo("发送 POST 请求出现异常Exception error: " + e.getMessage() + "//URL=" + httpUrl);
                }
            }
        }
        return null;
    }


}
