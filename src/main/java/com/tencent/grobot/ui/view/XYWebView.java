/*
 * Hosts an X5 web view inside a dialog-style layout that has a title bar and a close button.
 * Loading a URL posts a show event through EventDispatcher. Tapping close first reports how long
 * the view has existed, then posts a hide event, leaving the actual showing and hiding to whoever
 * handles those events. The chrome client copies each page title into the title view. It also
 * places full-screen video views beside the content layout until the page hides them.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.evnet.EventController;
import com.tencent.grobot.common.evnet.EventDispatcher;
import com.tencent.grobot.common.evnet.EventDispatcherEnum;
import com.tencent.grobot.ui.LogBridge;
import com.tencent.grobot.ui.dialog.webview.TxWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class XYWebView extends RelativeLayout {

    public static final int NORMAL_STYLE = 1; // 默认样式
    public static final int SIMULATOR_STYLE = 2; // 模拟登陆样式
    private Context context;
    private TxWebView mWebView;
    private RelativeLayout containerView;
    private FrameLayout rootView;
    private TextView titleView;
    private Button closeBtn;

    /**
     * Stays at -1 until setContetType is called; only a positive value makes destoryView send a
     * time report.
     */
    private int contentType = -1;
    /**
     * Whole seconds since the epoch, taken once when the view is constructed rather than on each
     * loadUrl, so stay time counts from construction.
     */
    private long entryTime;


    public XYWebView(Context context) {
        this(context, null);
    }

    public XYWebView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the layout is inflated and the web view configured
     * exactly once per instance.
     */
    public XYWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        buildSubview();

    }

    public void setContetType(int contetType) {
        this.contentType = contetType;
    }

    /**
     * Stay time is the current second minus entryTime; for example, entryTime 1000 and a current
     * time of 1125 reports "125". Calling it again reports again, still measured from the same
     * entryTime.
     */
    public void destoryView() {
        if(contentType>0){
            long curtime = System.currentTimeMillis()/1000;
            long staytime = curtime-entryTime;
            LogBridge.report(LogBridge.StConst.MODULE_ID_ACCESS_TIME,contentType,String.valueOf(staytime));
        }
    }

    /**
     * 构建子视图
     */
    private void buildSubview() {
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this and each findViewById call searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_webview_layout,this);
        rootView = view.findViewById(R.id.dialog_web_layout);
        containerView = view.findViewById(R.id.content_layout);
        mWebView = view.findViewById(R.id.dialog_webview);
        titleView = view.findViewById(R.id.title_layout);
        closeBtn = view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissSelf();
            }
        });
        // The clients and settings are attached before any page can load, because loadUrl is only
        // reachable once construction finishes.
        initWebView();
        entryTime = System.currentTimeMillis()/1000;
    }

    private void initWebView(){
        // If the layout has no dialog_webview child, no clients or settings are attached.
        if (mWebView == null) {
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                Integer.parseInt(Build.VERSION.SDK);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false lets the web view load the URL itself, so links navigate inside
                // this view instead of being handed off.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            View myNormalView;
            View myVideoView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onReceivedTitle(WebView webView, final String title) {
                super.onReceivedTitle(webView, title);
                titleView.setText(title);
                ViewUtils.setTitleTypeface(context,titleView);
                // bringToFront raises the title within its parent so that content drawn in the
                // same layout does not cover it.
                titleView.bringToFront();
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // The video view is added to the parent of content_layout rather than to the web
                // view, so it sits alongside the page content. The callback is kept so that
                // onHideCustomView can tell the engine the view is gone.
                ViewGroup videoLayout = (ViewGroup) XYWebView.this.findViewById(R.id.content_layout).getParent();
                videoLayout.addView(view);
                myVideoView = view;
                callback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                // The callback and the video view are used once and then cleared, so a repeated
                // hide does nothing.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    myVideoView = null;
                }
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
        configWebView(mWebView);
    }

    private void configWebView(WebView webView) {
        if (webView != null) {
            webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            // The scrollbar and video settings below are only applied when getX5WebViewExtension
            // returns an object.
            if (webView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", true);
                data.putBoolean("supportLiteWnd", false);
                data.putInt("DefaultVideoScreen", 1);
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        }
    }


    /**
     * 加载网页
     * @param url 网页地址
     */
    public void loadUrl(String url) {
        // A null or empty URL skips loading but still posts the show event, so the view can be
        // shown with whatever page it already holds.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        showSelf();
    }

    /**
     * 消失自己
     */
    private void dissmissSelf() {
        // The time report is sent before the hide event, so it is measured while the view is still
        // attached.
        destoryView();
        // The message carries this view as its payload, so the handler of UI_EVENT_WEBLAYOUT_HIDE
        // knows which instance to remove.
        EventDispatcher.getInstance(EventController.getInstance())
                .sendMessage(EventDispatcher.getInstance(null).obtainMessage(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_HIDE,this));
    }

    /**
     * 显示自己
     */
    private void showSelf() {
        // This mirrors dissmissSelf: the message passes this view so the UI_EVENT_WEBLAYOUT_SHOW
        // handler can display it.
        EventDispatcher.getInstance(EventController.getInstance())
                .sendMessage(EventDispatcher.getInstance(null).obtainMessage(EventDispatcherEnum.UI_EVENT_WEBLAYOUT_SHOW, this));
    }
}
