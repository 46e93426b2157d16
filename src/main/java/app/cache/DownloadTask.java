/*
 * Downloads one URL to a local file on a background thread. It keeps shared bookkeeping in
 * BaseActivity and version strings in PrefsStore. doInBackground takes params[0] as the URL and
 * params[1] as the target path. It claims the URL in downloadingUrls and streams the body to disk,
 * unzipping gzip responses. It then stores versions for main.js, preload.ss and data.ss URLs. Its
 * finally block deletes partial output and releases the claims.
 */
package app.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.mivivan.myappcsjs.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.sdk.PrefsStore;

public class DownloadTask extends AsyncTask<String, Void, Void> {

    private Context context;
    private String url;
    private String filePath;


    public DownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(String... params) {

        url = params[0];
        filePath = params[1];

        // If another task is already fetching this URL, the call returns at once. The return comes
        // before the try, so the other task's claim is not removed.
        synchronized (BaseActivity.downloadingUrls) {
            if (BaseActivity.downloadingUrls.contains(url)) {
                return null;

            } else {
                BaseActivity.downloadingUrls.add(url);
            }
        }
        int count;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        int contentLength = 0;
        File file;
        boolean decompressed = false;
        boolean isGZIP = false;
        // Any return inside this try still runs finally, so the URL claim and the progress entry
        // are always released.
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip,identity");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(180000);
            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            input = connection.getInputStream();
            // HttpURLConnection reports -1 when the length is unknown, and that value turns off
            // the size check in finally.
            contentLength = connection.getContentLength();

            String encoding = connection.getContentEncoding();
            if (encoding != null && encoding.equals("gzip"))
                isGZIP = true;

            // Publishes the expected length under the target path. Finally removes every map whose
            // key equals filePath.
            HashMap<String, Integer> map = new HashMap<>();
            map.put(params[1], contentLength);
            BaseActivity.hashMapList.add(map);



            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];

            if (isGZIP) {
                input = new GZIPInputStream(input);
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

            } else {
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            }
            // the whole stream was read
            decompressed = true;

            input.close();
            // A stored gameVer that differs from this URL's relative path marks an older build.
            // The parent folder of that version's cache path is deleted before the new version is
            // stored.
            if (params[0].contains("main.js")) {
                String version = PrefsStore.getStringValue(context, "gameVer", "");
                if (version != null && !version.isEmpty() && !version.equals(CacheManager.extractRelativePath(params[0]))) {

                    File fileToDelete = new File(CacheManager.getCachePath(version));
                    CacheManager.deleteFolder(fileToDelete.getParent());

                    PrefsStore.putString(context, "gameVer", "");
                }
                version = CacheManager.extractRelativePath(params[0]);
                PrefsStore.putString(context, "gameVer", version);
            } else if (params[0].contains("preload.ss")) {
                String version = CacheManager.extractRelativePath(params[0]);
                PrefsStore.putString(context, "preloadVer", version);
            } else if (params[0].contains("data.ss")) {
                String version = CacheManager.extractRelativePath(params[0]);
                PrefsStore.putString(context, "dataVer", version);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = new File(filePath);

            // Gzip output is kept only when the stream was read to the end. Its content length is
            // the compressed size, so no size check is made.
            if (isGZIP && !decompressed) {
                if (params[0].contains("main.js")) {
                    // drop the incomplete game files
                    CacheManager.deleteFolder(file.getParent());

                    // reset the stored version
                    PrefsStore.putString(context, "gameVer", "");
                } else if (params[0].contains("preload.ss")) {
                    // drop the incomplete file
                    CacheManager.deleteFile(file, true);

                    // reset the stored version
                    PrefsStore.putString(context, "preloadVer", "");
                } else if (params[0].contains("data.ss")) {
                    // drop the incomplete file
                    CacheManager.deleteFile(file, true);

                    // reset the stored version
                    PrefsStore.putString(context, "dataVer", "");
                } else {
                    file.delete();
                }
            } else if (!isGZIP && (!decompressed || contentLength != -1 && file.length() != contentLength)) {
                file.delete();
            }

            synchronized (BaseActivity.downloadingUrls) {
                BaseActivity.downloadingUrls.remove(url);
            }

            synchronized (BaseActivity.hashMapList) {
                // The break only leaves the inner entry loop, so the outer loop keeps scanning and
                // removes every matching map.
                for (Iterator<HashMap<String, Integer>> iterator = BaseActivity.hashMapList.iterator(); iterator.hasNext(); ) {
                    HashMap<String, Integer> map = iterator.next();
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {

                        if (entry.getKey().equals(filePath)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }
}
