/*
 * Drives an in-app update from a JSON response. The response is parsed on the main thread and a
 * confirm dialog is shown. Accepting it opens a web URL, opens an app store page, or downloads an
 * APK through DownloadManager while a polling thread updates a progress dialog. When the system
 * broadcasts that the download has completed, onReceive looks up the stored download and launches
 * the package installer, then ends the process. The Activity reference, DownloadManager and
 * download id are static, so the instance that enqueues and the instance receiving the broadcast
 * share them. The constructor must run before anything else, because every path reads activityRef.
 */
package com.mivivan.myappcsjs.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import jscode.IntentUtils;
import app.sdk.Logger2;
import app.sdk.ResourceIds;
import app.jscode.SdkUtils;

import ui.dialog.GameConfirmDialog;
import ui.dialog.GameUpdateDialog;

public class ApkGenX extends BroadcastReceiver {
    private static final String TAG = "ApkGenX";
    /**
     * Called when the dialog is cancelled or accepted for a non-forced update; it may stay null,
     * and then nothing is notified.
     */
    private FinishListener finishListener;
    /**
     * Every new ApkGenX replaces this reference, and the static openAppStore reads it too; the
     * weak reference keeps the activity itself collectable.
     */
    public static WeakReference<Activity> activityRef;
    public static DownloadManager downloadManager;
    /**
     * Long.MIN_VALUE means nothing has been enqueued, so onReceive ignores completion broadcasts
     * until downloadApk sets a real id; a later download overwrites it.
     */
    public static long downloadId = Long.MIN_VALUE;

    public ApkGenX(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private void notifyFinishListener() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    // 添加接口监听
    public interface FinishListener {
        void onFinish();
    }

    /**
     * showUpdateDialog
     */
    private void showUpdateDialog(String updateUrl, int updateType,int isForce) {
        GameConfirmDialog dialog;
        // The last argument is true exactly when isForce is 0.
        dialog = new GameConfirmDialog(activityRef.get(), null, isForce == 0);

        // 设置确定按钮的点击事件
        dialog.setAgreeListener(new GameConfirmDialog.AgreeListener() {
            @Override
            public void onAgree() {
                Logger2.logInfo(TAG, "onOKClick 点击了确定");
                // updateType 1 opens updateUrl in a browser, 2 downloads it as an APK, and 3
                // treats updateUrl as the store's package name; any other value does nothing here.
                switch (updateType) {
                    case 1:
                        openUrl(activityRef.get(), updateUrl);
                        break;
                    case 2:
                        downloadApk(updateUrl);
                        break;
                    case 3:
                        openAppStore(activityRef.get(), updateUrl);
                        break;
                }

                // For a forced update the dialog stays on screen after the action and onFinish is
                // not called.
                if (isForce == 0) {
                    dialog.dismiss();
                    notifyFinishListener();
                }
            }
        });
        // 设置取消按钮的点击事件
        dialog.setCancelListener(new GameConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                Logger2.logInfo(TAG, "onOKClick 点击了取消");
                // Cancel always dismisses and notifies, whatever isForce is.
                dialog.dismiss();
                notifyFinishListener();
            }
        });

