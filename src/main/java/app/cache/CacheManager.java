/*
 * Keeps a disk cache of downloaded game resources, driven by a versioned file config, and maps
 * resource URLs to relative paths so callers can find cached or bundled copies. init must run
 * first: it stores the Context and calls loadCacheState, which sets the cache directories, loads
 * the saved file config and JS file list, and builds the CORS header map; most other methods read
 * these static fields. updateFileConfig merges a new JSON config, deletes cached files whose
 * version changed, and rebuilds the set of expected versioned file names. Downloads pass through a
 * pending queue and are handed one at a time to DownloadTask on the shared thread pool.
 */
package app.cache;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppCache;
import app.jscode.JsCodeUpdater;
import app.sdk.Logger2;
import app.sdk.PrefsStore;
import app.jscode.SdkUtils;

public class CacheManager {
    public static String cacheResDir; // 网络下载多文件后的存储目录
    public static String localResDir; // 本地资源文件解压后的存储目录

    private static final String TAG = "norrilio";
    /**
     * Shared pool with 4 core threads and at most 64; idle extra threads end after 30 seconds.
     * Because the queue holds 32 tasks, extra threads start only once it is full, and a task
     * arriving beyond that is rejected by the default abort policy.
     */
    public static final ThreadPoolExecutor executor;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue(32);

    static {
        executor = new ThreadPoolExecutor(4, 64, 30, TimeUnit.SECONDS, workQueue);
    }

    private static Context context;
    /**
     * Default prefixes; setBaseUrl replaces both.
     */
    private static String resBaseUrl = "https://cdn.example/assets/res/";
    private static String webpResBaseUrl = "https://cdn.example/assets/webp/res/";
    /**
     * Stays null until loadCacheState runs, and its null check is what makes that setup run only
     * once.
     */
    private static Map<String, String> fileConfig = null; // 从本地文件加载的缓存配置
    private static Set<String> downloadedFiles = null;    // 文件配置对应的缓存文件名（带版本号的名称）
    /**
     * Holds the three full URLs in saved order: JS file, data file, preload file.
     */
    private static ArrayList<String> jsFileList = null;
    /**
     * Relative paths of the jsFileList entries, as returned by extractRelativePath; getCacheState
     * looks paths up here.
     */
    private static Set<String> cachedNames = null;
    public static Map<String, String> corsHeaders;        // CORS跨域头

    // 去掉资源基础地址，得到相对路径
    public static String stripBaseUrl(String fullUrl) {
        // The URL must start with the base; a URL equal to the base alone gives null. With
        // resBaseUrl ending in res/ and a URL of that prefix followed by img/a.png, the result is
        // img/a.png. A URL matching neither prefix falls back to extractRelativePath.
        if (fullUrl.indexOf(resBaseUrl) == 0) {
            int baseLen = resBaseUrl.length();
            if (baseLen < fullUrl.length()) {
                return fullUrl.substring(baseLen);
            } else {
                return null;
            }
        } else if (fullUrl.indexOf(webpResBaseUrl) == 0) {
            int baseLen = webpResBaseUrl.length();
            if (baseLen < fullUrl.length()) {
                return fullUrl.substring(baseLen);
            } else {
                return null;
            }
        }

        return extractRelativePath(fullUrl);
    }


    /**
     * For data.ss or preload.ss URLs, returns the text after the first /proto/, so
     * a/proto/v1/data.ss gives v1/data.ss; if /proto/ is absent, the client checks still run. For
     * client/release or client/client URLs, returns the text after the first /client/. Anything
     * else gives null.
     */
    public static String extractRelativePath(String fullUrl) {
        if (fullUrl.contains("/data.ss") || fullUrl.contains("/preload.ss")) {
            String[] pair = fullUrl.split("/proto/", 2);
            if (pair.length > 1) {
                return pair[1];
            }
        }
        if (fullUrl.contains("client/release") || fullUrl.contains("client/client")) {
            String[] pair = fullUrl.split("/client/", 2);
            if (pair.length > 1) {
                return pair[1];
            }
        }
        return null;
    }

