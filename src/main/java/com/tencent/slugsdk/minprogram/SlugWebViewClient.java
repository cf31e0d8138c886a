/*
 * Decides for one page which navigations become new pages. Links of the page's own scheme get a
 * fresh SlugWebViewFragment, added over the current page with slide animations. Every resource
 * request is first offered to SlugGetLocalSource. The spinner is cancelled when a page finishes
 * loading.
 */
package com.tencent.slugsdk.minprogram;

import android.support.v4.app.FragmentTransaction;

import com.tencent.slugsdk.cache.SlugGetLocalSource;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * Page loading of one page: a link to another page of the mini program (a local file, or an https
 * page for a CDN page) opens it as a new page over the current one, which back closes again;
 * other links load in place. A file the page asks for comes from the preload cache when it is
 * there, else from the network. The spinner ends when the page has loaded.
 */
public class SlugWebViewClient extends WebViewClient {
    private static final String TAG = "SlugWebViewClient";
    private final SlugMiniProgramActivity activity;
    private final boolean isCDNPage;

    public SlugWebViewClient(SlugMiniProgramActivity activity, boolean isCDNPage) {
        this.activity = activity;
        this.isCDNPage = isCDNPage;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // CDN pages take over https links and local pages take over file links. Returning
            // false lets the web view load any other link in place.
            if (!url.toLowerCase().startsWith(isCDNPage ? "https:" : "file:")) {
                return false;
            }
            SlugLog.i(TAG, "open page " + url);
            List fragments = activity.getValidFragments();
            // The current last fragment is given computedTopFragmentLogic(true) before the new
            // page is stacked above it.
            if (!fragments.isEmpty()) {
                ((SlugWebViewFragment) fragments.get(fragments.size() - 1)).computedTopFragmentLogic(true);
            }
            SlugWebViewFragment page = new SlugWebViewFragment();
            // The new page inherits the CDN flag, so its own links follow the same scheme rule.
            page.isCDNPage = isCDNPage;
            page.init(activity, url);
            String packageName = activity.getPackageName();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Animations are looked up by name in the host app's resources at runtime rather than
            // through generated ids.
            transaction.setCustomAnimations(activity.getResources().getIdentifier("slugsdk_translate_in", "anim", packageName),
                    activity.getResources().getIdentifier("slugsdk_translate_out", "anim", packageName));
            transaction.add(3, page);
            transaction.commit();
            return true;
        } catch (Exception e) {
            // On any failure the link is not taken over, and the web view loads it in place.
            SlugLog.e(TAG, e);
            return false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null response from the local source lets the web view fetch the resource from the
        // network.
        return SlugGetLocalSource.getFilterSourceResponse(url, activity);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LoadingView.cancel();
    }
}
