/*
 * Hosts one mini program in a FragmentActivity. onCreate reads a launch URI from the "url" extra
 * or from saved state. It uses the URI's authority as the app id and its path and query to choose
 * the page. It then shows a first SlugWebViewFragment, pointed either at a page from a package
 * already unpacked under the download directory or at about:blank. A background request to the
 * package service then decides what happens next: it stops a disabled app, keeps the current
 * package, or fetches a new zip that downloadMiniProgramZip unpacks and loads into that first
 * fragment on the UI thread. Pages stack as fragments in the container with id 3, and
 * getValidFragments, getTopFragment, pageGoBack and onDestroy all read that stack.
 * SlugConfig.getInstance() is shared state that initSlugConfig must create before the launch
 * extras are copied into it.
 */
package com.tencent.slugsdk.minprogram;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.stable.webview.SlugWebView;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugNetWork;
import com.tencent.slugsdk.util.SlugNotchScreen;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the loading view, capsule button, dialogs and page fragment stack for one mini program.
 * getMiniProgramInfo's callbacks run on a thread it starts itself and hand every view change back
 * through runOnUiThread.
 */
public class SlugMiniProgramActivity extends FragmentActivity {
    private static final String TAG = "SlugMiniProgramActivitySlugMiniProgramActivity";
    /**
     * Guards initSlugConfig so SlugConfig is created and loaded at most once per activity
     * instance, even though onConfigurationChanged calls initSlugConfig again on every change.
     */
    private boolean initedConfig = false;

    /**
     * Authority of the launch URI. onCreate finishes the activity unless it matches ^[0-9a-z]+$,
     * so only lowercase letters and digits reach the directory paths, stored info keys and request
     * parameters built from it.
     */
    public String miniProgramAppid;
    /**
     * Path of the launch URI. An empty path or "/" makes the page come from the package config's
     * entry field instead.
     */
    private String miniProgramPagePath;
    /**
     * Launch URI from the "url" extra. onSaveInstanceState writes it back under the same key, so a
     * recreated activity can reopen the same page.
     */
    private String homePage;
    /**
     * Config parsed from the local package. A successful download replaces it, and it is read for
     * the entry, deviceOrientation, navigationBarHide and navigationBarColor keys.
     */
    public JSONObject configJson;
    /**
     * Bottom page of the stack. reloadMinProgram and pageGoBack never remove it, and a finished
     * download loads the new package into it in place.
     */
    private SlugWebViewFragment firstFragment;

    /**
     * Lets the anonymous callbacks below reach the activity without qualifying this.
     */
    private SlugMiniProgramActivity activity = this;
    private String miniProgramParams = "";
    /**
     * True when the app's directory already existed in onCreate. Every later failure path checks
     * it, and it shows a blocking dialog that finishes the activity only when there is no local
     * copy to fall back on.
     */
    private boolean hasLocalZipFile = false;

    /**
     * Capsule button at the top right. setNavigatorStyle shows or hides it and sets its style, and
     * setMenuCloseButtonStyle moves it for notches and rotation.
     */
    private MenuCloseButton menuCloseButton;
    /**
     * Created on the first menu tap and reused afterwards, so at most one panel is ever added to
     * the layout.
     */
    private MinProgramMenuPanel menuPanel;
    /**
     * Shared alert helper bound to the root layout. Every failure message, from the UI thread or
     * from network callbacks, goes through it.
     */
    public MinProgramDialog dialog;
    /**
     * Set only when the requested orientation is SCREEN_ORIENTATION_SENSOR, and disabled again in
     * onDestroy.
     */
    private OrientationEventListener orientationListener;
    /**
     * Root view (id 2). Views added later draw above earlier ones, so the capsule and menu panel
     * sit over the pages.
     */
    private RelativeLayout miniProgramWrapLayout;
    /**
     * Page container (id 3). Every fragment transaction in this class targets this id.
     */
    private RelativeLayout fragmentWrapLayout;

    /**
     * Key under which the unpacked package version is stored. It is sent as mp_version in the
     * package query.
     */
    private final String FIELD_VERSION = "version";
    private final String FIELD_TIME = "time";
    private final String FIELD_COUNT = "count";
    /**
     * Prefix that turns an absolute package path into the URL handed to the WebView fragment.
     */
    private final String SCHEME_FILE = "file://";

    /**
     * Version reported by the package service when need_update is true. It is stored only when
     * saveLocalProgramInfo runs after a successful unzip.
     */
    private String curProgramVersion = "";

    public JSONObject curProgramGlobalData = new JSONObject();

    /**
     * Running total, in milliseconds, of time spent on each page popped by pageGoBack and each
     * page still open in onDestroy. It is reported as the session stay_duration.
     */
    private long miniprogramStayTime = 0;

    @Override
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            SlugLog.i(TAG, "onCreate fn");
            final Intent intent = getIntent();
            // Without an intent there is no launch URI to read, so the activity closes at once.
            if (null == intent) {
                SlugLog.e(TAG, "onCreate: intent is null");
                finish();
                return;
            }
            homePage = intent.getStringExtra("url");
            // A recreated activity whose intent carries no url falls back to the copy saved by
            // onSaveInstanceState.
            if (homePage == null && null != savedInstanceState) {
                homePage = savedInstanceState.getString("url");
            }
            // An empty launch URI leaves no app id or page to open, so the activity ends here
            // before any view is built.
            if (SlugUtil.strIsEmpty(homePage)) {
                SlugLog.e(TAG, "homePage is null");
                activity.finish();
                return;
            }
            SlugLog.i(TAG, "homePage:" + homePage);
            // Chooses the launch mode. When true, login data, app ids, orientation, background
            // colour and jump class come from extras, and the page query comes from
            // openPageInitParams instead of the launch URI's query.
            boolean openIngame = intent.getBooleanExtra("openIngame", false);
            try {
                SlugLog.i(TAG, "start SlugMiniProgramActivity loading openIngame:" + openIngame);
                //初始化loading界面
                miniProgramWrapLayout = new RelativeLayout(this);
                // One MATCH_PARENT params object is shared by the container, the setContentView
                // call and the root itself.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                miniProgramWrapLayout.setId(2);
                fragmentWrapLayout = new RelativeLayout(this);
                fragmentWrapLayout.setId(3);
                miniProgramWrapLayout.addView(fragmentWrapLayout, params);

                // Centred 60dp spinner that covers the page until getMiniProgramInfo cancels it.
                // onDestroy destroys it through the static LoadingView calls.
                LoadingView loadingView = new LoadingView(SlugMiniProgramActivity.this.activity);
                RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                loadingParams.width = SlugUtil.densityPx(activity, 60);
                loadingParams.height = SlugUtil.densityPx(activity, 60);
                loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                miniProgramWrapLayout.addView(loadingView, loadingParams);
                LoadingView.start();
                // The views must be in the window before addMenuCloseButton and the dialog attach
                // to miniProgramWrapLayout.
                setContentView(miniProgramWrapLayout, params);
                SlugUtil.setSystemUiFullScreen(activity);
                // The capsule and the dialog must exist before setNavigatorStyle and the
                // load-failure alerts further down use them.
                addMenuCloseButton();
                dialog = new MinProgramDialog(activity, miniProgramWrapLayout);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }

