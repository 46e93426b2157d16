/*
 * Brings the cached JavaScript code for one version up to date by reusing unchanged local files
 * instead of downloading them again. update compares the requested version with the stored
 * previous version and with the version bundled in assets. It then fetches a per-file MD5 manifest
 * for the new version. Files whose MD5 matches the manifest are copied into the new version's
 * cache directory, first from the old version's cache and then, only until a preference flag is
 * set, from the asset directory. Each copy first claims its download URL in the shared
 * BaseActivity.downloadingUrls set so it never overlaps a download of the same file. A copied
 * main.js path is stored in preferences, and the new version is saved last.
 */
package app.jscode;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.cache.CacheManager;
import app.sdk.Logger2;
import app.sdk.PrefsStore;

import com.mivivan.myappcsjs.BaseActivity;

import config.AppCache;

import http.HttpGetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   更新代码
 */
public class JsCodeUpdater{

    private static final String TAG = "pvardp";

    public static void update(final Context mContext, String baseUrl, final String jsVersion) {

        Logger2.logInfo(TAG,"updateJsCode baseUrl:  "+baseUrl);
        Logger2.logInfo(TAG,"updateJsCode jsVersion: "+jsVersion);

        String oldJsVersion = JsVersionPrefs.getOldJsVersion(mContext);
        Logger2.logInfo(TAG,"updateJsCode  --oldJsVersion:"+oldJsVersion);


        // 第一次获取js版本号写入文件
        if(TextUtils.isEmpty(oldJsVersion)){
            JsVersionPrefs.saveJsVersion(mContext,jsVersion);
        }
        String assetJsVersion =  AppCache.cache.get("jsVersion");
         //如果当前游戏代码版本和打在包里的一样,那么不用拷贝代码
        if(jsVersion.equals(assetJsVersion)){
            Logger2.logInfo(TAG,"updateJsCode  当前游戏代码版本和打在包里的一样，不用拷贝");
            return;
        }

        String jsVersionCachePath = getJsVersionCachePath(jsVersion);
        Logger2.logInfo(TAG,"updateJsCode  --jsVersionCachePath:"+jsVersionCachePath);

        // 检查下当前新版本,是否已经存在,如果已经存在代码,则不用拷贝
        if(SdkUtils.checkDirectory(jsVersionCachePath)){
            Logger2.logInfo(TAG,"updateJsCode  --当前运行的版本目录已经有代码文件了，不用拷贝");
            // 当前新版本的代码已经存在
            return;
        }


        // For example, baseUrl B and version 2 give B/client/2/codeJsmd5.json.
        String md5FileUrl = baseUrl + "/client/" + jsVersion + "/codeJsmd5.json";
        // 下载md5文件
        String md5fileContent = HttpGetter.getWithRetry(md5FileUrl,2,5000);
        // 获取失败直接返回
        if(TextUtils.isEmpty(md5fileContent)){
            Logger2.logInfo(TAG,"updateJsCode  --获取线上md5文件失败 url："+md5FileUrl);
            return;
        }
        Logger2.logInfo(TAG,"updateJsCode  --新文件md5配置 :"+md5fileContent);

        // The manifest maps bare file names to MD5 hex strings. optString returns an empty string
        // for a name it lacks, and the isEmpty checks treat that as no match. A JSONException
        // skips the final version save.
        try {
            // 文件名对应的 md5
            JSONObject jsonObject = new JSONObject(md5fileContent);
            if (!TextUtils.isEmpty(oldJsVersion)) {
                String jsVersionOldCachePath = getJsVersionCachePath(oldJsVersion);

                File jsVersionOldCacheDir = new File(jsVersionOldCachePath);
                Logger2.logInfo(TAG,"updateJsCode   jsVersionOldCachePath："+jsVersionOldCachePath);
                Logger2.logInfo(TAG,"updateJsCode   旧版本文件夹是否存在："+jsVersionOldCacheDir.exists());

                // 如果旧版本的目录还存在,做文件复制操作
                if(jsVersionOldCacheDir.exists()){
                    Logger2.logInfo(TAG,"updateJsCode   文件夹存在: "+jsVersionOldCacheDir);
                    // 遍历旧版本目录下的文件比对 md5 ,相同就拷贝到新版本, 不相同直接丢弃 ,最后整个删除旧版本文件夹
                    File[] files = jsVersionOldCacheDir.listFiles();
                    if(files != null && files.length > 0){
                        Logger2.logInfo(TAG,"updateJsCode   旧版本文件夹的文件个数："+files.length);

                        for (File file : files) {
                            if (file.isFile()) {
                                String fileMd5 = SdkUtils.md5File(file);
                                Logger2.logInfo(TAG,"updateJsCode "+file+"md5："+fileMd5);

                                String fileName = file.getName();
                                // The relative path serves both as the cache path and as the URL
                                // suffix. Version 2 and file main.js give cache path
                                // getCachePath("2/main.js") and URL baseUrl/client/2/main.js.
                                String newFileName = jsVersion + "/" + fileName;
                                String newFileMd5 = jsonObject.optString(fileName);
                                Logger2.logInfo(TAG,"updateJsCode    newFileName: "+newFileName + " newFileMd5："+newFileMd5);
                                // 如果之前的文件md5一致,直接复制代码
                                if(!TextUtils.isEmpty(newFileMd5) && newFileMd5.equals(fileMd5)){
                                    Logger2.logInfo(TAG,"updateJsCode   旧缓存文件 md5一致，需要复制");
                                    File fileCacheFile = new File(getJsVersionCachePath(newFileName));
                                    String  fileDownloadUrl = baseUrl + "/client/" + newFileName;
                                    Logger2.logInfo(TAG,"updateJsCode   newFileUrl: "+fileDownloadUrl);
                                    // 目标文件在下载列表中,说明正在被下载,跳过,不用拷贝防止出现异常
                                    synchronized ( BaseActivity.downloadingUrls){
                                        if( BaseActivity.downloadingUrls.contains(fileDownloadUrl)){
                                            Logger2.logInfo(TAG,newFileName+" 目标文件已经在下载中，缓存不拷贝 updateJsCode");
                                            continue;
                                        }else{
                                            BaseActivity.downloadingUrls.add(fileDownloadUrl);
                                        }
                                    }

                                    // This check runs after the claim, so a file finished by a
                                    // download before the claim is not overwritten.
                                    if(fileCacheFile.exists()) {
                                        Logger2.logInfo(TAG,newFileName+" 目标文件存在，缓存不用拷贝 updateJsCode");
                                    } else if(FileCopier.copyFile(file, fileCacheFile)){
                                        // The main.js path is recorded only when the copy reports
                                        // success.
                                        recordMainJsVersion(mContext,newFileName);
                                    }

                                    // The claim is released once the target exists or the copy
                                    // attempt has finished.
                                    synchronized ( BaseActivity.downloadingUrls){
                                        BaseActivity.downloadingUrls.remove(fileDownloadUrl);
                                    }

                                }else{
                                    Logger2.logInfo(TAG,"updateJsCode 旧缓存文件  md5不一致，不用复制");
                                }
                                // Every top-level old file is deleted whether or not it matched,
                                // because the old version's directory is dropped after this pass.
                                file.delete();
                            }
                        }
                        // After this, a later call naming the same old version finds no directory
                        // and goes straight to the asset pass.
                        CacheManager.deleteRecursive(jsVersionOldCacheDir);
                    }else{
                        Logger2.logInfo(TAG,"updateJsCode   旧版本文件夹存在，内容为空");
                    }
                }
            }
            Logger2.logInfo(TAG,"updateJsCode  拷贝 Asset 文件 ");

            // 都没有代码,那么直接使用asset 包下的代码
            if (!JsVersionPrefs.isAssetCopied(mContext)) {
                AssetManager assetMgr = mContext.getAssets();
                try {
                    // 获取 asset 下的文件
                    String assetFileDirPath = assetJsVersion;
                    String[] files = assetMgr.list(assetFileDirPath);
                    Logger2.logInfo(TAG,"updateJsCode  assetMgr.list ");

                    if( files != null && files.length > 0){
                        Logger2.logInfo(TAG,"updateJsCode   Asset files length: "+files.length);
                        for (String fileName : files) {
                            String fullPath = assetFileDirPath + "/" + fileName;
                            Logger2.logInfo(TAG,"  updateJsCode 旧asset "+" fullPath："+fullPath);
                            InputStream inputStream = assetMgr.open(fullPath);
                            String md5= SdkUtils.md5Stream(inputStream);
                            Logger2.logInfo(TAG,"updateJsCode "+fileName+" 本地文件md5："+md5);

                            String newFileName = jsVersion + "/" + fileName;
                            String newFileMd5 = jsonObject.optString(fileName);
                            Logger2.logInfo(TAG,"updateJsCode    newFileName: "+newFileName + " 新文件Md5："+newFileMd5);

                            // 如果之前的文件md5一致,直接复制代码
                            if(!TextUtils.isEmpty(newFileMd5) && newFileMd5.equals(md5)){
                                Logger2.logInfo(TAG,newFileName+"  updateJsCode 旧asset "+" md5一致，需要复制");
                                File fileCacheFile = new File(getJsVersionCachePath(newFileName));
                                // 目标文件如果存在则不用拷贝
                                if(fileCacheFile.exists()) {
                                    Logger2.logInfo(TAG,newFileName+" 目标文件如果存在则不用拷贝 updateJsCode");
                                }else{
                                    String  fileDownloadUrl = baseUrl + "/client/" + newFileName;
                                    Logger2.logInfo(TAG,"updateJsCode   newFileUrl: "+fileDownloadUrl);
                                    // 目标文件在下载列表中,说明正在被下载,跳过,不用拷贝防止出现异常
                                    synchronized ( BaseActivity.downloadingUrls){
                                        if(BaseActivity.downloadingUrls.contains(fileDownloadUrl)){
                                            Logger2.logInfo(TAG,newFileName+" 目标文件已经在下载中，asset不拷贝 updateJsCode");
                                            continue;
                                        }else{
                                             BaseActivity.downloadingUrls.add(fileDownloadUrl);
                                        }
                                    }
                                    // 目标文件不存在的话,将asssets目录的文件,拷贝到缓存目录内
                                    if(fileCacheFile.exists()) {
                                        Logger2.logInfo(TAG,newFileName+" 目标文件存在，assets不用拷贝 updateJsCode");
                                    }else{
                                        // 直接使用流拷贝
                                        boolean copyResult = FileCopier.copyStream(assetMgr.open(fullPath), fileCacheFile);
                                        if(copyResult){
                                            recordMainJsVersion(mContext,newFileName);
                                        }
                                    }
                                    // The URL is released whether the copy succeeded or the target
                                    // already existed, so a later download can claim it.
                                    synchronized ( BaseActivity.downloadingUrls){
                                        BaseActivity.downloadingUrls.remove(fileDownloadUrl);
                                    }
                                }

                            }else{
                                // The hashing stream is closed on the mismatch path.
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Logger2.logInfo(TAG,newFileName+" 流关闭失败");
                                }

                                Logger2.logInfo(TAG,newFileName+"   updateJsCode 旧asset "+" md5不一致，不用复制");
                            }
                        }
                    }else{
                        Logger2.logInfo(TAG,assetJsVersion+" updateJsCode   旧版本asset文件夹内容为空");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.logInfo(TAG,"asset 操作异常");
                }
                // asset 目录复制完成,记录标记
                JsVersionPrefs.setAssetCopied(mContext, true);
            }else{
                Logger2.logInfo(TAG,"updateJsCode 旧版本asset目录，只需要拷贝一次");
            }

            // Reached only after the manifest parsed and both passes ran. The next call then
            // treats jsVersion as the old version.
            JsVersionPrefs.saveJsVersion(mContext,jsVersion);


        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.logInfo(TAG,"updateJsCode 代码md5配置数据json解析异常");
        }
    }


    /**
     * The test is a substring match, so "2/main.js" is stored under gameVer, and so would any path
     * containing main.js.
     */
    private static void recordMainJsVersion(Context mContext,String newFileName){
        // 复制了 main.js 时记录 main.js 路径
        if(newFileName.contains("main.js")) {
            Logger2.logInfo(TAG,"updateJsCode   设置main.js gameVer " + newFileName);
            PrefsStore.putString(mContext, "gameVer", newFileName);
        }
    }


    // 获取版本对应的缓存路径
    private static String getJsVersionCachePath(String jsVersion) {
        return CacheManager.getCachePath(jsVersion);
    }

}
