/*
 * Exercises WebViewServiceConnector as a caller uses it, from a HandlerThread that owns the
 * connector, against a WebViewService instance registered for bindService. Every connector call
 * goes through onCaller. onCaller runs the caller's looper, then the main looper where the service
 * and the binding run, then the caller's looper again so that replies and listener callbacks
 * posted back are handled. Assertions then inspect the service's WebView directly: its window
 * layout parameters, its JavaScript bridge and its history. Listener callbacks are recorded as
 * strings in events, in the order they arrive.
 */
package com.tencent.pandora.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The connector as a caller makes it: on a thread of its own with a Looper, bound to the service. */
@RunWith(RobolectricTestRunner.class)
public class WebViewServiceConnectorTest {
    private static final String URL = "https://page.example/index.html";

    /**
     * Events are added on the caller thread and read on the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HandlerThread callerThread;
    private Handler caller;
    private WebViewService service;
    private WebViewServiceConnector connector;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(WebViewService.class);
        Intent intent = new Intent(app, WebViewService.class);
        // bindService from the application then resolves to this service's binder; without this
        // the connector would never become bound.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WebViewService.class), service.onBind(intent));
        callerThread = new HandlerThread("caller");
        callerThread.start();
        caller = new Handler(callerThread.getLooper());
        // The connector is built on the caller thread, so work it posts to its own thread runs on
        // the caller looper that onCaller pumps.
        onCaller(() -> {
            connector = new WebViewServiceConnector(app);
            connector.setListener(new WebViewEventListener() {
                public void onWebViewLoaded() { events.add("loaded"); }
                public void onWebViewMessage(String message) { events.add("message " + message); }
                public void onLowMemory() { events.add("low memory"); }
                public void onBackPress(boolean isDown) { events.add("back " + isDown); }
            });
        });
    }

    @After
    public void tearDown() {
        // quitSafely lets messages already due run before the caller thread ends.
        callerThread.quitSafely();
    }

    /** Runs the calls on the caller's thread, then lets the service and the replies run. */
    private void onCaller(Runnable calls) {
        caller.post(calls);
        // The order matters. The caller's calls run first, which may start the bind. Then the main
        // looper runs the service side. The final caller pass handles what came back; without it,
        // replies and listener events would stay queued.
        shadowOf(callerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(callerThread.getLooper()).idle();
    }

    private WebView page() {
        // This is null before the service has shown a page and again after uninitiated.
        return service.webViewHelper.webView;
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) page().getLayoutParams();
    }

    private WebViewHelper.JsBridge bridge() {
        // This is the object the service registered with the page under the JS_BRIDGE name; the
        // tests call it as page script would.
        return (WebViewHelper.JsBridge) shadowOf(page()).getJavascriptInterface(WebViewHelper.JS_BRIDGE);
    }

    @Test
    public void showUrlQueuedBeforeTheBindShowsThePageOnceBound() {
        // Only the caller looper is idled here, so the bind has not completed yet. The request
        // must wait, and no page exists.
        caller.post(() -> connector.showUrl(400, 300, 10, 20, URL, "#FF336699", false));
        shadowOf(callerThread.getLooper()).idle();
        assertFalse(connector.isBound());
        assertNull(service.webViewHelper.webView);

        // An empty batch just pumps the loopers. The bind completes, and the held showUrl is
        // applied with all its arguments.
        onCaller(() -> { });
        assertTrue(connector.isBound());
        assertEquals(URL, shadowOf(page()).getLastLoadedUrl());
        assertTrue(page().isAttachedToWindow());
        assertEquals(400, window().width);
        assertEquals(300, window().height);
        assertEquals(10, window().x);
        assertEquals(20, window().y);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
        assertEquals(Gravity.LEFT | Gravity.TOP, window().gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window().type);
        // The eight-digit colour string includes alpha and is applied as the page background.
        assertEquals(Color.parseColor("#FF336699"), ((ShadowWebView) shadowOf(page())).getBackgroundColor());
        assertTrue(connector.isShow());
    }