    /**
     * An absolute url (one containing ://) is used as is; a relative one is prefixed with the
     * base_url value from AppCache. With url v2/ and base_url h/, the results are h/v2/res/ and
     * h/v2/webp/res/, so url should end with a slash.
     */
    public static void setBaseUrl(String url) {
        final String game = AppCache.cache.get("base_url");
        resBaseUrl = (url.contains("://") ? "" : game) + url + "res/";
        webpResBaseUrl = url.contains("://") ? url + "webp/res/" : game + url + "webp/res/";
    }

    // webp资源地址
    public static String webpResUrl(String relPath) {
        // localResDir ends with a slash, so relPath is appended directly.
        return localResDir + "webp/res/" + relPath;
    }

    // 渠道本地资源地址
    public static String localResUrl(String relPath) {
        return localResDir + "res/" + relPath;
    }

    // 1：已记录的js文件，2：其他
    public static int getCacheState(String path) {
        // cachedNames is created by loadCacheState, so init must have run first.
        if (cachedNames.contains(path)) {
            return 1;
        }

        return 2;
    }

    // 文件缓存

    private static String readTextFile(String path) {
        try {
            InputStream fis = openFileStream(cacheResDir + path);
            String re = "";
            if (fis != null) {
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                while (true) {
                    String temp = br.readLine();
                    if (temp == null) {
                        br.close();
                        return re;
                    } else {
                        re += temp;
                    }
                }
            } else if ("fileJsonCfg.json".equals(path)) {
                return readAssetText(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same line-joining read as readTextFile but takes the file from the app assets
     * through the stored Context; any error, such as a missing asset, gives null.
     */
    private static String readAssetText(String path) {
        try {
            InputStream fis = context.getAssets().open(path);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String re = "";
            while (true) {
                String temp = br.readLine();
                if (temp == null) {
                    br.close();
                    return re;
                } else {
                    re += temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 加载文件配置参数
    private static Map<String, String> loadFileConfig() {
        try {
            // Gives null when neither the cache nor the assets hold the file or when it does not
            // parse; loadCacheState then uses an empty map.
            String text = readTextFile("fileJsonCfg.json");
            if (text != null) {
                return parseConfig(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Flattens a top-level JSON object into a map from each key to its value's string form, so
     * {"index.html":3} gives index.html mapped to "3". Invalid JSON gives null, and an empty
     * object gives an empty map.
     */
    public static Map<String, String> parseConfig(String jsonText) {
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> iterator = json.keys();
            Map<String, String> param = new HashMap();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String val = json.getString(key);
                param.put(key, val);
            }

            return param;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns an open stream only when the file exists and has bytes available; a missing or empty
     * file, or any error, gives null. The caller must close the returned stream.
     */
    public static InputStream openFileStream(String path) {
        try {
            FileInputStream fis = new FileInputStream(path);
            if (fis.available() > 0) {
                return fis;
            }
            fis.close();
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Finds the MIME type from the URL's file extension, for example image/png for .png; an
     * unknown extension gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type;
    }

    public static String getCachePath(String fileName) {
        return cacheResDir + fileName;
    }

    /**
     * Writes data to cacheResDir plus path, creating missing parent directories and replacing any
     * existing file. Returns false on any error. The finally block closes the stream even if the
     * write throws.
     */
    public static boolean writeFile(String path, byte[] data) {
        try {
            FileOutputStream fos = null;
            String filePath = cacheResDir + path;
            File file = new File(filePath);
            if (!file.exists()) {
                File parent = new File(file.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            fos = new FileOutputStream(filePath);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 初始化缓存表
    public static void loadCacheState() {
        try {
            // 文件缓存表
            if (fileConfig == null) {
                downloadedFiles = new HashSet<>();

                // 下载存储位置
                cacheResDir = CachePaths.getCachePath(context) + "/gameRes/cacheRes/";
                localResDir = CachePaths.getCachePath(context) + "/gameRes/localRes/";

                Logger2.logInfo(TAG, "下载存储目录：" + cacheResDir);
                Logger2.logInfo(TAG, "解压存储目录：" + localResDir);
                // 加载文件配置
                Map<String, String> param = loadFileConfig();
                fileConfig = param == null ? new HashMap<>() : param;

                jsFileList = new ArrayList();
                cachedNames = new HashSet<>();
                // Reads the list written by saveJsFileList. Each full URL goes into jsFileList,
                // and its relative path goes into cachedNames when extractRelativePath recognizes
                // it.
                String jsFiles = readTextFile("jsFileCfg.txt");
                Logger2.logInfo(TAG, "jsFileCfg：" + jsFiles);
                if (jsFiles != null) {
                    // "###" separates the entries, matching the format saveJsFileList writes:
                    // jsFile, dataFile, preloadFile.
                    String[] files = jsFiles.split("###");
                    for (String file : files) {
                        jsFileList.add(file);
                        String relPath = extractRelativePath(file);
                        if (relPath != null) {
                            cachedNames.add(relPath);
                        }
                    }
                }

                // 设置跨域头
                corsHeaders = new HashMap<>();
                corsHeaders.put("Access-Control-Allow-Origin", "*");
                corsHeaders.put("Access-Control-Allow-Headers", "Content-Type");
                // 禁用URLConnection日志输出
                Logger logger = Logger.getLogger(HttpURLConnection.class.getName());
                logger.setLevel(Level.OFF);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    // 启用协议更新任务
    public static void startProtoUpdate(final Context context, final String url, final String remoteVer, final String localVer, final String protoDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SdkUtils.checkDirectory(getCachePath(protoDir + "/" + localVer))) {
                    Logger2.logInfo(TAG, "updateProtoCode  --当前运行的配置表版本目录已经有代码文件了，不用拷贝");
                }
                // 更新js代码
                JsCodeUpdater.update(context, url, remoteVer);
            }
        }).start();
    }

    // 更新文件配置表
    public static void updateFileConfig(String newConfig) {
        // Makes sure fileConfig and downloadedFiles exist before they are read below.
        loadCacheState();
        Map<String, String> newFileCfg = parseConfig(newConfig);
        if (newFileCfg != null && !newFileCfg.isEmpty()) {
            // A key the current config lacks also makes the new one new
            boolean isNew = !fileConfig.keySet().containsAll(newFileCfg.keySet());
            // An empty current config always accepts the new one. Otherwise, for each current key
            // that the new config drops or gives a different version, the old cached file is
            // deleted; for example, main.js at version 3 deletes main-3.js.
            if (fileConfig.size() == 0) {
                isNew = true;
            } else {
                for (Map.Entry<String, String> entry : fileConfig.entrySet()) {
                    String key = entry.getKey();
                    String newVersion = newFileCfg.get(key);
                    String oldVersion = entry.getValue();
                    if (newVersion == null || !oldVersion.equals(newVersion)) {
                        // 删除旧文件，文件名为 名称-版本.扩展名
                        String[] digits = key.split("\\.", 2);
                        if (digits.length == 2) {
                            String fileName = digits[0] + "-" + oldVersion + "." + digits[1];
                            File file = new File(cacheResDir + fileName);
                            deleteFile(file, false);
                        }
                        isNew = true;
                    }
                }
            }
            Logger2.logInfo(TAG, "isNew fileJsonCfg.json:" + isNew);
            // 更新新配置
            if (isNew) {
                fileConfig = newFileCfg;
                // 保存新配置
                writeFile("fileJsonCfg.json", newConfig.getBytes());
            }
        }
        // 计算所有缓存资源
        downloadedFiles.clear();
        for (Map.Entry<String, String> entry : fileConfig.entrySet()) {
            String key = entry.getKey(); // index.html
            String[] digits = key.split("\\.", 2);
            if (digits.length == 2) {
                String fileName = digits[0] + "-" + entry.getValue() + "." + digits[1];
                downloadedFiles.add(fileName);
            }
        }
    }

    // 初始化
    public static void init(Context c) {
        // Must be called before any method that uses the Context or the cache fields.
        context = c;
        loadCacheState();
    }

    /**
     * Saves the three URLs, joined by ###, to jsFileCfg.txt, then replaces jsFileList and
     * cachedNames with them in the order JS, data, preload. If all three are already in the list,
     * it returns early without writing.
     */
    public static void saveJsFileList(String jsFile, String dataFile, String preloadFile) {
        if (jsFileList != null && !jsFileList.isEmpty()) {
            if (jsFileList.contains(jsFile) && jsFileList.contains(dataFile) && jsFileList.contains(preloadFile)) {
                return;
            }
            String rpath;
            File file;
            if (!jsFileList.contains(jsFile)) {
                rpath = cacheResDir + extractRelativePath(jsFileList.get(0));
                file = new File(rpath);
            }

            if (!jsFileList.contains(dataFile)) {
                rpath = cacheResDir + extractRelativePath(jsFileList.get(1));
                file = new File(rpath);
            }

            if (!jsFileList.contains(preloadFile)) {
                rpath = cacheResDir + extractRelativePath(jsFileList.get(2));
                file = new File(rpath);
            }
        }

        // The list is cleared before the write, so it is replaced even if writeFile fails.
        jsFileList.clear();
        writeFile("jsFileCfg.txt", (jsFile + "###" + dataFile + "###" + preloadFile).getBytes());
        jsFileList.add(jsFile);
        jsFileList.add(dataFile);
        jsFileList.add(preloadFile);
        cachedNames.clear();
        String jsPath = extractRelativePath(jsFile);
        if (jsPath != null) {
            cachedNames.add(jsPath);
        }

        String dataPath = extractRelativePath(dataFile);
        if (dataPath != null) {
            cachedNames.add(dataPath);
        }

        String preloadPath = extractRelativePath(preloadFile);
        if (preloadPath != null) {
            cachedNames.add(preloadPath);
        }

    }

    //递归删除目录下的所有文件及子目录下所有文件
    public static void deleteRecursive(File fileOrDirectory) {
        // Acts only on an existing directory; null or a plain file is ignored. Children are
        // removed first because File.delete cannot remove a non-empty directory.
        if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            int count = children.length;

            for(int i = 0; i < count; ++i) {
                File child = children[i];
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursive(child);
                }
            }

            fileOrDirectory.delete();
        }

    }

    public static void deleteFolder(String dir) {
        Logger2.logInfo(TAG, "删除文件夹：" + dir);
        // Nothing is removed unless dir names an existing directory.
        File file = new File(dir);
        deleteRecursive(file);
    }

    /**
     * Deletes the file if it exists. When dir is true, also removes the parent directory if it is
     * now empty; if listFiles returns null, the parent stays.
     */
    public static void deleteFile(File file, boolean dir) {
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }

            if (dir) {
                File f = file.getParentFile();
                File[] files = f.listFiles();
                if (files != null && files.length == 0) {
                    f.delete();
                }
            }
        }

    }

    /**
     * Requests waiting for a DownloadTask; every access synchronizes on this queue.
     */
    private static Queue<CacheRequest> pendingQueue = new ArrayDeque();

    /**
     * Queues the request and at once tries to start one, so each call starts at most one download.
     */
    public static void enqueueTask(String url, String filePath) {
        try {
            CacheRequest task = new CacheRequest();
            task.url = url;
            task.filePath = filePath;
            synchronized (pendingQueue) {
                pendingQueue.add(task);
            }
            processNextTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling under the lock stops two threads from taking the same request, and an empty queue
     * returns without doing anything. The request is then handed to DownloadTask outside the lock,
     * on the shared executor, with the URL and target path as its two arguments.
     */
    public static void processNextTask() {
        CacheRequest task = null;
        synchronized (pendingQueue) {
            task = pendingQueue.poll();
            if (task == null) {
                return;
            }
        }

        new DownloadTask(context).executeOnExecutor(executor, new String[]{task.url, task.filePath});
    }

    // 清理缓存文件
    public static void clearCache() {
        // Initializes PrefsStore, then deletes the whole cacheResDir tree, including the saved
        // fileJsonCfg.json and jsFileCfg.txt. The in-memory config, lists and sets are left
        // unchanged.
        PrefsStore.init(context);
        deleteFolder(cacheResDir);
    }
}
