/*
 * Hosts one mini-program page in a web view inside a support-library fragment. init builds the
 * wrapper layout, the web view and its clients, and loads the start URL; onCreateView then returns
 * that wrapper. webViewLoadPage normalizes the URL (a local file path gets .html, a CDN page must
 * be https), arms a 60-second timeout dialog that onPageLoaded cancels, and reports one visit_page
 * event. Fragment resume and pause, plus broadcasts on the local action, drive stay-time
 * accounting and the page's JavaScript lifecycle callbacks, but only while this fragment's web
 * view is the activity's top one. isCDNPage must be set before init, because the view client and
 * the URL rules read it there.
 */
package com.tencent.slugsdk.minprogram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.stable.webview.SlugWebView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webviewfragment 负责控制单个webview事件
 */

public class SlugWebViewFragment extends Fragment {

    /**
     * Delay in milliseconds (60 000) before the load-timeout dialog appears, unless onPageLoaded
     * removes the handler first.
     */
    private static final int TIMEOUT = 60 * 1000;

    /**
     * Uptime from SystemClock.uptimeMillis when the page was last shown; 0 means it is not being
     * timed, so a hide with no prior show adds nothing.
     */
    public long pageShowStartTime = 0;//页面开始显示的时间  毫秒

    /**
     * This total and replacePageStayTime get the same increment on each hide, and this class never
     * resets either of them.
     */
    public long pageStayTime = 0;//停留时间 毫秒

    public long replacePageStayTime = 0;//停留时间

    private SlugWebView webView;

    private RelativeLayout webviewWrap;

    private SlugWebViewClient viewClient;

    private SlugWebChromeClient chromeClient;

    private LocalBroadcastManager localBroadcastManager;

    private LocalReceiver localReceiver;

    private String pageUrl;//当前页面访问url

    private SlugMiniProgramActivity activity;

    /**
     * Replaced on every webViewLoadPage call, so onPageLoaded and onDestroy only cancel the
     * timeout of the latest load.
     */
    private Handler handler;//超时后的处理

    public boolean isReplacePage = false;//是否是替换跳转的页面。

    /**
     * Read by init, which passes it to the view client, and by webViewLoadPage and getPagePath to
     * choose between local-file and https handling.
     */
    public boolean isCDNPage = false;//记录需要加载cdn资源的页面

    /**
     * Set after the first successful visit_page report, so later loads in this fragment are not
     * reported again.
     */
    private boolean reportVistedPage = false;//是否上报过页面浏览事件

    private static final String TAG = "SlugWebViewFragment" + SlugWebViewFragment.class.getSimpleName();