    @Test
    public void infoAndMessagesReachThePageAndThePageAnswers() {
        onCaller(() -> {
            // Info set before showUrl still reaches the page. A later setInfo replaces it, and the
            // bridge returns the latest value.
            connector.setInfo("{\"openid\":\"p1\"}");
            connector.showUrl(400, 300, 0, 0, URL, "", false);
        });
        assertEquals("{\"openid\":\"p1\"}", bridge().getInfo());
        onCaller(() -> {
            connector.setInfo("{\"openid\":\"p2\"}");
            connector.writeMessage("say \"hi\"");
        });
        assertEquals("{\"openid\":\"p2\"}", bridge().getInfo());
        // The message is inserted as a quoted JavaScript string with its inner quotes escaped. The
        // call only runs if the page defines window.onNativeMessage.
        assertEquals("window.onNativeMessage && window.onNativeMessage(\"say \\\"hi\\\"\")",
                shadowOf(page()).getLastEvaluatedJavascript());

        // The bridge call and the page-finished callback happen on the test thread. The listener
        // sees them only after the loopers are pumped, in the order message then loaded.
        bridge().postMessage("{\"cmd\":\"close\"}");
        shadowOf(page()).getWebViewClient().onPageFinished(page(), URL);
        onCaller(() -> { });
        assertEquals(List.of("message {\"cmd\":\"close\"}", "loaded"), events);
    }

    @Test
    public void hideShowAndScreenDimensionChangeTheWindow() {
        // The last argument true leaves the page loaded but not shown until show() is called.
        onCaller(() -> connector.showUrl(400, 300, 10, 20, URL, "#000000", true));
        assertFalse(connector.isShow());
        onCaller(() -> connector.show());
        assertTrue(connector.isShow());
        onCaller(() -> connector.hide());
        assertFalse(connector.isShow());
        onCaller(() -> connector.show());

        int displayWidth = service.getResources().getDisplayMetrics().widthPixels;
        int displayHeight = service.getResources().getDisplayMetrics().heightPixels;
        // Halving the given screen dimension doubles everything. 400x300 at (10,20) becomes
        // 800x600 at (20,40), which matches a scale of display size over given size.
        onCaller(() -> connector.setScreenDimension(displayWidth / 2, displayHeight / 2));
        assertEquals(800, window().width);
        assertEquals(600, window().height);
        assertEquals(20, window().x);
        assertEquals(40, window().y);
        assertTrue(connector.isShow());
    }

    @Test
    public void closeAndUninitiatedTakeThePageAway() {
        onCaller(() -> connector.showUrl(400, 300, 0, 0, URL, "#000000", false));
        // The old page is kept because close takes it away from the service, and the test still
        // needs to inspect it.
        WebView closed = page();
        onCaller(() -> connector.close());
        assertFalse(closed.isAttachedToWindow());
        assertTrue(shadowOf(closed).wasDestroyCalled());
        assertFalse(connector.isShow());

        onCaller(() -> {
            // After close, the same connector can set info and show again, and a new page is
            // created.
            connector.setInfo("user");
            connector.showUrl(400, 300, 0, 0, URL, "#000000", false);
        });
        WebView open = page();
        // uninitiated detaches the page, clears the service's reference and unbinds, so later
        // calls would have to wait for a new bind.
        onCaller(() -> connector.uninitiated());
        assertFalse(open.isAttachedToWindow());
        assertNull(service.webViewHelper.webView);
        assertFalse(connector.isBound());
        assertFalse(connector.isShow());
    }

    @Test
    public void goBackTheBackKeyAndCanGoBackFollowTheHistory() {
        onCaller(() -> connector.showUrl(400, 300, 0, 0, URL, "#000000", false));
        ShadowWebView shadow = shadowOf(page());
        // After the three pushes the current entry is #third, with two entries behind it.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory(URL + "#second");
        shadow.pushEntryToHistory(URL + "#third");

        // goBack moves to #second, and one entry still remains behind it.
        onCaller(() -> connector.goBack());
        assertEquals(URL + "#second", page().getUrl());
        assertTrue(connector.canGoBack());

        // The back key's down and up reach the listener as onBackPress(true) and
        // onBackPress(false), and the key also navigates back to the first entry.
        page().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        onCaller(() -> { });
        assertEquals(URL, page().getUrl());
        assertEquals(List.of("back true", "back false"), events);
        onCaller(() -> connector.goBack());
        // At the first entry there is nothing left, so canGoBack is false.
        assertFalse(connector.canGoBack());
    }
}
