/*
 * Configures a browser view for an activity. The constructor registers the view for context menus,
 * hands downloads to an external viewer, exposes a JavaScript bridge and sets caching, storage,
 * zoom and user-agent options, and it logs failures instead of throwing them. Long-pressing an
 * image stores its URL in imgUrl and fills a context menu; choosing save calls requestPermission,
 * which either starts the SaveImage task at once or asks for storage permission. In the second
 * case saving only continues if the host activity passes its permission result to
 * onRequestPermissionsResult, which reads the same imgUrl. The bridge class records page callback
 * ids in public fields and forwards share JSON to SlugShare.
 */
package com.tencent.slugsdk.stable.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugShare;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SlugWebView extends WebView {
    private static final String TAG = "SlugWebView";
    /**
     * Set as the view's id, and the context menu derives its item ids from it, so the save item
     * gets 1 and the cancel item gets 1 + 1 = 2.
     */
    private static final int WEBVIEW_ID = 1;
    
    private static final String USER_AGENT = " Android TIEM Ingame Browser/";
    private static final String USER_AGENT_NEWEST = " Newest";
    private static final String USER_AGENT_STABLE = " Stable";

    /**
     * Folder names passed to getDir, so each store lives in its own private folder under the app's
     * data directory, which getDir creates if it is missing.
     */
    private static final String DIR_APPCACHE = "appcache";
    private static final String DIR_DATABASES = "databases";
    private static final String DIR_GEOLOCATION = "geolocation";

    /**
     * The save item is recognised by this title rather than by its id, because both menu items
     * share one click listener that compares titles.
     */
    private static final String MENU_ITEMTITLE = "存储图像";   
    
    /**
     * Written by onCreateContextMenu and read later by requestPermission and
     * onRequestPermissionsResult, so the image saved is the one from the most recent image
     * long-press, even if another came between the permission request and its result.
     */
    private String imgUrl; //要操作的图片地址

   
    /**
     * Shown only when the system reports that the user declined the storage permission before; the
     * next message is shown after a denial.
     */
    private static final String TOAST_SAVEIMAGETOSD = "存储图像时需要访问SD卡"; 
    private static final String TOAST_SAVEIMAGETOSD_NOPERMISSION = "没有权限存储图像，可在\"设置->应用管理\"中打开存储权限";    
    private static final String HEADER_TITLE = "提示"; 
    private static final String HEADER_CANCEL = "取消"; 
    
    private static final String INTENT_ACTION = "android.intent.action.VIEW";

    /** The name under which the page finds CustomBrowserInterface. */
    private static final String JS_INTERFACE = "customBrowserInterface";

    /**
     * onRequestPermissionsResult acts only on this code, so the host can forward all of its
     * permission results and the others are ignored.
     */
    private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2017;
    private Activity ctx;

    /** Ids of the page's callbacks for the page and app events, as the page registered them. */
    public String onPageShowCallbackId;
    public String onPageHideCallbackId;
    public String onAppLaunchCallbackId;
    public String onAppShowCallbackId;
    public String onAppHideCallbackId;

    /**
     * The whole setup sits in one try block, so an exception in any step skips every later setting
     * and is only logged; the view is still created.
     */
    public SlugWebView(final Activity ctx) {
        super(ctx);
        try {
            this.ctx = ctx;
            this.setId(WEBVIEW_ID);
            ctx.registerForContextMenu(this);
            this.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // startActivity throws when no installed activity handles the URL, and that
                    // case ends here with a log entry and no download.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(INTENT_ACTION, uri);
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        SlugLog.e(TAG , e);
                    }
                    
                }
            });
    
            
            if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ){
                //防止webview 注入漏洞
                removeJavascriptInterface("searchBoxJavaBridge_");
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } 
            addJavascriptInterface(new CustomBrowserInterface(), JS_INTERFACE);
           
            
            //Setting
            WebSettings settings = this.getSettings();
            // The cache mode is chosen once, from connectivity at construction: with no active
            // network cached pages are used even when stale. A later change in connectivity does
            // not update it.
            ConnectivityManager cManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info == null) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
       
            // Both start empty, so if SlugConfig has no instance or throws, the user agent still
            // ends with the fixed marker and only the version parts are missing.
            String slugsdkVersion = "";
            String versionName = "";
            // 获取slugsdkVersion版本
            try  {
                if ( SlugConfig.getInstance() != null ) {
                    slugsdkVersion = SlugConfig.getInstance().getSdkVersion();
                    versionName = (SlugConfig.getInstance().isNewVersionSDK() ? USER_AGENT_NEWEST : USER_AGENT_STABLE);
                }
            } catch(Exception e) {
                SlugLog.e(TAG, e);
            }

            // For example, with a stable SDK the default agent gets " Stable", then " Android TIEM
            // Ingame Browser/", then the SDK version; without config it gets only the middle
            // piece.
            settings.setUserAgentString(settings.getUserAgentString() + versionName + USER_AGENT + slugsdkVersion);

            // Needed for the page to run scripts and so to call the bridge at all.
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setSupportMultipleWindows(false);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
            settings.setLoadWithOverviewMode(true);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);   
            settings.setDomStorageEnabled(true);  
            settings.setGeolocationEnabled(true);
            // Places no app-side limit on the application cache size.
            settings.setAppCacheMaxSize(Long.MAX_VALUE);

            settings.setAppCachePath(ctx.getDir(DIR_APPCACHE, Context.MODE_PRIVATE).getPath());
            settings.setDatabasePath(ctx.getDir(DIR_DATABASES, Context.MODE_PRIVATE).getPath());
            settings.setGeolocationDatabasePath(ctx.getDir(DIR_GEOLOCATION, Context.MODE_PRIVATE).getPath());
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND); 

            // webview performance
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setSavePassword(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 2: compatibility mode, passive mixed content (images, media) allowed, active mixed content blocked
                settings.setMixedContentMode(2);
            }


            // createInstance comes first because getInstance returns the instance it creates; the
            // sync then writes the cookies.
            CookieSyncManager.createInstance(ctx);
            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }        
    }
    
    /**
     * Adds items only for an image or an image inside a link; any other long-press leaves the menu
     * empty.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // Both items share this listener. Only the save title starts the save and consumes the
            // click; cancel returns false, so the menu just closes.
            MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
                
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    
                    if (item.getTitle() != null && MENU_ITEMTITLE.equals(item.getTitle().toString()) ) {
                      requestPermission();
                      return true;
                    }
                    return false;
                }
            };
            if(v instanceof WebView){  
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();  
                // The hit test can be null, and then no menu items are added.
                if(null == result)  
                    return;  
                int type = result.getType();  
                if (WebView.HitTestResult.IMAGE_TYPE == type || WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {  
                    // For these two hit types getExtra returns the image's URL.
                    imgUrl = result.getExtra();
                    menu.setHeaderTitle(HEADER_TITLE);  
                    menu.add(0, v.getId(), 0, MENU_ITEMTITLE).setOnMenuItemClickListener(listener);
                    //Cancel Menu  
                    menu.add(0, v.getId()+v.getId(), 1, HEADER_CANCEL).setOnMenuItemClickListener(listener);
                }  
            }  
          } catch (Exception e) {
            SlugLog.e(TAG, e);
          }
    }
    
    /**
     * On API 23 and later without write permission, this asks and returns, leaving the save to
     * onRequestPermissionsResult. Below API 23, or with the permission already held, it saves at
     * once.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void requestPermission() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission( ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              if(ActivityCompat.shouldShowRequestPermissionRationale( ctx, 
                 android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                 Toast.makeText(ctx, TOAST_SAVEIMAGETOSD, Toast.LENGTH_SHORT).show();
              }
              ActivityCompat.requestPermissions(ctx,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_REQUEST_CODE);
            } else {
              //权限已有需求已有，直接进行存储图片操作
              new SaveImage().execute(imgUrl);  
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }   
    }
    
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       if( EXTERNAL_STORAGE_REQUEST_CODE == requestCode ) {
         try {
            if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
              //权限已有需求已有，直接进行存储图片操作
              new SaveImage().execute(imgUrl);  
            } else {
               Toast.makeText( ctx.getApplicationContext(), TOAST_SAVEIMAGETOSD_NOPERMISSION,  Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        
      }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE) 
    private class SaveImage extends AsyncTask<String, Void, String>{

       @Override
       protected String doInBackground(String... params) {
          try{
                // A null imgUrl or a URL scheme with no stream handler makes the URL constructor
                // throw, which ends in the generic failure message.
                String urlStr = params[0];
                String fileName;
                
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestProperty("Accept", "*/*");
                // Gives up after 10 seconds of connecting or 40 seconds without data while
                // reading.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(40000);
                InputStream is = conn.getInputStream(); 
                // decodeStream returns null for data it cannot decode, which is reported as a
                // failure before any file is made.
                Bitmap bmp= BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                if (bmp == null) {
                    return "存储图像失败";
                }
                
                // The folder sits at the root of external storage, and mkdir creates only this one
                // level.
                File saveDir = new File(Environment.getExternalStorageDirectory(),"IngameBrowser");
                if ( !saveDir.exists() && !saveDir.mkdir() ){ 
                    return "创建存储路径失败";
                }
                                
                // Named after the current time in milliseconds, for example 1500000000000.jpg, and
                // re-encoded as JPEG at quality 100 whatever the downloaded format was.
                fileName = System.currentTimeMillis() + ".jpg";
                File myCaptureFile =new File(saveDir, fileName);
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                fos.flush();  
                fos.close(); 
               
                String absFileName = myCaptureFile.getAbsolutePath();
                // Asks the media scanner to index the new file so that gallery apps can list it.
                Intent inScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absFileName));  
                ctx.sendBroadcast(inScan);  
                
                return "存储图像成功";
                
           } catch(Exception e){
               SlugLog.e(TAG, e);
               return "存储图像失败";
            } 
        }
       
       @Override
       protected void onPostExecute(String result){
           try {
                   Context context = ctx.getApplicationContext();
                   Toast.makeText(context, result ,Toast.LENGTH_SHORT).show();
           } catch (Exception e) {
               SlugLog.e(TAG, e);
           }
        }
    }
   
    /**
     * What the page calls: each event method keeps the id of the page's callback for that event,
     * the share methods hand the page's JSON (scene, title, desc, url, imgUrl) to SlugShare.
     */
    public class CustomBrowserInterface {
        /**
         * Each call replaces the stored id, so the latest registration for an event wins.
         */
        @JavascriptInterface
        public void onPageShow(String callbackId) {
            onPageShowCallbackId = callbackId;
        }

        @JavascriptInterface
        public void onPageHide(String callbackId) {
            onPageHideCallbackId = callbackId;
        }

        @JavascriptInterface
        public void onAppLaunch(String callbackId) {
            onAppLaunchCallbackId = callbackId;
        }

        @JavascriptInterface
        public void onAppShow(String callbackId) {
            onAppShowCallbackId = callbackId;
        }

        @JavascriptInterface
        public void onAppHide(String callbackId) {
            onAppHideCallbackId = callbackId;
        }

        @JavascriptInterface
        public void sendToQQ(String json) {
            try {
                // Malformed JSON makes the JSONObject constructor throw; the error is only logged
                // and the page gets nothing back.
                SlugShare.sendToQQ(new JSONObject(json), ctx);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }

        @JavascriptInterface
        public void sendToWeixin(String json) {
            try {
                SlugShare.sendToWeixin(new JSONObject(json), ctx);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }
}
