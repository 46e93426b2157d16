/*
 * Groups static helpers: app version and locale lookup, EditText keyboard and touch checks,
 * clipboard copying, network checks, loading a properties asset into AppCache.cache, building game
 * URLs from that cache, and MD5 hashing of strings, streams and files. The stream and file hashers
 * produce the lowercase hex that JsCodeUpdater compares with its manifest, and checkDirectory
 * decides whether a version's cache directory already holds code. signQuery builds a signature by
 * turning a sorted TreeMap into a query string with buildQueryString, appending a secret and
 * hashing the result with md5Hex. The URL builders read AppCache.cache, so they give useful URLs
 * only after keys such as package_id and sub_pkg_id are present, for example via loadAppInfo.
 */
package app.jscode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.sdk.CryptoUtil;
import app.sdk.Logger2;
import app.sdk.ResourceIds;

import config.AppCache;

import http.HttpPoster;

import orvy.CryptoKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 封装的一些工具方法
 */
public class SdkUtils {

    private static final String TAG = "hyoah";

    /**
     * Returns an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName( Context context ) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Focus is cleared before the soft keyboard is hidden. The result is false in every case.
     */
    static public Boolean hideKeyboard(Context context, View v) {
        v.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * The view's bounds come from window coordinates, and a touch exactly on an edge counts as
     * outside. With left 100 and width 200, right is 300, so x = 300 returns true.
     */
    static public boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = v.getHeight() + top;
            int right = left + v.getWidth();
            if ((event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Delegates to HttpPoster.postMapWithRetry with the last argument fixed at 0.
     */
    public static String postRequest(String url, TreeMap<String, String> params,
                                     int tryCount, String method) {
        return HttpPoster.postMapWithRetry(url,params,tryCount,0);
    }

    /**
     * Any exception while reading the properties is logged and swallowed. Keys and values are
     * trimmed before they are stored, so "a = b " becomes key "a" with value "b".
     */
    public static void loadAppInfo(Context context, String str) {
        AssetManager am = context.getAssets();

        try {
            InputStream in = am.open(str);
            Properties p = new Properties();
            p.load(in);
            in.close();

            // Copying into a HashMap iterates only the Properties table's own entries, not any
            // defaults.
            Map temp = new HashMap(p);
            if (temp.isEmpty())
            {
                return;
            }

            Iterator keys = temp.keySet().iterator();
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                String value = (String) temp.get(key);
                AppCache.cache.put(key.trim(), value.trim());
            }
        } catch (Exception e) {
            Logger2.logInfo(TAG,"解析Appinfo.properties  exception:");
        }

        // This runs even when loading failed. The stored gwSecret is replaced with the output of
        // CryptoUtil.decrypt under CryptoKeys.key.
        String s = AppCache.cache.get("gwSecret");
        String s1 = CryptoUtil.decrypt(CryptoKeys.key, s);
        AppCache.cache.put("gwSecret", s1);
    }

    /**
     * Returns null when gameSecondHost is empty. Otherwise the host is prepended with no separator
     * added: host H, package P and sub-package S give H + "P/index.html?subPkgId=S".
     */
    public static String getSecondHostUrl() {
        String gameUrl = AppCache.cache.get("gameSecondHost");
        if (TextUtils.isEmpty(gameUrl)) {
            return null;
        }
        return gameUrl + AppCache.cache.get("package_id") + "/index.html" + "?subPkgId=" + AppCache.cache.get("sub_pkg_id");
    }


    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or null on any exception.
     */
    final static public String md5Hex(String s) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };

        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // For byte 0xA3 (-93), the int promotion gives 0xFFFFFFA3; >>> 4 and & 0xf leave
                // 0xA, giving 'a', and the low nibble gives '3'. The mask drops the sign-extended
                // bits.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 检查文件夹和文件是否存在的方法
    public static boolean checkDirectory(String path) {
        // 创建文件夹对象
        File directory = new File(path);

        // 检查文件夹是否存在
        if (!directory.exists()) {
            Logger2.logInfo(TAG,"文件夹不存在");
            System.out.println("文件夹不存在");
            return false;
        }

        // 获取文件夹中的文件列表
        File[] files = directory.listFiles();

        // 检查文件列表是否为空
        if (files == null || files.length == 0) {
            Logger2.logInfo(TAG,"文件夹存在，但为空");
            return false;
        } else {
            Logger2.logInfo(TAG,"文件夹存在，并且包含文件");
            // 打印文件列表
            for (File f : files) {
                if (f.isFile()) {
                    System.out.println("文件: " + f.getName());
                }
            }
        }
        // Reached when the listing has at least one entry. An entry that is a subdirectory also
        // counts, though only regular files are printed.
        return true;
    }

    /**
     * Reads the stream to its end without closing it. Returns null when MD5 is unavailable or a
     * read throws.
     */
    public static String md5Stream(InputStream inputStream) {
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int bytesRead;

            while((bytesRead = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }

            byte[] digestBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            byte[] bytes = digestBytes;
            int length = digestBytes.length;

            for(int i = 0;i < length;++i) {
                byte b = bytes[i];
                int unsignedByte = b & 255;
                // Integer.toHexString drops leading zeros, so byte 0x05 would give "5". The
                // padding keeps two characters per byte, giving "05".
                if (unsignedByte < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(unsignedByte));
            }

            md5 = sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        }

        return md5;
    }

    /**
     * 根据请求参数和密钥生成md5签名
     * @param params 请求参数
     * @param secret md5 密钥 必须
     * @return 签名
     */
    public static String signQuery(TreeMap<String, String> params, String secret) {
        // For params {b=2, a=1} and secret s, the TreeMap order gives query "a=1&b=2", and the MD5
        // of "a=1&b=2s" is returned.
        String query = buildQueryString(params);
        String signSource = query + secret;
        String md5hex = SdkUtils.md5Hex(signSource);
        Logger2.logInfo(TAG,"源字符串:" + query + "  生成签名:" + md5hex);
        return md5hex;
    }

    /**
     * Returns false for a null context or when no active network is reported.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                isAvailable = networkInfo.isAvailable();
            }

        }
        return isAvailable;
    }

    /**
     * Unlike getSecondHostUrl this has no empty check. String concatenation turns a missing key
     * into the text "null" inside the URL.
     */
    public static String getGameUrl() {
        return AppCache.cache.get("gameHost") + AppCache.cache.get("package_id") + "/index.html" + "?subPkgId=" + AppCache.cache.get("sub_pkg_id");
    }

    // 公共方法，用于检查文件是否存在于外部存储根目录
    public static boolean existsOnExternalStorage(String relativePath) {
        // 获取外部存储根目录
        File externalStorageDirectory = Environment.getExternalStorageDirectory();

        // 构建完整的文件路径
        File file = new File(externalStorageDirectory, relativePath);

        // 检查文件是否存在
        return file.exists();
    }



    /**
     * Chinese locales map to "tw" when the country contains HK, TW or MO, and to "cn" otherwise.
     * Other languages return their plain code, such as "en". From API N the first locale in the
     * configuration list is used.
     */
    public static String getLocalLanguage(Context context) {
        Locale locale;
        int version  = Build.VERSION.SDK_INT;
        Configuration cfg = context.getResources().getConfiguration(); // 获取设置对象
        if (version >= Build.VERSION_CODES.N){
            locale = cfg.getLocales().get(0);
        }else {
            locale = cfg.locale;
        }
        String country = locale.getCountry();
        String language = locale.getLanguage();

        if (language.contains("zh")) {
            if (country.contains("HK") || country.contains("TW") || country.contains("MO")) {
                language = "tw";
            } else {
                language = "cn";
            }
        }
        Logger2.logInfo(TAG,"getLocalLanguage language:"+language);
        return language;
    }

    /**
     * A null context only logs and returns. Otherwise the text is placed on the clipboard and a
     * toast shows the copy_success_tips string.
     */
    public static void copyMessage(Context context, String text) {
        if (context == null) {
            Logger2.logInfo("---->GWYxdSDK copyMessage. Context is null.");
            return; // Context 为 null，无法继续操作
        }

        // 获取 ClipboardManager
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 创建 ClipData 对象
        ClipData clip = ClipData.newPlainText("copy from customer", text);

        // 将 ClipData 设置到剪切板
        clipboard.setPrimaryClip(clip);

        // 显示提示
        Toast.makeText(context, ResourceIds.getString(context , "copy_success_tips"), Toast.LENGTH_SHORT).show();
    }


    /**
     * Produces the same lowercase hex form as md5Stream and closes the file in finally. Returns
     * null on failure, which JsCodeUpdater treats as a mismatch.
     */
    public static String md5File(File file) {
        FileInputStream fis = null;
        String md5;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);

            byte[] buffer = new byte[8192];
            int bytesRead;
            // 读取文件并更新 MD5
            while ((bytesRead = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, bytesRead);
            }

            byte[] digestBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            byte[] bytes = digestBytes;
            int length = digestBytes.length;

            for(int i = 0;i < length;++i) {
                byte b = bytes[i];
                int unsignedByte = b & 255;
                if (unsignedByte < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(unsignedByte));
            }
            md5 = sb.toString();

        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
    * 构造请求串.
        * <p>
        * 将原始数据按照 参数名升序进行排序
        * 再使用&来分隔排序后的每个参数即生成了请求字符串，形如：a=1&b=2&c=3
        *
    * @param params - 参数列表
    * @return 请求字符串
    */
    public static String buildQueryString(TreeMap<String,String> params) {
        // 初始化拼接对象
        StringBuffer sbSignData = new StringBuffer();

        // 遍历请求参数值,进行字符串拼接
        for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            // Entries whose value is null or empty are left out of the string.
            if(!"".equals(entry.getValue()) && entry.getValue()!=null){
                sbSignData.append(entry.getKey());
                sbSignData.append("=");
                sbSignData.append(entry.getValue());
                if (it.hasNext()) {
                    sbSignData.append("&");
                }
            }
        }
        if (sbSignData.length() > 0 && sbSignData.lastIndexOf("&") == sbSignData.length() - 1){
            return sbSignData.substring(0,sbSignData.length()-1);

        }else {
            return sbSignData.toString();
        }
    }

}