            try {
                // A failure here is only logged. The in-game block below then depends on the null
                // check of getInstance.
                initSlugConfig();
            } catch (Exception e) {
                SlugLog.e(TAG, e.getMessage());
            }

            SlugConfig instance = SlugConfig.getInstance();
            // Extras are copied into the shared config only for in-game launches. Other launches
            // keep whatever SlugConfig already holds.
            if (null != instance && openIngame) {
                MinProgramConfig.openPageInitParams = intent.getStringExtra("openPageInitParams");
                MinProgramConfig.msdkLoginInfo = intent.getStringExtra("msdkLoginInfo");
                instance.setQqAppId(intent.getStringExtra("qqAppid"));
                instance.setWxAppId(intent.getStringExtra("wxAppid"));
                instance.setInitedService(intent.getBooleanExtra("initedService", false));
                instance.setOpenId(intent.getStringExtra("openid"));
                instance.setLoginPlatformType(intent.getIntExtra("platform", 0));

                // An ingameorient query value overrides the supportedOrientations extra, which
                // defaults to 3. A non-numeric value makes parseInt throw, and the outer catch
                // finishes the activity.
                String ingameOrientation = Uri.parse(homePage).getQueryParameter("ingameorient");
                int defaultOrientation = SlugUtil.strNotEmpty(ingameOrientation) ? Integer.parseInt(ingameOrientation)
                        : intent.getIntExtra("supportedOrientations", 3);
                instance.setDefaultOrientation(defaultOrientation);
                //设置webview背景色
                try {
                    // A hex colour extra sets the WebView background. A missing or empty one
                    // restores the config's default, and a parse error is only logged.
                    String webviewBackground = intent.getStringExtra("webviewBackground");
                    if (SlugUtil.strNotEmpty(webviewBackground)) {
                        SlugLog.i(TAG, "webviewBackground:" + webviewBackground);
                        instance.setBackgroundColor(SlugUtil.HextoColor(webviewBackground));
                    } else {
                        SlugLog.i(TAG, "use default webviewBackground");
                        instance.setBackgroundColor(instance.getDefaultBackgroundColor());
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }

                //设置跳转类名
                String className = intent.getStringExtra("className");
                boolean finishShouldSendMsgToGame = intent.getBooleanExtra("finishShouldSendMsgToGame", false);
                initJumpClass(className, finishShouldSendMsgToGame);

                try {
                    // Keeps the screen on only for in-game launches.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
                // Runs before the first fragment creates a WebView, because the data directory
                // suffix can only be set before any WebView exists in the process.
                setWebviewDataDirectory();
            } else {
                SlugLog.i(TAG, "instance is null ? , openIngame:" + openIngame);
            }

            if (null != instance) {
                // Applies the default orientation first. A deviceOrientation in the local package
                // config may override it below.
                intiOrientation("" + instance.getDefaultOrientation());
            }

            //解析appid、path
            Uri homePageUri = Uri.parse(homePage);
            // A URI with no authority gives null here, matcher then throws, and the outer catch
            // finishes the activity. For example, "abc123" passes, while "Abc" or "a-b" is
            // rejected.
            miniProgramAppid = homePageUri.getAuthority();
            Pattern pattern = Pattern.compile("^[0-9a-z]+$");
            Matcher matcher = pattern.matcher(miniProgramAppid);
            if (!matcher.matches()) {
                SlugLog.e(TAG, "appId 错误，appId：" + miniProgramAppid);
                activity.finish();
                return;
            }
            // Path of the page inside the package. For example, /pages/home opens
            // <dir>/<appid>/pages/home.html.
            miniProgramPagePath = homePageUri.getPath();
            SlugLog.i(TAG, "appid: " + miniProgramAppid+",path："+miniProgramPagePath);

            if (openIngame) {
                // In-game launches take the whole openPageInitParams string as the query and
                // encode it as one value. Its absence leaves the suffix empty.
                if (SlugUtil.strNotEmpty(MinProgramConfig.openPageInitParams)) {
                    miniProgramParams = "?" + URLEncoder.encode(MinProgramConfig.openPageInitParams, "Utf-8");
                }
                SlugLog.i(TAG, "openIngame miniProgramParams:" + miniProgramParams);
            } else {
                // Outside a game the launch URI's own query is re-encoded, so its separators reach
                // the page as %26 and %3D rather than as separate parameters.
                if (!SlugUtil.strIsEmpty(homePageUri.getQuery())) {
                    miniProgramParams = "?" + URLEncoder.encode(homePageUri.getQuery(), "Utf-8");
                    SlugLog.i(TAG, "miniProgramParams:" + miniProgramParams);
                }
            }
            SlugLog.i(TAG, "msdkLoginInfo:" + MinProgramConfig.msdkLoginInfo);
            SlugLog.i(TAG, "openPageInitParams:" + MinProgramConfig.openPageInitParams);
            // Static base directory. downloadMiniProgramZip reads it later to build the unzip
            // target, so it must be set before any download starts.
            MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(this) + "miniprogramZip";
            String curMiniProgramDir = MinProgramConfig.localminiprogramDir + File.separator + miniProgramAppid;
            File file = new File(curMiniProgramDir);
            // The app's directory existing counts as having a local package. Its contents are not
            // checked until parseConfig reads them.
            hasLocalZipFile = file.exists();
            SlugLog.i(TAG, "hasLocalZipFile:" + hasLocalZipFile);
            // Placeholder shown when no usable local package exists. A finished download replaces
            // it by calling webViewLoadPage on the first fragment.
            String openPage = "about:blank";
            //如果本地存在相关的小游戏代码, 获取本地小程序配置
            if (hasLocalZipFile) {
                // Reads the package config from the local copy. A null result means the copy
                // cannot be used, and its stored info is dropped in the else branch.
                configJson = MinProgramUtil.parseConfig(activity, miniProgramAppid);
                if (null != configJson) {
                    SlugLog.i(TAG, "miniProgramPagePath:" + miniProgramPagePath);
                    setNavigatorStyle(configJson);
                    String deviceOrientation = configJson.has("deviceOrientation") ? configJson.getString("deviceOrientation") :"";
                    if (SlugUtil.strNotEmpty(deviceOrientation)){
                        intiOrientation(deviceOrientation);
                    }
                    String pageUrl = "";
                    // Builds the page path. For example, app "abc" with path "/pages/home" gives
                    // <dir>/abc/pages/home. An empty path or "/" uses the config's entry instead,
                    // so entry "index" gives <dir>/abc/index.html.
                    if (miniProgramPagePath != "" && !miniProgramPagePath.equals("/")) {
                        pageUrl = curMiniProgramDir + miniProgramPagePath;
                    } else {
                        String entry = configJson.getString("entry");
                        pageUrl = curMiniProgramDir + File.separator + (entry + ".html");
                    }
                    // Tests only whether ".html" appears anywhere in the path, not whether it ends
                    // with it, so a path that already contains it is left as is.
                    if (pageUrl.indexOf(".html") == -1) {
                        pageUrl += ".html";
                    }
                    openPage = SCHEME_FILE + pageUrl + miniProgramParams;
                    SlugLog.i(TAG, "load page url:"+openPage);
                    file = new File(pageUrl);
                    // The page must exist, and its canonical path must lie under the app
                    // directory, so ".." segments or links cannot reach other files. On failure
                    // only an alert is shown, and onCreate returns before any fragment is added,
                    // the package is queried or the visit is reported.
                    if (!file.exists() || !isInsideDir(curMiniProgramDir, file)) {
                        SlugLog.e(TAG, "页面打开失败");
                        dialog.alert("提示", "页面加载失败", new MinProgramDialog.dialogAlertCallback() {
                            @Override
                            public void callback() {

                            }
                        });
                        return;
                    }
                } else {
                    SlugLog.e(TAG, "miniProgramPageConfig is null");
                    // No usable config, so the stored info for this app is cleared, and the page
                    // stays about:blank until a download supplies a package.
                    MinProgramUtil.deleteLocalMiniProgramInfo(activity, miniProgramAppid);
                    SlugLog.i(TAG, "deleteLocalMiniProgramInfo:" + miniProgramAppid);
                }
            } else {
                // No local directory exists, so any info left from an earlier package is cleared,
                // keeping the stored version and count in step with the disk.
                MinProgramUtil.deleteLocalMiniProgramInfo(activity, miniProgramAppid);
                SlugLog.i(TAG, "deleteLocalMiniProgramInfo:" + miniProgramAppid);
            }

            // The first page is added under a tag into container 3. This is the fragment that
            // getTopFragment returns while the stack has one page.
            firstFragment = new SlugWebViewFragment();
            firstFragment.init(activity, openPage);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(3, firstFragment, "firstFragmentTag");
            transaction.commit();

            // The localZip extra lets the caller skip the package query entirely. Only the local
            // package, or about:blank, is shown then.
            boolean hasAnyLocalZipFile = intent.getBooleanExtra("localZip", false);

            if (!hasAnyLocalZipFile) {
                getMiniProgramInfo();
            }
            // Must follow every intiOrientation call above, because it reads the orientation
            // already requested to decide whether to listen.
            intiOrientationListener();
            try {
                SlugLog.i(TAG, "start report open minprogram");
                // Builds one visit_mini_program report. Its failure is caught here, so it never
                // stops the page from opening.
                JSONArray reportArray = new JSONArray();
                JSONObject reportData = new JSONObject();

                // mp_appid，启动小程序的appid
                reportData.put("appid", activity.miniProgramAppid);

                // event，上报事件
                reportData.put("event", "visit_mini_program");

                // time，上报时间（时间戳，秒）
                long time = System.currentTimeMillis() / 1000L;
                reportData.put("time", time);

                // device，设备信息，格式为：Android|品牌|型号|系统版本
                String brand = SlugDevice.getDeviceBrand();
                String model = SlugDevice.getDeviceModel();
                String osVersion = SlugDevice.getSystemVersion();
                // The lowercased network type decides below whether the host IP is sent. On "wifi"
                // the ip field is left empty.
                String networkType = SlugNetWork.getNetworkType(activity).toLowerCase();
                boolean isWifi = networkType.equals("wifi");
                String reportModel = "Android|" + brand + "|" + model + "|" + osVersion;
                reportData.put("device", reportModel);

                // getQueryParameter returns decoded values, so scene and from are encoded again
                // before being reported. Missing values are reported as empty strings.
                String scene = homePageUri.getQueryParameter("scene");
                String from = homePageUri.getQueryParameter("from");
                if (SlugUtil.strIsEmpty(scene)) {
                    scene = "";
                } else {
                    scene = URLEncoder.encode(scene, "Utf-8");
                }
                reportData.put("scene", scene);

                if (SlugUtil.strIsEmpty(from)) {
                    from = "";
                } else {
                    from = URLEncoder.encode(from, "Utf-8");
                }
                reportData.put("from", from);

                // page，打开小程序的信息
                reportData.put("page", homePageUri.getPath());

                // ip
                reportData.put("ip", isWifi ? "" : SlugUtil.getHostIp());

                // network_type
                reportData.put("network_type", SlugNetWork.getNetworkType(activity).toLowerCase());

                // The report goes out as a one-element array, the same shape pageGoBack and
                // onDestroy use.
                reportArray.put(0, reportData);
                MinProgramReport.report(reportArray, activity);
            } catch (Exception e) {
                SlugLog.e(TAG, e);
            }
        } catch (Exception e1) {
            // Any failure not caught by the inner blocks ends the activity rather than leaving a
            // half-built page.
            SlugLog.e(TAG, "onCreate error:" + e1.getMessage());
            finish();
        }
    }

