/*
 * Reads text and properties files from the app's assets and checks for files in external storage.
 * loadConfig reads an asset as properties through readConfigMap and parseProperties and wraps the
 * resulting map in an SdkConfig; a missing or unreadable asset gives that constructor a null map.
 * Failures are printed and turned into null rather than thrown, and every reader opened here is
 * closed through closeQuietly on both success and failure paths.
 */
package app.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import orvy.SdkConfig;

public class AssetConfigReader {

    public static SdkConfig loadConfig(Context context, String str) {
        Map<String, String> readConfigMap = readConfigMap(context, str);
        SdkConfig config = new SdkConfig(readConfigMap);
        return config;
    }

    /**
     * Joins the asset's lines with no separator, because readLine drops line endings: lines "a"
     * and "b" come back as "ab". Returns null if the asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String str) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(str));
            BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader);
            try {
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader2.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuilder.append(readLine);
                }
                String stringBuilder2 = stringBuilder.toString();
                closeQuietly(bufferedReader2);
                closeQuietly(inputStreamReader);
                return stringBuilder2;
            } catch (Exception e) {
                bufferedReader = bufferedReader2;
                try {
                    e.printStackTrace();
                    closeQuietly(bufferedReader);
                    closeQuietly(inputStreamReader);
                    return null;
                } catch (Throwable th) {
                    closeQuietly(bufferedReader);
                    closeQuietly(inputStreamReader);
                    throw th;
                }
            } catch (Throwable th2) {
                bufferedReader = bufferedReader2;
                closeQuietly(bufferedReader);
                closeQuietly(inputStreamReader);
                throw th2;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
            return null;
        }
    }

    /**
     * Looks only in the root of external storage; Logger2 uses this to decide whether logging is
     * on.
     */
    public static boolean hasExternalFile(String filename) {
        return new File(Environment.getExternalStorageDirectory(), filename).exists();
    }

    @SuppressLint("NewApi")
    public static Map<String, String> readConfigMap(Context context, String str) {
        try {
            return parseProperties(context.getAssets().open(str));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> parseProperties(InputStream stream) {
        InputStreamReader inputStreamReader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        Properties properties = new Properties();

        try {
            properties.load(bufferedReader);
            // Keys and values are trimmed; if two names trim to the same key, the first one the
            // iterator yields is kept, and property iteration order is not defined.
            Map<String, String> configMap = new HashMap<String, String>(30);
            Set<String> keySet = properties.stringPropertyNames();
            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next().trim();
                String value = properties.getProperty(key).trim(); // 去掉两边的空格干扰
                if (!configMap.containsKey(key)) {
                    configMap.put(key, value);
                }
            }

            return configMap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This also runs after the returns above, so the caller's stream is closed whether or
            // not loading succeeded.
            closeQuietly(bufferedReader);
            closeQuietly(inputStreamReader);
        }
    }

    /**
     * Null is ignored and close errors are only printed, so callers can close on any path without
     * their own try blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }
}