    /**
     * 初始化webview信息
     *
     * @param pageUrl 要访问的URL
     */
    public void init(SlugMiniProgramActivity miniProgramActivity, String pageUrl) {
        // Must run before onCreateView, which returns the webviewWrap built here; until then the
        // fragment has no view to show.
        this.activity = miniProgramActivity;
        this.pageUrl = pageUrl;
        webviewWrap = new RelativeLayout(activity);
        RelativeLayout.LayoutParams wrapparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webviewWrap.setLayoutParams(wrapparams);
        webView = new SlugWebView(activity);
        // The configured background colour is applied only when the config singleton exists;
        // otherwise the web view keeps its default.
        if (SlugConfig.getInstance() != null) {
            webView.setBackgroundColor(SlugConfig.getInstance().getBackgroundColor());
        }
        chromeClient = new SlugWebChromeClient(activity, webView, this);
        // The client takes isCDNPage's value at this moment, so changing the flag after init does
        // not reach it.
        viewClient = new SlugWebViewClient(activity, isCDNPage);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
        webviewWrap.addView(webView, SlugUtil.getLayoutParams(activity));
        // With an empty URL nothing is loaded yet; a page can be loaded later through
        // webViewLoadPage.
        if (SlugUtil.strNotEmpty(this.pageUrl)) {
            webViewLoadPage(this.pageUrl);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Registers the broadcast receiver on the first view creation (onDestroy unregisters it)
        // and returns the wrapper from init, which is null if init was never called.
        try {
            SlugLog.i(TAG, "start onCreateView,pageUrl:" + pageUrl + ";isCDNPage:" + isCDNPage);
            attachBroadCastReceiver();
            return webviewWrap;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * This overload never forces, so only the top fragment is timed and notified.
     */
    public void computedTopFragmentLogic(boolean isHidden) {
        try {
            SlugLog.i(TAG, "start computedTopFragmentLogic");
            this.computedTopFragmentLogic(isHidden, false);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public void computedTopFragmentLogic(boolean isHidden, boolean coverBySort) {
        try {
            SlugLog.i(TAG, "start computedTopFragmentLogic force:" + coverBySort);
            // A fragment that is not on top is ignored unless coverBySort forces the show or hide
            // handling.
            if (!(this.isTopWebView() || coverBySort)) {
                SlugLog.i(TAG, "start computedTopFragmentLogic not top fragment");
                return;
            } else {
                SlugLog.i(TAG, "start computedTopFragmentLogic is top fragment");
                if (isHidden) {
                    if (pageShowStartTime != 0) {
                        // Example: a show at uptime 10 000 and a hide at 13 500 add 3 500 to both
                        // totals. The start time is then reset to 0, so a second hide adds
                        // nothing.
                        this.pageStayTime += SystemClock.uptimeMillis() - pageShowStartTime;
                        this.replacePageStayTime += SystemClock.uptimeMillis() - pageShowStartTime;
                        this.pageShowStartTime = 0;
                        SlugLog.i(TAG, "computed stayTime:" + pageStayTime + ";replacePageStayTime:" + replacePageStayTime);
                    }
                    // The hide callback runs even when no show was being timed.
                    this.onPageHideFn();
                } else {
                    // A second show without a hide in between restarts the timer, and the earlier
                    // interval is dropped.
                    pageShowStartTime = SystemClock.uptimeMillis();
                    SlugLog.i(TAG, "computed pageShowStartTime:" + pageShowStartTime);
                    this.onPageShowFn(coverBySort);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            SlugLog.i(TAG, "start fragment onResume");
            // Resume counts as a show and pause as a hide, both without forcing.
            this.computedTopFragmentLogic(false);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            SlugLog.i(TAG, "start fragment onPause");
            this.computedTopFragmentLogic(true);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            SlugLog.i(TAG, "start onDestroy");
            super.onDestroy();
            // Releases the web view, cancels any pending load timeout and unregisters the receiver
            // that onCreateView registered.
            if (webView != null) {
                webView.destroy();
            }
            if (this.handler != null) {
                SlugUtil.removeHandler(handler);
            }
            if (this.localBroadcastManager != null && this.localReceiver != null) {
                localBroadcastManager.unregisterReceiver(this.localReceiver);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    public void onDetach() {
        try {
            SlugLog.i(TAG, "start onDetach");
            super.onDetach();
        } catch (Exception e) {

            SlugLog.e(TAG, e);
        }
    }

    /**
     * 给webview加载url，支持相对路径加载
     */
    public void webViewLoadPage(String url) {
        try {
            SlugLog.i(TAG, "start webViewLoadPage url:" + url);
            if (SlugUtil.strIsEmpty(url)) {
                SlugLog.i(TAG, "url is empty, url:" + url);
                return;
            } else {
                // The lowercase copy is used only for the prefix and .html checks; the loaded URL
                // keeps its original case.
                String lowerCaseUrl = url.toLowerCase();
                if (!this.isCDNPage) {//先处理本地path模式，cdn模式走远端地址
                    if (!lowerCaseUrl.startsWith("file:")) {//不是file:开头时补充file://前缀
                        url = "file://" + url;
                    }
                    //加载url时候，自动补充.html
                    if (lowerCaseUrl.indexOf(".html") == -1) {
                        int query = url.indexOf('?');
                        url = query == -1 ? url + ".html" : url.substring(0, query) + ".html" + url.substring(query);
                    }
                } else {
                    // A CDN URL that does not start with https (in any case) is rejected: nothing
                    // is loaded, no timeout is armed and pageUrl stays unchanged.
                    if (!lowerCaseUrl.startsWith("https")) {//确保是https地址
                        SlugLog.i(TAG, "url is error, url:" + url);
                        return;
                    }
                }
                // pageUrl keeps the normalized URL, which getPagePath parses later.
                pageUrl = url;

            }
            if (webView != null) {
                webView.loadUrl(url);
            } else {
                SlugLog.e(TAG, "webViewLoadPage webView is null");
            }
            // A new handler is created on each load; its dialog fires after TIMEOUT unless
            // onPageLoaded removes it first.
            handler = new Handler();
            //网页加载超时逻辑
            //如果超时，则显示加载超时提示
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingView.showErrorDialog("加载超时");
                }
            }, TIMEOUT);

            try {//上报逻辑
                //如果访问的是about:blank则忽略 不上报
                if (url.indexOf("about:blank") > -1) {
                    SlugLog.i(TAG, "about:blank page");
                    return;
                }
                if (this.reportVistedPage) {
                    SlugLog.i(TAG, "had reported visit page");
                    return;
                }
                SlugLog.i(TAG, "start report visit page url");
                // Reporting also starts the stay timer that computedTopFragmentLogic closes on
                // hide.
                this.pageShowStartTime = SystemClock.uptimeMillis();
                List<SlugWebViewFragment> fragments = activity.getValidFragments();
                String prevPage = "";
                // The previous page is the path of the second-to-last valid fragment, or empty
                // when there is only one.
                if (fragments.size() > 1) {
                    prevPage = fragments.get(fragments.size() - 2).getPagePath();
                }
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appid", activity.miniProgramAppid);
                jsonObject.put("event", "visit_page");
                // The report time is in whole seconds, not milliseconds.
                jsonObject.put("time", System.currentTimeMillis() / 1000);
                jsonObject.put("path", this.getPagePath());
                jsonObject.put("prev_page", prevPage);
                jsonArray.put(0, jsonObject);
                MinProgramReport.report(jsonArray, activity);
                this.reportVistedPage = true;
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }


    /**
     * The page has loaded: its load timeout no longer applies.
     */
    public void onPageLoaded() {
        SlugUtil.removeHandler(handler);
    }

    /**
     * 获取当前页面的Path路径
     * 解析url
     */
    public String getPagePath() {
        // "/" is returned when pageUrl is empty or when an exception is caught.
        String path = "/";
        try {
            SlugLog.i(TAG, "start getPagePath");
            // A local page URL must contain the mini-program directory followed by the appid;
            // otherwise an error string is returned instead of a path.
            String localMiniAppPrefix = MinProgramConfig.localminiprogramDir + File.separator + activity.miniProgramAppid;
            if (SlugUtil.strNotEmpty(this.pageUrl)) {
                if (this.isCDNPage) {
                    // A CDN page returns its whole https URL rather than a path, or an error
                    // string if the URL is not https.
                    if (!pageUrl.toLowerCase().startsWith("https")) {
                        SlugLog.e(TAG, "error page url:" + this.pageUrl);
                        return "error cdn page url " + this.pageUrl;
                    } else {
                        return this.pageUrl;
                    }
                } else {
                    if (pageUrl.indexOf(localMiniAppPrefix) == -1) {
                        SlugLog.e(TAG, "error page url:" + this.pageUrl);
                        return "error page url " + this.pageUrl;
                    }
                }
                //取小程序appid后面的路径
                int index = pageUrl.indexOf(activity.miniProgramAppid) + activity.miniProgramAppid.length();
                //去掉?参数
                if (pageUrl.indexOf("?") > -1) {
                    path = pageUrl.substring(index, pageUrl.indexOf("?"));
                } else {
                    path = pageUrl.substring(index);
                }
                SlugLog.i(TAG, "path:" + path);

            }
            return path;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return path;
    }

    public SlugWebView getWebView() {
        try {
            SlugLog.i(TAG, "start getWebView");
            return webView;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    public SlugWebChromeClient getChromeClient() {
        try {
            SlugLog.i(TAG, "start getChromeClient");
            return chromeClient;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    public SlugWebViewClient getWebViewClient() {
        try {
            SlugLog.i(TAG, "start getWebViewClient");
            return viewClient;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return null;
    }

    //添加广播接收器
    private void attachBroadCastReceiver() {
        try {
            SlugLog.i(TAG, "start attachBroadCastReceiver");
            // This guard means repeated onCreateView calls register only one receiver.
            if (this.localReceiver != null) {
                return;
            }
            this.localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            this.localReceiver = new LocalReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // The same action string that VideoManager also listens on; the target activity is
            // given in the intent extras.
            intentFilter.addAction("broadcast.local.action");
            localBroadcastManager.registerReceiver(localReceiver, intentFilter);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * force lets the caller bypass the top-fragment check. A callback id is still required.
     */
    private void onPageShowFn(boolean force) {
        try {//通知js层onPageShow
            SlugLog.i(TAG, "start onPageShowFn");
            // The script calls the JavaScript callback registered under the id only if
            // customBrowserInterface and that entry exist, so a page without the bridge just does
            // nothing. The result value is ignored.
            if ((force || this.isTopWebView()) && SlugUtil.strNotEmpty(this.webView.onPageShowCallbackId)) {
                this.webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + this.webView.onPageShowCallbackId + "']){customBrowserInterface.callbackIds['" + this.webView.onPageShowCallbackId + "']();}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }


    private void onPageHideFn() {
        try {//通知js层onPageHide
            SlugLog.i(TAG, "start onPageHideFn");
            // Unlike a page show, a page hide is never forced, so only the top fragment tells its
            // page.
            if (this.isTopWebView() && SlugUtil.strNotEmpty(this.webView.onPageHideCallbackId)) {
                this.webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + this.webView.onPageHideCallbackId + "']){customBrowserInterface.callbackIds['" + this.webView.onPageHideCallbackId + "']();}", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Compares the web view of the activity's top fragment with this one; returns false when there
     * is no top fragment or when an exception is caught.
     */
    public boolean isTopWebView() {
        boolean res = false;
        try {
            SlugLog.i(TAG, "start isTopWebView");
            SlugWebViewFragment fragment = activity.getTopFragment();
            if (fragment != null) {
                res = fragment.getWebView().equals(this.webView);
            }
        } catch (Exception e) {

            SlugLog.e(TAG, e);
        }
        return res;
    }

    //广播接收器
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SlugLog.i(TAG, "start LocalReceiver onReceive");
                // Only intents that name this activity, matched by its toString, are acted on;
                // broadcasts about other activities are ignored.
                if (intent.getAction().equals("broadcast.local.action")) {
                    String activityName = intent.getStringExtra("curActivityName");
                    SlugLog.i(TAG, "LocalReceiver curactivity:" + activity.toString() + ";intent activity:" + activityName);
                    if (activityName.equals(activity.toString())) {
                        String lifeCycle = intent.getStringExtra("lifecycle");
                        String params = intent.getStringExtra("params");
                        SlugLog.i(TAG, "LocalReceiver lifecycle:" + lifeCycle);
                        // A missing lifecycle extra is null here; the switch then throws, and the
                        // outer catch logs it.
                        switch (lifeCycle) {
                            case "onAppLaunch":
                                //App启动事件
                                SlugLog.i(TAG, "onAppLaunch callback:" + webView.onAppLaunchCallbackId);
                                if (SlugWebViewFragment.this.isTopWebView() && SlugUtil.strNotEmpty(webView.onAppLaunchCallbackId)) {
                                    webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppLaunchCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppLaunchCallbackId + "']();}", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {

                                        }
                                    });
                                }
                                break;
                            case "onPageShow":
                                //页面从后台到前台事件
                                SlugLog.i(TAG, "isTopWebView:" + SlugWebViewFragment.this.isTopWebView() + ";onPageShowCallbackId: " + webView.onPageShowCallbackId);
                                // Only notifies the page; no stay-time timing starts, unlike the
                                // path in computedTopFragmentLogic.
                                SlugWebViewFragment.this.onPageShowFn(false);
                                break;
                            case "onAppShow":
                            // onAppShow and onRestart both fire the same app-show callback.
                            case "onRestart":
                                SlugLog.i(TAG, "isTopWebView:" + SlugWebViewFragment.this.isTopWebView() + ";onAppShowCallbackId: " + webView.onAppShowCallbackId);
                                if (SlugWebViewFragment.this.isTopWebView()) {//调用了onAppShow api
                                    if (SlugUtil.strNotEmpty(webView.onAppShowCallbackId)) {
                                        webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppShowCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppShowCallbackId + "']();}", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {

                                            }
                                        });
                                    }
                                }
                                break;
                            // An activity pause fires the app-hide callback, which is separate
                            // from the page-hide callback used on fragment pause.
                            case "onPause":
                                //页面切后台事件
                                if (SlugWebViewFragment.this.isTopWebView() && SlugUtil.strNotEmpty(webView.onAppHideCallbackId)) {//调用了onAppHide api
                                    webView.evaluateJavascript("javascript:;if(customBrowserInterface && customBrowserInterface.callbackIds && customBrowserInterface.callbackIds['" + webView.onAppHideCallbackId + "']){customBrowserInterface.callbackIds['" + webView.onAppHideCallbackId + "']();}", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {

                                        }
                                    });
                                }
                                break;
                            case "onOrientationChanged":
                                //屏幕旋转
                                if (SlugUtil.strNotEmpty(params)) {
                                    // params must hold an integer; a non-numeric value throws, and
                                    // the exception is logged.
                                    int orientation = Integer.parseInt(params);
                                    SlugWebViewFragment.this.chromeClient.onOrientationChanged(orientation);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        }
    }

}