    /**
     * Returns to the first page. It removes every fragment above index 0 in one transaction,
     * reloads the first page's WebView and queries the package service again, so an update found
     * now reloads that page with the new package.
     */
    public void reloadMinProgram(){
        try {
            SlugLog.i(TAG,"start reloadMinProgram");
            LoadingView.start();
            //关闭已打开的全部页面
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            List validFragments = getValidFragments();
            int size = validFragments.size();
            SlugLog.i(TAG,"fragment size:"+size);
            if (size > 1){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Walks from the top of the stack down to index 1. For example, with three pages
                // it removes index 2, then index 1.
                for (int i = size -1; i>0; i--){
                    if (null != validFragments.get(i)){
                        transaction.remove((Fragment) validFragments.get(i));
                    }
                }
                transaction.commit();
            }
            if (null != firstFragment){
                SlugWebView webView = firstFragment.getWebView();
                // Reloads whatever the first page currently shows. The package query that follows
                // may later replace it with an updated package page.
                webView.reload();
                getMiniProgramInfo();
            } else {
                SlugLog.e(TAG,"firstFragment is null");
            }
        } catch (Exception e){
            SlugLog.e(TAG,e);
        }
    }
    /**
     * A navigationBarHide of true hides the capsule and stops there. Otherwise the capsule is
     * shown with style 2 when navigationBarColor is "black" and style 1 for any other or missing
     * value. A malformed config value is logged and may leave the capsule hidden.
     */
    private void setNavigatorStyle(JSONObject configJson) {
        try {
            SlugLog.i(TAG, "start setNavigatorStyle config:" + configJson);
            if (null != configJson) {
                if (configJson.has("navigationBarHide") && configJson.getBoolean("navigationBarHide")) {
                    menuCloseButton.setVisibility(View.GONE);
                    return;
                }
            }
            menuCloseButton.setVisibility(View.VISIBLE);
            if (null != configJson && configJson.has("navigationBarColor")
                    && configJson.getString("navigationBarColor").equals("black")) {
                menuCloseButton.setStyle(2);
            } else {
                menuCloseButton.setStyle(1);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * 右上角加载胶囊按钮，点击按钮可关闭小程序或者打开菜单面板
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void addMenuCloseButton() {
        try {
            SlugLog.i(TAG, "start addMenuCloseButton");
            // The first menu tap creates the panel and adds it over the whole layout. Later taps
            // only call show, so one panel instance is reused.
            menuCloseButton = new MenuCloseButton(activity, new MenuCloseButton.Callback() {
                @Override
                public void menuButtonClick(View v) {
                    try {
                        SlugLog.i(TAG, "start menuButtonClick");
                        if (null == menuPanel) {
                            menuPanel = new MinProgramMenuPanel(activity);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            miniProgramWrapLayout.addView(menuPanel, params);
                        } else {
                            menuPanel.show();
                        }
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }

                @Override
                public void closeButtonClick(View v) {
                    try {
                       SlugLog.i(TAG,"start closeButtonClick");
                       // Closes through the overridden finish, so the jump-class routing and exit
                       // animation apply here too.
                       activity.finish();
                    }catch (Exception e){
                        SlugLog.e(TAG,e);
                    }
                }
            });
            // Anchored to the top-right corner of the root. The margins are set afterwards by
            // setMenuCloseButtonStyle.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);//根控件的顶部
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Must come before setMenuCloseButtonStyle, which reads the layout params that addView
            // attaches to the button.
            miniProgramWrapLayout.addView(menuCloseButton, params);
            //设置样式
            setMenuCloseButtonStyle(activity);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Places the capsule 14dp from the right and 12dp from the top, plus the notch height in
     * portrait only. For example, at density 3 with an 80px notch, the top margin is 36px in
     * landscape and 116px in portrait. onConfigurationChanged calls this again so the margin
     * follows rotation.
     */
    private void setMenuCloseButtonStyle(Activity activity) {
        try {
            SlugLog.i(TAG, "start setMenuCloseButtonStyle");
            int topMargin = 0;
            if (SlugNotchScreen.isNotchScreen(activity)) {
                topMargin = SlugNotchScreen.getNotchHeight(activity);
            }
            int mTopMargin = SlugUtil.densityPx(activity, 12);
            int mRightMargin = SlugUtil.densityPx(activity, 14);
            //修改layout参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuCloseButton.getLayoutParams();
            params.rightMargin = mRightMargin;
            //横屏时不加刘海高度
            Configuration configuration = activity.getResources().getConfiguration();
            int ori = configuration.orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                params.topMargin = mTopMargin;
            } else {
                params.topMargin = mTopMargin + topMargin;
            }
            menuCloseButton.setLayoutParams(params);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /** 获取栈顶页面的fragment
     */
    public SlugWebViewFragment getTopFragment() {
        // The last non-null fragment in the manager's list is treated as the visible page. Returns
        // null when the stack is empty or the cast fails, since the exception is caught.
        SlugWebViewFragment topFragment = null;
        try {
            SlugLog.i(TAG, "start getTopFragment");
            List validFragments = getValidFragments();
            int size = validFragments.size();
            if (size >= 1) {
                topFragment = (SlugWebViewFragment) validFragments.get(size - 1);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return topFragment;
    }

    /** 获取除去null值的fragment list
     */
    public List getValidFragments() {
        // Copies the fragment manager's list in order, dropping null entries. Every stack
        // operation here indexes this copy, so index 0 is the bottom page. Returns an empty list
        // rather than null when anything fails.
        List validFragments = new ArrayList();
        try {
            SlugLog.i(TAG, "start getValidFragments");
            List fragments = activity.getSupportFragmentManager().getFragments();
            int size = fragments.size();
            SlugLog.i(TAG, "getValidFragments size:" + size);
            for (int i = 0; i < size; i++) {
                if (null != fragments.get(i)) {
                    validFragments.add(fragments.get(i));
                }
                SlugLog.i(TAG, "curFragment:" + fragments.get(i));
            }
            SlugLog.i(TAG, "getValidFragments validSize:" + validFragments.size());
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        return validFragments;
    }

    /**
     * An empty argument falls back to SlugConfig's default orientation. "portrait" or "2" requests
     * sensor portrait, "auto" or "3" requests sensor, and every other value requests sensor
     * landscape. For example, a config value of "auto" makes intiOrientationListener install its
     * listener.
     */
    private void intiOrientation(String deviceOrientationStr) {
        try {
            if (SlugUtil.strIsEmpty(deviceOrientationStr)){
                deviceOrientationStr = ""+SlugConfig.getInstance().getDefaultOrientation();
            }
            int deviceOrientation;
            SlugLog.i(TAG, "activityOrient:" + deviceOrientationStr);
            switch (deviceOrientationStr) {
                case "portrait":
                case "2":
                    deviceOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    activity.setRequestedOrientation(deviceOrientation);
                    break;
                case "auto":
                case "3":
                    deviceOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    activity.setRequestedOrientation(deviceOrientation);
                    break;
                default:
                    deviceOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    activity.setRequestedOrientation(deviceOrientation);
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "intiOrientation ERROR:" + e.getMessage());
        }
    }

    /** 关闭离开当前页面是是否进行跳转
     */
    private void initJumpClass(String className, boolean finishShouldSendMsgToGame) {
        // Stores the class that finish() will start, and whether it should be told about the
        // close. An empty name returns early, leaving any earlier jump class and flag in
        // SlugConfig untouched.
        try {
            SlugLog.i(TAG, "start initJumpClass className:" + className);
            if (SlugUtil.strIsEmpty(className)){
                return;
            }
            SlugConfig.getInstance().setJumpClassName(className);
            SlugConfig.getInstance().setFinishShouldSendMsgToGame(finishShouldSendMsgToGame);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Only a sensor-driven orientation gets the listener. Fixed portrait or landscape never sends
     * orientation broadcasts.
     */
    private void intiOrientationListener() {
        try {
            int activityOrien = activity.getRequestedOrientation();
            if (activityOrien == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                orientationListener = new OrientationEventListener(activity) {
                    private boolean enterLandscape = false;//是否进入横屏模式

                    @Override
                    public void onOrientationChanged(int orientation) {

                        // Negative angles mean the device is lying flat with no usable reading, so
                        // they are ignored.
                        if (orientation < 0) {
                            return;
                        }

                        // Angles below 10, above 350, or from 170 to 190 count as upright, and
                        // 81–99 or 261–279 count as landscape. Every reading in a landscape band
                        // sends "0", while "1" is sent once per return to upright because the flag
                        // is cleared. For example, 90 sends "0", 45 changes nothing, and a
                        // following 5 sends "1".
                        if (orientation <= 350 && orientation >= 10 && (orientation <= 170 || orientation >= 190)) {
                            if ((orientation > 80 && orientation < 100) || (orientation > 260 && orientation < 280)) {
                                enterLandscape = true;
                                SlugUtil.sendLocalBroadcast("onOrientationChanged",activity,"0");
                            }
                        } else if (enterLandscape) {//确认进入横屏模式 -- 切换回竖屏
                            // 切换回竖屏模式
                            enterLandscape = false;
                            SlugLog.i(TAG, "orienChanged SCREEN_ORIENTATION_PORTRAIT");
                            SlugUtil.sendLocalBroadcast("onOrientationChanged", activity,"1");
                        }
                    }
                };
                // Devices without an orientation sensor leave the listener disabled.
                if (orientationListener.canDetectOrientation()) {
                    orientationListener.enable();
                } else {
                    orientationListener.disable();
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @TargetApi(28)
    private void setWebviewDataDirectory() {
        // Before API 28 there is no per-process WebView data suffix, so nothing is done. On API 28
        // and above, a process whose name contains ingame_inner_webview gets its own WebView data
        // directory, so it does not share one with other processes of the app.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }
            String currentProcName = Application.getProcessName();
            if (currentProcName.contains("ingame_inner_webview")) {
                try {
                    WebView.setDataDirectorySuffix("ingame_inner_webview");
                    SlugLog.i(TAG, "setDataDirectorySuffix");
                } catch (Exception e) {
                    SlugLog.e(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            SlugLog.i(TAG, "onSaveInstanceState fn");
            // The saved launch URI is what onCreate reads back when the intent carries no url.
            super.onSaveInstanceState(savedInstanceState);
            if (null != savedInstanceState) {
                savedInstanceState.putString("url", homePage);
            } else {
                SlugLog.e(TAG, "onSaveInstanceState error savedInstanceState is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "onSaveInstanceState error " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the visible page's chrome client. No other page sees them,
        // and nothing happens when the stack is empty.
        try {
            SlugLog.i(TAG, "onActivityResult fn");
            SlugWebViewFragment topFragment= getTopFragment();
            if (null != topFragment){
                SlugWebChromeClient chromeClient = topFragment.getChromeClient();
                if (null != chromeClient){
                    chromeClient.onActivityResult(requestCode,resultCode,data);
                    return;
                }else {
                    SlugLog.e(TAG,"chromeClient is null");
                }
            }else {
                SlugLog.e(TAG,"getTopFragment is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "onActivityResult error " + e.getMessage());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        // The visible page's WebView fills in the context menu after the default handling.
        super.onCreateContextMenu(menu, v, menuInfo);
        try {
           SlugLog.i(TAG,"onCreateContextMenu fn");
            SlugWebViewFragment topFragment= getTopFragment();
            if (null != topFragment){
                SlugWebView webView = topFragment.getWebView();
                if (null != webView){
                    webView.onCreateContextMenu(menu,v,menuInfo);
                }else {
                    SlugLog.e(TAG,"webView is null");
                }
            }else {
                SlugLog.e(TAG,"getTopFragment is null");
            }
        }catch (Exception e1){
            SlugLog.e(TAG,"onCreateContextMenu error " + e1.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            SlugLog.i(TAG, "onRequestPermissionsResult fn");
            // Permission results are forwarded only to the visible page's WebView, the same
            // routing onActivityResult uses.
            SlugWebViewFragment topFragment= getTopFragment();
            if (null != topFragment){
               SlugWebView webView = topFragment.getWebView();
               if (null != webView){
                   webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
               }else {
                   SlugLog.e(TAG,"webView is null");
               }
            }else {
                SlugLog.e(TAG,"getTopFragment is null");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "onRequestPermissionsResult error " + e.getMessage());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onConfigurationChanged(Configuration newConfig) {
        // initSlugConfig does nothing after its first success because of initedConfig. The capsule
        // margin, and the menu panel if it is showing, are laid out again for the new orientation.
        super.onConfigurationChanged(newConfig);
        try {
            SlugLog.i(TAG, "onConfigurationChanged");
            try {
                initSlugConfig();
            }catch (Exception e){
                SlugLog.e(TAG, e.getMessage());
            }
            setMenuCloseButtonStyle(activity);
            if (null != menuPanel && menuPanel.getVisibility() == View.VISIBLE) {
                menuPanel.setOrientationStyle(activity);
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "onConfigurationChanged error " + e.getMessage());
        }
    }

    /**
     * With more than one page, removes the top fragment with slide animations, tells the page
     * below through computedTopFragmentLogic and reports leave_page. With one page or fewer it
     * finishes the activity instead.
     */
    public void pageGoBack() {
     try {
         SlugLog.i(TAG,"start pageGoBack");
         FragmentManager fragmentManager  = activity.getSupportFragmentManager();
         List validFragments = getValidFragments();
         int size = validFragments.size();
         SlugLog.i(TAG,"pageGoBack validSize:"+size);
         if (size > 1){

             Resources resources = activity.getResources();
             String packageName = activity.getPackageName();
             // getIdentifier returns 0 for a missing animation resource, and a 0 passed to
             // setCustomAnimations means no animation.
             int enter = resources.getIdentifier("slugsdk_translate_in", "anim", packageName);
             int exit = resources.getIdentifier("slugsdk_translate_out", "anim", packageName);

             SlugWebViewFragment topFragment = (SlugWebViewFragment) validFragments.get(size - 1);
             SlugWebViewFragment lastFragment = (SlugWebViewFragment) validFragments.get(size - 2);

             // The popped page's timing is copied into locals here, and the report below uses
             // these copies.
             String pagePath = topFragment.getPagePath();
             long pageShowStartTime = topFragment.pageShowStartTime;
             long pageStayTime = topFragment.pageStayTime;
             long replacePageStayTime = topFragment.replacePageStayTime;
             boolean isReplacePage = topFragment.isReplacePage;

             FragmentTransaction transaction = fragmentManager.beginTransaction();
             transaction.setCustomAnimations(enter,exit);
             transaction.remove(topFragment);
             transaction.commit();

             try {
                 lastFragment.computedTopFragmentLogic(false,true);

                 SlugLog.i(TAG, "start report leave page");
                 JSONArray reportArray = new JSONArray();
                 JSONObject reportData = new JSONObject();
                 // mp_appid，启动小程序的appid
                 reportData.put("appid", activity.miniProgramAppid);
                 // event，上报事件
                 reportData.put("event", "leave_page");
                 // time，上报时间（时间戳，秒）
                 long time = System.currentTimeMillis() / 1000L;
                 reportData.put("time", time);
                 // page，打开小程序的信息
                 reportData.put("page", pagePath);
                 // A nonzero pageShowStartTime means the page is still being timed, so the time
                 // since then is added. For example, a stored 4000ms with a start of 10000 and an
                 // uptime of 13000 gives 7000ms.
                 if (pageShowStartTime != 0){
                     long curTime = SystemClock.uptimeMillis();
                     pageStayTime = pageStayTime + (curTime - pageShowStartTime);
                 }
                 // The session total always adds the normal stay time, even when the report below
                 // uses the replace-page time.
                 miniprogramStayTime+=pageStayTime;
                 if (pageShowStartTime != 0){
                     replacePageStayTime = replacePageStayTime + (SystemClock.uptimeMillis() - pageShowStartTime);
                 }
                 // A page opened as a replacement reports replacePageStayTime, which gets the same
                 // still-running interval added.
                 long pageStay = isReplacePage ? replacePageStayTime : pageStayTime;
                 // stay_duration，页面停留时长（毫秒）
                 reportData.put("stay_duration", pageStay);

                 reportArray.put(0, reportData);
                 MinProgramReport.report(reportArray, activity);
             } catch (Exception e) {
                 SlugLog.e(TAG, e);
             }
         }else {
             activity.finish();
         }
     }catch (Exception e){
         SlugLog.e(TAG,e);
     }
    }

    @Override
    public void onBackPressed() {
        try {
           SlugLog.i(TAG,"onBackPressed fn");
           // The default back handling is not called. pageGoBack decides between popping a page
           // and finishing, and pages are told through a local broadcast afterwards.
           pageGoBack();
           SlugUtil.sendLocalBroadcast("onBackPressed",activity);
        } catch (Exception e) {
            SlugLog.e(TAG, "onBackPressed error " + e.getMessage());
        }
    }

    @Override
    public void finish() {
        // super.finish runs first. If a jump class is set and should be told, that class is
        // started with routeInfo "close" and the slide-down exit animation is skipped. Otherwise
        // the slide-down animation, or none when the resource is missing, is applied. A jump class
        // that cannot be loaded is logged, and the animation is skipped.
        super.finish();
        try {
            SlugLog.i(TAG,"start finish");
            String jumpClassName = SlugConfig.getInstance().getJumpClassName();
            if (SlugUtil.strNotEmpty(jumpClassName)) {
                if (SlugConfig.getInstance().getFinishShouldSendMsgToGame()) {
                    SlugLog.i(TAG,"FinishShouldSendMsgToGame!");
                    Intent intent = new Intent(activity, Class.forName(jumpClassName));
                    intent.putExtra("routeInfo", "close");
                    activity.startActivity(intent);
                    return;
                }
            }
            int pushDown = activity.getResources().getIdentifier("slugsdk_translate_down", "anim", activity.getPackageName());
            overridePendingTransition(0,pushDown);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SlugLog.i(TAG,"start onPause");
            // Relays the pause to local listeners as an "onPause" broadcast, in the same way as
            // the other lifecycle methods below.
            SlugUtil.sendLocalBroadcast("onPause",activity);
        } catch (Exception e) {
           SlugLog.e(TAG,e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            SlugLog.i(TAG,"onStop fn");
            SlugUtil.sendLocalBroadcast("onStop",activity);
        } catch (Exception e) {
            SlugLog.e(TAG, "onStop error " + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
           SlugLog.i(TAG,"onRestart fn");
           SlugUtil.sendLocalBroadcast("onRestart",activity);
        } catch (Exception e) {
           SlugLog.e(TAG,"onRestart error "+e.getMessage());
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onDestroy() {
        // Runs before super.onDestroy. It broadcasts onDestroy, stops the spinner and orientation
        // listener, then reports and removes every remaining page. All reports are sent in one
        // batch.
        try {
            SlugLog.i(TAG,"onDestroy fn");
            SlugUtil.sendLocalBroadcast("onDestroy",activity);
            LoadingView.destroy();
            if(null != orientationListener && orientationListener.canDetectOrientation()){
                orientationListener.disable();
            }

            List validFragments = getValidFragments();
            int size = validFragments.size();
            if (size > 0){
                SlugWebViewFragment curFragment;
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                JSONArray reportPagesData = new JSONArray();
                // One wall-clock time and one uptime serve every page, so all pages share the same
                // end time in the report.
                long curTime = System.currentTimeMillis() / 1000L;
                long curSysTime = SystemClock.uptimeMillis();
                for (int i = 0; i < size; i++) {
                    curFragment = (SlugWebViewFragment)validFragments.get(i);
                    JSONObject reportData = new JSONObject();
                    long curStayTime = 0;
                    // Same stay rule as pageGoBack. For example, a page with 2000ms stored and a
                    // start 5000ms before now reports 7000ms, while a page that is not being timed
                    // reports only its stored value.
                    if (curFragment.pageShowStartTime == 0){
                        curStayTime = curFragment.pageStayTime;
                    }else {
                        curStayTime = curSysTime - curFragment.pageShowStartTime;
                        curStayTime+=curFragment.pageStayTime;
                    }
                    miniprogramStayTime+=curStayTime;

                    long curReplacePageStayTime = 0;
                    if (curFragment.pageShowStartTime == 0){
                        curReplacePageStayTime = curFragment.replacePageStayTime;
                    }else {
                        curReplacePageStayTime = curSysTime - curFragment.pageShowStartTime;
                        curReplacePageStayTime+=curFragment.replacePageStayTime;
                    }
                    long pageStay = curFragment.isReplacePage ? curReplacePageStayTime : curStayTime;

                    // mp_appid，启动小程序的appid
                    reportData.put("appid", activity.miniProgramAppid);
                    // event，上报事件
                    reportData.put("event", "leave_page");
                    // time，上报时间（时间戳，秒）
                    reportData.put("time", curTime);
                    // page，打开小程序的信息
                    reportData.put("page", curFragment.getPagePath());
                    // stay_duration，页面停留时长（毫秒）
                    reportData.put("stay_duration", pageStay);
                    reportPagesData.put(i,reportData);

                    // All pages are removed in the same transaction that the loop builds.
                    transaction.remove(curFragment);
                }
                SlugLog.i(TAG,"fragments.size():"+validFragments.size());
                // commitAllowingStateLoss is used because the activity state may already be saved
                // by now, and plain commit would throw then.
                transaction.commitAllowingStateLoss();

                try {
                    SlugLog.i(TAG, "start report leave minprogram");

                    JSONObject reportData = new JSONObject();
                    // mp_appid，启动小程序的appid
                    reportData.put("appid", activity.miniProgramAppid);
                    // event，上报事件
                    reportData.put("event", "leave_mini_program");
                    // time，上报时间（时间戳，秒）
                    long time = System.currentTimeMillis() / 1000L;
                    reportData.put("time", time);
                    // stay_duration，小程序停留时长（毫秒）
                    reportData.put("stay_duration", miniprogramStayTime);
                    // page_depth，页面深度,小程序进入的页面数量
                    reportData.put("page_depth", size);
                    // 最后进入的页面路径
                    SlugWebViewFragment fragment = getTopFragment();
                    String pagePath = fragment.getPagePath();
                    reportData.put("page", pagePath);

                    // The session summary is appended after the per-page entries, so it is the
                    // last element of the batch.
                    reportPagesData.put(reportData);
                    MinProgramReport.report(reportPagesData, activity);
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "onDestroy error " + e.getMessage());
        }
        // Called after the fragments are removed, so the superclass tears down an emptied stack.
        super.onDestroy();
    }

    private void initSlugConfig() {
        try {
            SlugLog.i(TAG,"initSlugConfig");
            // Creates SlugConfig for this activity and loads MSDK data. If either call throws, the
            // flag stays false, so a later onConfigurationChanged retries.
            if (!initedConfig) {
                SlugConfig.newSlugConfig(SlugMiniProgramActivity.this);
                SlugConfig.getInstance().initMsdkInfo();
                initedConfig = true;
                SlugLog.i(TAG,"initedConfig");
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "activity initSlugConfig error " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the intent that getIntent returns. No page, config or orientation is
        // reloaded here.
        setIntent(intent);
        SlugLog.i(TAG, "onNewIntent");
    }

    /**
     * Queries the package service on a new thread. Code 0 with offline set shows an alert that
     * deletes the app directory and stored info, then finishes. need_update records the version
     * and downloads. Otherwise the spinner stops and the launch count goes up. Any other response
     * or failure shows a finishing alert only when no local package exists.
     */
    private void getMiniProgramInfo() {
        try {
            SlugLog.i(TAG, "start getMiniProgramInfo");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The service host comes from the slugsdk.package.host system property, with a
                    // built-in default.
                    SlugUtil.requestGet(System.getProperty("slugsdk.package.host", "https://miniapp.example") + "/mini_program/api/v1/package", new SlugUtil.RequestCallback() {
                        @Override
                        public void successCallback(InputStream inputStream) throws IOException, SlugException {
                            InputStreamReader inputStreamReader = null;
                            BufferedReader reader = null;
                            try {
                                SlugLog.i(TAG, "start getMiniProgramInfo successCallback");
                                inputStreamReader = new InputStreamReader(inputStream);
                                reader = new BufferedReader(inputStreamReader);
                                StringBuilder sb = new StringBuilder();
                                String line;
                                // Lines are joined without separators, which the JSON parse below
                                // accepts.
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line);
                                }
                                SlugLog.i(TAG, "getMiniProgramInfo data:" + sb.toString());
                                JSONObject json = new JSONObject(sb.toString());
                                if (json.has("code") && json.getInt("code") == 0) {
                                    // offline and need_update are required fields. A response
                                    // missing either throws and goes through failedCallback.
                                    json = json.getJSONObject("data");
                                    boolean isBlocked = json.getBoolean("offline");
                                    if (isBlocked) {
                                        // Dialogs and the spinner are view work, so they are
                                        // posted to the UI thread from this request thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingView.cancel();
                                                dialog.alert("提示", "应用已被禁用", new MinProgramDialog.dialogAlertCallback() {
                                                    @Override
                                                    public void callback() {
                                                        String localMiniProgramDir = SlugUtil.getLocalDownLoadFilePath(activity) + "miniprogramZip";
                                                        String curMiniProgramDir = localMiniProgramDir + File.separator + miniProgramAppid;
                                                        File file = new File(curMiniProgramDir);
                                                        if (file.exists()) {
                                                            SlugUtil.deleteFile(file);
                                                        }
                                                        MinProgramUtil.deleteLocalMiniProgramInfo(activity, miniProgramAppid);
                                                        activity.finish();
                                                    }
                                                });
                                            }
                                        });
                                        return;
                                    }
                                    boolean needUpdate = json.getBoolean("need_update");
                                    if (needUpdate) {
                                        curProgramVersion = json.getString("version");
                                        String packageUrl = json.getString("download_url");
                                        // The download runs from this request thread, and its
                                        // callbacks post their view work back to the UI thread.
                                        downloadMiniProgramZip(packageUrl, miniProgramAppid);
                                        SlugLog.i(TAG, "download miniprogram zip");
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoadingView.cancel();
                                            }
                                        });
                                        // false keeps the stored version unchanged and only
                                        // updates the time and launch count.
                                        saveLocalProgramInfo(false);
                                        SlugLog.i(TAG, "use exists miniprogram");
                                    }
                                } else {
                                    // A missing or nonzero code is treated like a connection
                                    // failure. The user is stopped only when there is no local
                                    // package to show.
                                    if (!hasLocalZipFile) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                                    @Override
                                                    public void callback() {
                                                        activity.finish();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                                // Parse errors share failedCallback, so they get the same
                                // no-local-package alert.
                                failedCallback(e.getMessage());
                                return;
                            } finally {
                                // Each close has its own catch, so a failure closing one stream
                                // still lets the others close.
                                try {
                                    if (null != inputStreamReader) {
                                        inputStreamReader.close();
                                    }
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                                try {
                                    if (null != reader) {
                                        reader.close();
                                    }
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                                try {
                                    if (null != inputStream) {
                                        inputStream.close();
                                    }
                                } catch (Exception e) {
                                    SlugLog.e(TAG, e);
                                }
                            }
                        }

                        @Override
                        public void failedCallback(String errorMsg) {
                            try {
                                SlugLog.i(TAG, "getMiniProgramInfo failedCallback");
                                if (!hasLocalZipFile) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                                @Override
                                                public void callback() {
                                                    activity.finish();
                                                }
                                            });
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }

                        @Override
                        public String getParameter() throws IOException, SlugException {
                            // Builds mp_appid, sdk_version, mp_version and branch=prod, each
                            // followed by "&", then passes the builder to
                            // MinProgramUtil.getRequestParams. mp_version is empty when no version
                            // is stored. For example, app abc with no stored version gives
                            // mp_appid=abc&sdk_version=…&mp_version=&branch=prod&. Returns null on
                            // error.
                            String param = null;
                            try {
                                SlugLog.i(TAG, "start getMiniProgramInfo getParameter");
                                String oldProgramVersion = MinProgramUtil.getLocalMiniProgramInfo(activity,
                                        miniProgramAppid, FIELD_VERSION);
                                if (null == oldProgramVersion) {
                                    oldProgramVersion = "";
                                }
                                String sdkVersion = "2.16.1";
                                String branchParam = "prod";
                                StringBuilder params = new StringBuilder();
                                params.append("mp_appid=").append(miniProgramAppid).append("&");
                                params.append("sdk_version=").append(sdkVersion).append("&");
                                params.append("mp_version=").append(oldProgramVersion).append("&");
                                params.append("branch=").append(branchParam).append("&");
                                param = MinProgramUtil.getRequestParams(activity, miniProgramAppid, params);
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                            return param;
                        }
                    });
                }
            }).start();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Fetches the zip and unpacks it straight into <localminiprogramDir>/<appid>. If the unzip
     * succeeded or an older copy exists, it parses the config again and then, on the UI thread,
     * restyles the capsule, sets the orientation and loads the resolved page into the first
     * fragment.
     */
    private void downloadMiniProgramZip(final String zipUrl, final String miniProgramAppid) {
        try {
            SlugLog.i(TAG, "start downloadMiniProgramZip");
            // Without a URL or app id there is nothing to fetch. The call returns silently and
            // leaves the spinner and page as they are.
            if (SlugUtil.strIsEmpty(zipUrl) || SlugUtil.strIsEmpty(miniProgramAppid)) {
                SlugLog.e(TAG, "downloadMiniProgramZip error zipurl is " + zipUrl + "; miniProgramAppid:" + miniProgramAppid);
                return;
            }
            SlugUtil.requestGet(zipUrl, new SlugUtil.RequestCallback() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void successCallback(InputStream inputStream) throws IOException, SlugException {
                    ZipInputStream zis = null;
                    try {
                        SlugLog.i(TAG, "start get miniprogram zip file successCallback");
                        zis = new ZipInputStream(inputStream);
                        // Relies on onCreate having set the static base directory before the
                        // package query started.
                        final String curMiniProgramDir = MinProgramConfig.localminiprogramDir + File.separator + miniProgramAppid;
                        boolean isSuccess = SlugUtil.UnZipFolder(zis, curMiniProgramDir);
                        // A failed unzip still continues with an existing local copy.
                        // saveLocalProgramInfo(false) then leaves the stored version unchanged.
                        if (isSuccess || hasLocalZipFile) {
                            //解析配置信息
                            configJson = MinProgramUtil.parseConfig(activity, miniProgramAppid);
                            if (null != configJson) {
                                saveLocalProgramInfo(isSuccess);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setNavigatorStyle(configJson);
                                            String deviceOrientation = configJson.has("deviceOrientation") ? configJson.getString("deviceOrientation") :"";
                                            if (SlugUtil.strNotEmpty(deviceOrientation)){
                                                intiOrientation(deviceOrientation);
                                            }
                                            //重新打开url
                                            String pageUrl = "";
                                            // Resolves the page exactly as onCreate does,
                                            // including the .html suffix rule and the check that
                                            // the page stays inside the app directory.
                                            if (miniProgramPagePath != "" && !miniProgramPagePath.equals("/")) {
                                                pageUrl = curMiniProgramDir + miniProgramPagePath;
                                            } else {
                                                String entry = configJson.getString("entry");
                                                pageUrl = curMiniProgramDir + File.separator + (entry + ".html");
                                            }
                                            if (pageUrl.indexOf(".html") == -1) {
                                                pageUrl += ".html";
                                            }
                                            String openPage = SCHEME_FILE + pageUrl + miniProgramParams;
                                            SlugLog.i(TAG, "load page url:"+openPage);
                                            File file = new File(pageUrl);
                                            if (!file.exists() || !isInsideDir(curMiniProgramDir, file)) {
                                                SlugLog.e(TAG, "页面打开失败");
                                                dialog.alert("提示", "页面加载失败", new MinProgramDialog.dialogAlertCallback() {
                                                    @Override
                                                    public void callback() {

                                                    }
                                                });
                                                return;
                                            }
                                            // Only the first page is reloaded. Pages pushed above
                                            // it keep showing content from the package they opened
                                            // with.
                                            firstFragment.webViewLoadPage(openPage);
                                            SlugLog.i(TAG, "miniprogram updated reload page, url:" + pageUrl);
                                        } catch (Exception e) {
                                            SlugLog.e(TAG, e);
                                        }
                                    }
                                });
                            } else if (!hasLocalZipFile) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.alert("提示", "解析失败", new MinProgramDialog.dialogAlertCallback() {
                                            @Override
                                            public void callback() {
                                                activity.finish();
                                            }
                                        });
                                    }
                                });
                                SlugLog.e(TAG, "miniProgramPageConfig is null，hasLocalZipFile is false");
                            } else {
                                SlugLog.e(TAG, "miniProgramPageConfig is null");
                            }
                        } else {
                            // The unzip failed and there is no older copy, so the user is told and
                            // the activity finishes.
                            if (!hasLocalZipFile) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.alert("提示", "获取应用信息失败", new MinProgramDialog.dialogAlertCallback() {
                                            @Override
                                            public void callback() {
                                                activity.finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    } finally {
                        // Closes both the raw stream and the zip stream, each guarded, whichever
                        // branch ran above.
                        if (null != inputStream) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }

                        if (null != zis) {
                            try {
                                zis.close();
                            } catch (Exception e) {
                                SlugLog.e(TAG, e);
                            }
                        }
                    }
                }

                @Override
                public void failedCallback(String errorMsg) {
                    try {
                        SlugLog.e(TAG, "下载小程序失败, message:" + errorMsg);
                        // A download failure with a local copy present is only logged, so the old
                        // package keeps running.
                        if (!hasLocalZipFile) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.alert("提示", "连接失败，无法获取应用信息", new MinProgramDialog.dialogAlertCallback() {
                                        @Override
                                        public void callback() {
                                            activity.finish();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        SlugLog.e(TAG, e);
                    }
                }

                @Override
                public String getParameter() throws IOException, SlugException {
                    // The download URL comes complete from the package response, so no extra
                    // parameters are sent.
                    return null;
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Both paths are made canonical, so links and ".." segments are resolved before comparing. The
     * separator appended to the base keeps a sibling such as <dir>/abc2 from passing for
     * <dir>/abc. For example, base /d/abc and file /d/abc/../x.html resolve to /d/x.html, which is
     * rejected. An IOException counts as outside.
     */
    private boolean isInsideDir(String baseDir, File file) {
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            SlugLog.e(TAG, e);
            return false;
        }
    }

    /**
     * Writes a new object holding time, the current milliseconds, and count, the stored count plus
     * one or 1 when none is stored. For example, a stored 4 becomes 5. version is written only
     * when unzipped is true. A non-numeric stored count throws, and nothing is saved.
     */
    private void saveLocalProgramInfo(boolean unzipped) {
        try {
            SlugLog.i(TAG, "start saveLocalProgramInfo");
            JSONObject jsonObject = new JSONObject();
            String savedCount = MinProgramUtil.getLocalMiniProgramInfo(activity, miniProgramAppid, FIELD_COUNT);
            int count = 0;
            if (null != savedCount) {
                count = Integer.parseInt(savedCount);
            }
            jsonObject.put(FIELD_TIME, System.currentTimeMillis());
            count++;
            jsonObject.put(FIELD_COUNT, count);
            if (unzipped) {
                jsonObject.put(FIELD_VERSION, curProgramVersion);
                SlugLog.i(TAG, "needUpdate,version:" + curProgramVersion);
            }
            MinProgramUtil.setLocalMiniProgramInfo(activity, miniProgramAppid, jsonObject);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
