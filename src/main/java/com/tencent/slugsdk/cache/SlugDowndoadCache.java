/*
 * Keeps a local cache directory in step with a JSON preload config. All work starts in the
 * constructor: parsePreloadCache collects url/version entries under the static, data and source
 * roots and queues those whose local file is missing or whose MD5 differs from the version. It
 * then writes a map of file name to url and version into cacheConfig.hashmap and hands the queue
 * to downloadSource. Each download is written to a temp name on the shared thread pool and renamed
 * over the cached name. When the last task has run, or nothing was queued, shutdown deletes every
 * file in the directory that is not listed. Mini-program zips are compared against locally
 * recorded versions and fetched separately.
 */
package com.tencent.slugsdk.cache;

import android.content.Context;

import com.tencent.slugsdk.minprogram.MinProgramConfig;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlugDowndoadCache {
    private static final String TAG = "SlugDowndoadCache";
    private static final String TEMPTAG = "temp";
    private static final String KEY_LIST = "list";
    private static final String KEY_ENABLECACHE = "enableCache";
    private static final String KEY_VERSION = "version";
    private static final String KEY_URL = "url";
    public static final String LOCALCACHEFILE_NAME = "cacheConfig.hashmap";

    private String localCacheFilePath;
    private String localCacheDir;
    private Context ctx;
    private int downloadCount;
    private ThreadPoolExecutor threadPool;
    /**
     * Names of cache files to keep. It is rebuilt on each parse, and shutdown deletes every other
     * file except the config file.
     */
    private ArrayList<String> cacheSourceList = new ArrayList<String>();
    /**
     * Holds the vendor and index URLs of pageRoute entries whose enableHippy is "1". A failed
     * download of one of these keeps the old cached copy instead of deleting it.
     */
    private ArrayList<String> hippyPageRouteJS;
    /**
     * Only these top-level keys are scanned for cacheable files, and in this order.
     */
    private static final String[] ROOTS = {"static", "data", "source"};

    public SlugDowndoadCache(Context context, ThreadPoolExecutor executor, String localPath, JSONObject jsonObj) {
        try {
            ctx = context;
            threadPool = executor;
            localCacheDir = localPath;
            // For a localPath of "dir", the config file is "dir/cacheConfig.hashmap", with the
            // platform separator in between.
            localCacheFilePath = new StringBuilder(localCacheDir).append(File.separator).append(LOCALCACHEFILE_NAME).toString();
            // The constructor does all the work, including submitting downloads. Any failure is
            // logged rather than thrown.
            parsePreloadCache(jsonObj);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @SuppressWarnings("rawtypes")
    private void parsePreloadCache(JSONObject jsonObj) {
        SlugLog.i(TAG, "start parsePreloadCache()");
        try {
            // A null config deletes the config file and prunes with an empty keep-list, so every
            // file in the cache directory is removed.
            if (jsonObj == null) {
                SlugFile.deleteFile(localCacheFilePath);
                this.shutdown();
                return;
            }

            ArrayList<String> list = new ArrayList<>(); // 用来存储待下载的列表
            // 根据配置生成的配置文件，内容的格式是：Map<MD5文件名字，Map<url,version>>
            Map<String, Map> fileMap = new HashMap<>();
            // 根据文件名字顺序存储，这样方便在后续清楚过多的文件
            cacheSourceList = new ArrayList<String>();
            hippyPageRouteJS = new ArrayList<String>();

            for (int i = 0; i < ROOTS.length; i++) {
                // 一、获取根目录字段
                JSONObject json;
                try {
                    SlugLog.d(TAG, "" + ROOTS[i]);
                    json = jsonObj.getJSONObject(ROOTS[i]);
                } catch (JSONException e) {
                    SlugLog.e(TAG, "不存在字段：" + ROOTS[i]);
                    continue;
                }

                // 二、获取是否可以预加载字段
                boolean enableCache = true;
                try {
                    enableCache = json.getBoolean(KEY_ENABLECACHE);
                } catch (JSONException e) {
                    SlugLog.e(TAG, ROOTS[i] + "对象不存在" + KEY_ENABLECACHE + "字段");
                }

                if (enableCache == false) { // 不能预加载，跳过
                    continue;
                }

                // 三、列表字段
                JSONArray listArray;
                try {
                    listArray = json.getJSONArray(KEY_LIST);
                } catch (JSONException e) {
                    SlugLog.e(TAG, e);
                    continue;
                }

                // A malformed entry is logged and skipped. The other entries of the same list are
                // still processed.
                for (int j = 0, len = listArray.length(); j < len; j++) {
                    JSONObject listObj;
                    String url = "";
                    String version = "";
                    try {
                        listObj = listArray.getJSONObject(j);
                        url = listObj.getString(KEY_URL);
                        version = listObj.getString(KEY_VERSION);

                        // The cached name depends only on the url, with no tag. The same name is
                        // used for the final file in downloadSource and by SlugGetLocalSource when
                        // serving it.
                        String md5FileName = SlugFile.getMd5FileName(url, null); // 获取MD5文件名字
                        String md5FilePath = localCacheDir + File.separator + md5FileName; // 获取文件绝对路径
                        // The configured version is compared against the MD5 of the local file, so
                        // it acts as the expected checksum.
                        String localVersion = SlugFile.getFileMd5(md5FilePath); // 获取本地文件的md5
                        // 记录存储的缓存列表
                        cacheSourceList.add(md5FileName);
                        // 判断文件是否要进行下载
                        if (SlugFile.isExist(md5FilePath) == false
                                || (localVersion != null && !localVersion.equals(version))) {
                            // 不存在或者md5不一样，都进行下载
                            list.add(url);
                        }

                        // 四、生成本地配置文件
                        Map<String, String> map = new HashMap<String, String>();
                        // Every accepted entry is recorded, whether or not it is queued for
                        // download.
                        map.put(KEY_URL, url);
                        map.put(KEY_VERSION, version);
                        fileMap.put(md5FileName, map);
                    } catch (JSONException | SlugException e) {
                        SlugLog.e(TAG, e);
                    }
                }
            }

            // 处理要缓存的pageRoute
            try {
                SlugLog.i(TAG, "hippy pageroute js");
                // This must run before downloadSource, because the download tasks read
                // hippyPageRouteJS. A missing pageRoute key, or a bad entry, stops collection
                // here, but the rest of the parse continues.
                JSONObject pageRouteJSON = jsonObj.getJSONObject("pageRoute");
                Iterator itPageRouteJSON = pageRouteJSON.keys();
                while(itPageRouteJSON.hasNext()){
                    JSONObject value = pageRouteJSON.getJSONObject(((String) itPageRouteJSON.next()));
                    String enableHippy = value.getString("enableHippy");
                    if (SlugUtil.strNotEmpty(enableHippy) && enableHippy.equals("1")) {
                        JSONObject hippyPageJSON =  value.getJSONObject("hippyPage");
                        String vendor = hippyPageJSON.getString("vendor");
                        String index = hippyPageJSON.getString("index");
                        hippyPageRouteJS.add(vendor);
                        hippyPageRouteJS.add(index);
                    }
                }
                SlugLog.i(TAG, "hippyPageRouteJS:" + hippyPageRouteJS.toString());
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }

            // 五、写入本地文件里
            SlugFile.writeMapToFile(localCacheFilePath, fileMap);
            // The config file is written before any download starts. It therefore lists the remote
            // entries even if their downloads later fail.
            downloadSource(list);

            // A missing mini_program section throws to the outer catch. By then the resource
            // downloads are already queued, so only the mini-program step is lost.
            JSONObject miniProgramJson = jsonObj.getJSONObject("mini_program");
            boolean enable_miniprogramcache = miniProgramJson.getBoolean("enableCache");
            if (enable_miniprogramcache){
                JSONArray mini_program_list = miniProgramJson.getJSONArray("list");
                JSONArray updateMinProgramList = new JSONArray();
                JSONObject localMiniProgramInfo = MinProgramUtil.getLocalMiniProgramInfo(ctx);
                for (int i = 0,len = mini_program_list.length();i < len;i++){
                    JSONObject appJson = mini_program_list.getJSONObject(i);
                    String appid = appJson.getString("appid");
                    String remoteVer = appJson.getString("version");
                    // An app is queued when it has no local record, when its recorded version
                    // differs from the remote one, or when its zip path is missing even though the
                    // versions match.
                    if (localMiniProgramInfo == null || !localMiniProgramInfo.has(appid)){
                        updateMinProgramList.put(appJson);
                    }else{
                        JSONObject appLocalJson = localMiniProgramInfo.getJSONObject(appid);
                        /***比较小程序发版版本号，根据新老版本不同进行下载***/
                        String localVer = appLocalJson.getString("version");
                        if (!localVer.equals(remoteVer)){
                            updateMinProgramList.put(appJson);
                        }else{
                            /**版本判断存在，判断zip包是否存在**/
                            if (MinProgramConfig.localminiprogramDir == null){
                                // This lazily fills the shared static directory path if nothing
                                // has set it yet.
                                MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(ctx) + "miniprogramZip";
                            }
                            String miniProgramFilePath = MinProgramConfig.localminiprogramDir + File.separator + appid;
                            File miniProgramSourceFile = new File(miniProgramFilePath);
                            if (!miniProgramSourceFile.exists()){
                                updateMinProgramList.put(appJson);
                            }
                        }
                    }
                }
                if (updateMinProgramList.length() > 0){
                    downloadMinProgram(updateMinProgramList);
                }else{
                    SlugLog.i(TAG,"updateMinProgramList is null");
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end parsePreloadCache()");
    }
    /**
     * Submits one pool task per app. Each task reads downloadURL, appid and version and logs its
     * own failure. These tasks are not counted toward the shutdown that follows resource
     * downloads.
     */
    private void downloadMinProgram(final JSONArray list){
        try {
            SlugLog.i(TAG, "start downloadMinProgram list size:" + list.length());
            for (int i=0, len=list.length(); i<len; i++) {
                final int index = i;
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        SlugLog.i(TAG, "start downloadMinProgram() thread");
                        try {
                            JSONObject appJson = list.getJSONObject(index);
                            String downloadURL = appJson.getString("downloadURL");
                            String appid = appJson.getString("appid");
                            String version = appJson.getString("version");
                            MinProgramUtil.downloadMiniProgramZip(ctx,downloadURL,appid,version);
                        } catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                };
                threadPool.execute(run);
            }
        }catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }
    private void downloadSource(ArrayList<String> list) {
        SlugLog.i(TAG, "start downloadSource()");
        try {
            // When nothing needs downloading, pruning runs at once instead of after a download.
            if (list == null || list.isEmpty()) {
                SlugLog.i(TAG, "list is null");
                this.shutdown();
                return;
            }
            // Each finished task increments this count, and the task that brings it to the list
            // size triggers the prune.
            downloadCount = 0; // 重置下载数
            // 提交下载任务到线程池
            for (final String fileUrl : list) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        SlugLog.i(TAG, "start downloadSource() thread " + fileUrl);
                        try {
                            // 使用的临时名字
                            boolean downloaded = SlugFile.downloadFile(fileUrl, new SlugFile.DownloadCallback() {

                                @Override
                                public boolean callback(InputStream inStream) {
                                    String md5FileName = "";
                                    try {
                                        md5FileName = SlugFile.getMd5FileName(fileUrl, TEMPTAG);
                                    } catch (SlugException e1) {
                                        return false;
                                    }

                                    StringBuilder filePathBuilder = new StringBuilder();
                                    filePathBuilder.append(localCacheDir).append(File.separator).append(md5FileName);
                                    FileOutputStream outStream = null;
                                    try
                                    {
                                        outStream = new FileOutputStream(filePathBuilder.toString());
                                        // The stream is copied in 1024-byte chunks until read
                                        // returns -1.
                                        byte[] buffer = new byte[1024];
                                        int len = 0;
                                        while ((len = inStream.read(buffer)) != -1) {
                                            outStream.write(buffer,0,len);
                                        }
                                        return true;
                                    }
                                    catch (Exception e) {
                                        SlugLog.e(TAG, e);
                                        return false;
                                    }
                                    finally {
                                        if (outStream != null) {
                                            try {
                                                outStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                            });

                            String tempfile = SlugFile.getMd5FileName(fileUrl, TEMPTAG);
                            StringBuilder filePathBuilder = new StringBuilder();
                            filePathBuilder.append(localCacheDir).append(File.separator).append(tempfile);

                            String oldFile = SlugFile.getMd5FileName(fileUrl, null);
                            StringBuilder oldFilePathBuilder = new StringBuilder();
                            oldFilePathBuilder.append(localCacheDir).append(File.separator).append(oldFile);

                            // 把旧文件删掉
                            if (downloaded==true || hippyPageRouteJS.indexOf(fileUrl)==-1) {
                                SlugFile.deleteFile(oldFilePathBuilder.toString());
                            }

                            if (downloaded == true) {
                                SlugLog.i(TAG, "md5FileName:" + oldFilePathBuilder.toString() + ";url:" + fileUrl);
                                // 重命名文件
                                SlugFile.renameFile(filePathBuilder.toString(), oldFilePathBuilder.toString());
                            } else {
                                // 下载失败，删除改文件
                                SlugFile.deleteFile(filePathBuilder.toString());
                                SlugLog.d(TAG, "download failed url is " + fileUrl);
                            }

                            // Success and failure both count. A task that throws before this line
                            // is not counted, and in that case the prune for the batch does not
                            // run.
                            downloadCount = downloadCount + 1;
                            if (downloadCount >= list.size()) { // 判断列表是否下载完成
                                SlugDowndoadCache.this.shutdown(); // 清理多余的缓存文件
                            }
                        } catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                        SlugLog.i(TAG, "end downloadSource() thread " + fileUrl);
                    }
                };
                threadPool.execute(run);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end downloadSource()");
    }

    // 当下载完资源，或者未下载时执行
    private void shutdown() {
        // The directory is pruned down to the config file and the names in cacheSourceList. Any
        // other file, whatever its origin, is deleted.
        SlugLog.i(TAG, "start shutdown()");

        try {
            // 把多余的文件删除
            ArrayList<String> files = SlugFile.getFilesByDir(localCacheDir);
            if (files != null && !files.isEmpty()) {
                for (String name : files) {
                    if (LOCALCACHEFILE_NAME.equals(name) || cacheSourceList.contains(name)) {
                        continue;
                    }
                    SlugFile.deleteFile(localCacheDir + File.separator + name); // 如果缓存列表不存在该文件，那么删除掉

                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end shutdown()");
    }
}