        // 显示对话框
        dialog.show();
    }

    /**
     * updateApk
     */
    private void startUpdate(String updateUrl, int updateType,int isForce) {
        Logger2.logInfo(TAG, "updateApk, updateUrl: " + updateUrl + ", updateType: " + updateType);
        // A null or empty URL ends the check silently: no dialog and no onFinish.
        if (updateUrl == null || updateUrl.isEmpty()) {
            Logger2.logInfo(TAG, "updateUrl为空");
            return; // 确保不继续执行后续逻辑
        }
        // 显示更新对话框
        showUpdateDialog(updateUrl, updateType,isForce);
    }

    /**
     * installApkLegacy
     */
    private void installApkLegacy(String location) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (location != null) {
            File apkfile = new File(location);
            install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activityRef.get().startActivity(install);
            // The process exits right after the installer is started, so no code after an install
            // call runs.
            activityRef.get().finish();
            System.exit(0);
        }
    }

    /**
     * downloadApk
     */
    private void downloadApk(String location) {
        Uri uri = Uri.parse(location);
        // Stored statically so the polling thread and onReceive query the same manager.
        downloadManager = (DownloadManager) activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置可用的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        //设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        request.setTitle("Download Apk");
        request.setDescription("Apk Downloading...");
        //设置下载后文件存放的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "game" + System.currentTimeMillis() + ".apk");
        // The returned id is what both the progress polling and the completion broadcast filter
        // on.
        downloadId = downloadManager.enqueue(request);
        showDownloadProgress(downloadId);
    }


    /**
     * needsUpdate, true: 需要更新
     */
    public static boolean needsUpdate(Context context, String versionNew, boolean forceUpdate) {
        if (TextUtils.isEmpty(versionNew)) {
            Logger2.logError(TAG, "check Update 缺少AppNewVer新版本信息");
            return false;
        }
        // The local version comes from SdkUtils; it must also be all numeric parts.
        String versionLocal = SdkUtils.getVersionName(context);

        String[] verNew = versionNew.split("\\.");
        String[] verLocal = versionLocal.split("\\.");
        Logger2.logInfo(TAG, "localVer：" + versionLocal);

        int len = Math.max(verNew.length, verLocal.length);
        for (int i = 0; i < len; i++) {
            int newPart = i < verNew.length ? Integer.parseInt(verNew[i]) : 0;
            int localPart = i < verLocal.length ? Integer.parseInt(verLocal[i]) : 0;
            // With forceUpdate, reaching the second-to-last index of the new version returns true
            // before any comparison. "1.0.0" against local "1.5.0" ties at index 0, then returns
            // true at index 1. A lower first part still returns false at index 0. A one-part
            // version such as "2" returns true at once, because index 0 equals length - 1.
            if (forceUpdate && (i == verNew.length - 2 || i == verNew.length - 1)) {
                return true;
            }
                if (newPart > localPart) {// 只要有一位的大于本地版本号就直接更新
                    return true;
                } else if (newPart < localPart) {// 只要有一位的小于本地版本号不用更新
                    return false;
                }
        }
        return false;
    }


    /**
     * openUrl - 打开网址
     */
    private static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK lets this start from any Context, not only an Activity.
        context.startActivity(intent);
    }

    /**
     * openAppStore - 打开应用商店
     */
    public static void openAppStore(Context context, String storePackage) {
        // The market URI always names this app's own package; storePackage only restricts which
        // installed store may handle it.
        String appPackage = activityRef.get().getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + appPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(storePackage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity in that store handles the intent, a blocking dialog is shown instead
            // of starting it.
            if (IntentUtils.canResolve(activityRef.get(), intent)) {
                context.startActivity(intent);
            } else {
                String title = ResourceIds.getString(activityRef.get(), "genx_title");
                String msg = ResourceIds.getString(activityRef.get(), "genx_store_err");
                String word = ResourceIds.getString(activityRef.get(), "button_ok");

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton(word, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((Activity)context).finish();
                        dialogInterface.dismiss();
                        System.exit(0);
                    }
                });
                Dialog dialog = builder.create();
                // Zero dim leaves the content behind the dialog unshaded; with cancel and outside
                // touch disabled, OK is the only way out.
                dialog.getWindow().setDimAmount(0);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            }
        } catch (Exception e) {
            String err_tip = ResourceIds.getString(activityRef.get(), "genx_err_tip");
            Toast.makeText(activityRef.get(), err_tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * installApk
     */
    private void installApk(Uri location) {
        // Takes the content URI that DownloadManager gives on Android 7 and later; the
        // read-permission flag lets the installer open it.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (location != null) {
            install.setDataAndType(location, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activityRef.get().startActivity(install);
            activityRef.get().finish();
            System.exit(0);
        }
    }

    /**
     * checkUpdate - 開始進行更新
     * @param response
     */
    @SuppressLint("StaticFieldLeak")
    public void checkUpdate(String response) {
        // No work happens off the main thread: doInBackground only returns the given response, so
        // the parsing and the dialog in onPostExecute run on the main thread.
        AsyncTask<Object,Object,String> downloadHtml = new AsyncTask<Object,Object,String>() {

            @Override
            protected String doInBackground(Object[] params) {
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                Logger2.logInfo(TAG, "onPostExecute, result: " + result);
                if (result == null || result.isEmpty()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "data", "updateUrl" and "updateType" are required; if one is missing,
                    // JSONException is printed and no dialog appears, while "isForce" defaults to
                    // 0.
                    JSONObject uploadObject = jsonObject.getJSONObject("data");
                    String updateUrl = uploadObject.getString("updateUrl");
                    int updateType = uploadObject.getInt("updateType");
                    int isForce = uploadObject.optInt("isForce", 0);

                    startUpdate(updateUrl, updateType, isForce);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The thread pool runs this alongside other AsyncTasks instead of queuing it behind them
        // on the serial executor.
        downloadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * showDownloadProgress - 下载Apk
     * @param downloadId
     */
    public void showDownloadProgress(final long downloadId) {
        // The dialog cannot be dismissed by the user; only the polling thread below cancels it.
        final GameUpdateDialog progressDialog = new GameUpdateDialog(activityRef.get());
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Polls the download every 500 ms until it is complete, successful or failed; installing
        // is left to onReceive.
        Thread thread = new Thread() {
            public void run() {
                try {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    float downloadedScale = 0f;
                    int downloadedSize = 0;
                    int totalSize = 0;
                    int bytesSoFarColumn = -1;
                    int totalBytesColumn = -1;
                    while (downloadedScale < 1) {
                        Cursor cursor = downloadManager.query(query);
                        // a download no longer listed counts as failed
                        int status = DownloadManager.STATUS_FAILED;
                        if (cursor != null && cursor.moveToFirst()) {
                            // The column indexes are looked up on the first row that is found and
                            // reused on later polls.
                            if (bytesSoFarColumn < 0) {
                                // 首次查询时获取列索引
                                bytesSoFarColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                totalBytesColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            }
                            downloadedSize = cursor.getInt(bytesSoFarColumn);
                            totalSize = cursor.getInt(totalBytesColumn);
                            // Example: 3,000,000 of 12,000,000 bytes gives 0.25, shown as 25.
                            downloadedScale = downloadedSize / (float) totalSize;
                            status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The loop stops on a terminal status before the progress is updated, so a
                        // finished download does not show 100 first.
                        if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) break;
                        Logger2.logInfo(TAG, "downloadedScale：" + downloadedScale);
                        progressDialog.setProgress((int) (downloadedScale * 100));
                        Thread.sleep(500);
                    }
                    Logger2.logInfo(TAG, "下载完成，关闭对话框");
                    // The dialog is closed both on normal exit and on any exception, so it never
                    // stays open after the thread ends.
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.logInfo(TAG, "下载异常，关闭对话框");
                    progressDialog.cancel();
                }
            }
        };
        thread.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            if (downloadId != Long.MIN_VALUE && downloadManager != null) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                if (cursor.moveToFirst()) {
                    int colIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    // Android 7 and later install from a content URI; older versions use the local
                    // file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // DOWNLOAD_SUCCESSFUL = 8;
                        if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(colIdx)) {
                            Uri location = downloadManager.getUriForDownloadedFile(downloadId);
                            installApk(location);
                        }
                    } else if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(colIdx)) {
                        String location = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        installApkLegacy(location);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
    }

    /**
     * Set this before checkUpdate so that dialog closes reach the caller.
     */
    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }
}
