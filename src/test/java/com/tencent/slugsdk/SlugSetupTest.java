/*
 * Runs SlugWebAdapter.initSlugSDKConfig end to end under Robolectric against a local
 * ContentServer. The tests check the preload config request, the package download and unzip,
 * report gating, caching of listed files and the mini program page's request interception. Each
 * test starts a fresh server and clears MinProgramConfig's static directory and login fields.
 * Robolectric only records the service's start intent, so init runs the service itself. Work on
 * other threads is awaited with waitFor, which also drains the main looper so that posted
 * callbacks run.
 */
package com.tencent.slugsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.minprogram.MinProgramConfig;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugReport;

import miniprogramserver.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The setup job: SlugWebAdapter.initSlugSDKConfig against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SlugSetupTest {
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MinProgramConfig.localminiprogramDir = null;
        MinProgramConfig.msdkLoginInfo = null;
        server = new ContentServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game's init call, then the started service run as Android runs it. */
    private SlugConfigService init() {
        SlugWebAdapter.initSlugSDKConfig(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the config service was started", started);
        // create() and then startCommand(0, 1) follow how Android runs a started service:
        // onCreate, then onStartCommand with flags 0 and start id 1. The returned instance lets a
        // test check isStoppedBySelf.
        return Robolectric.buildService(SlugConfigService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Checks every 20 ms for up to 10 seconds and idles the main looper each round so main-thread
     * posts run. If the deadline passes without done holding, the final assert fails with the
     * message what.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private File packageFile(String appid, String name) {
        return new File(app.getExternalFilesDir(null), "Download/miniprogramZip/" + appid + "/" + name);
    }

    private File cached(String path) throws Exception {
        // The expected cache name is built the same way the code under test names it:
        // SlugFile.getMd5FileName of the file's full /files/ URL, with null as the second
        // argument.
        return new File(SlugConfigService.getLocalCacheConfigPath(app), SlugFile.getMd5FileName(server.url("/files/" + path), null));
    }

    @Test
    public void initFetchesConfigAndCachesNewPackages() throws Exception {
        init();
        // 1.0.2 is the version the server's config lists for demo01 at first.
        waitFor("the package is unzipped", () -> "1.0.2".equals(MinProgramUtil.getLocalMiniProgramInfo(app, "demo01", "version")));
        assertTrue(packageFile("demo01", "pages/detail.html").isFile());
        String configRequest = server.requests.get(0);
        // requests.get(0) is the first request the server saw, the config fetch. The prefix check
        // also requires openid, channel and os in that order.
        assertTrue(configRequest, configRequest.startsWith("GET /mini_program/api/v1/preload?openid=5F3A9C21D7E84B06&channel=QQ&os=android"));

        // The config instance is rebuilt after setup, before its flags are read.
        SlugConfig.newSlugConfig(app);
        assertTrue(SlugConfig.getInstance().isEnableReport());
        assertTrue(SlugConfig.getInstance().isNewVersionSDK());

        // The same version again is not fetched; a new one is.
        init();
        waitFor("second config", () -> server.count("GET /mini_program/api/v1/preload") == 2);
        // A download for the repeated version could come after the second config, so the test
        // waits a fixed 500 ms before checking that the zip was asked for only once.
        Thread.sleep(500);
        assertEquals(1, server.count("GET /mini_program/zip/demo01.zip"));
        // Raising the listed version makes the next config differ from what is stored, so a second
        // zip request is expected.
        server.packages.getJSONObject("demo01").put("version", "1.0.3");
        init();
        waitFor("the new version is cached", () -> "1.0.3".equals(MinProgramUtil.getLocalMiniProgramInfo(app, "demo01", "version")));
        assertEquals(2, server.count("GET /mini_program/zip/demo01.zip"));
    }

    @Test
    public void setupAfterAFailedOneFetchesTheConfig() throws Exception {
        server.stop();
        System.setProperty("slugsdk.preload.host", server.url(""));
        SlugConfigService failed = init();
        // The service gives up after three failed tries and stops itself; the test waits for that
        // before restarting the server.
        waitFor("the service stops after its three tries", () -> shadowOf(failed).isStoppedBySelf());
        // Android makes a new service for the next start, as init does
        server.start();
        // A new service instance fetches the config now that the server is up, then asks for
        // demo01's zip exactly once.
        init();
        waitFor("the config's package is asked for", () -> server.count("GET /mini_program/zip/demo01.zip") == 1);
    }

    @Test
    public void failedOrBadConfigChangesNothing() throws Exception {
        // A nonzero code makes the config a failure, so each of the three tries sends the request
        // again and three preload requests are counted.
        server.preload.put("code", 1);
        init();
        waitFor("all three tries", () -> server.count("GET /mini_program/api/v1/preload") == 3);
        // A truncated JSON body is the second bad case; the count goes on from 3 to 6.
        server.preloadBody = "{\"code\":0,\"data\":";
        init();
        waitFor("all three tries", () -> server.count("GET /mini_program/api/v1/preload") == 6);
        // After the short pause for any late work, a total of 6 requests shows that nothing but
        // the preload was fetched.
        Thread.sleep(300);

        SlugConfig.newSlugConfig(app);
        assertFalse(SlugConfig.getInstance().isEnableReport());
        assertNull(MinProgramUtil.getLocalMiniProgramInfo(app));
        assertEquals(6, server.requests.size());
    }

    @Test
    public void reportIsSentOnlyWhenEnabled() throws Exception {
        SlugConfig.newSlugConfig(app);
        // Reporting is off on a fresh config, so the first report is dropped. Only the second
        // reaches the server, carrying the message followed by the game and SDK version fields.
        SlugReport.report("disabled");
        SlugConfig.getInstance().setEnableReport(true);
        SlugReport.report("enabled");
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0), server.reports.get(0).contains("|enabled;game:com.tencent.qs;sdkVertion2.16.1|"));
    }

    @Test
    public void listedFilesAreCachedWhenCachingIsOn() throws Exception {
        init();
        // cached declares Exception, which a BooleanSupplier cannot throw, so a failure here
        // counts as not yet cached.
        waitFor("the data file is cached", () -> {
            try {
                return cached("data/news.json").isFile();
            } catch (Exception e) {
                return false;
            }
        });
        // Once the data file is there, the script file is expected too. The cache index
        // cacheConfig.hashmap is written into the same directory.
        assertTrue(cached("static/common.js").isFile());
        assertTrue(new File(SlugConfigService.getLocalCacheConfigPath(app), "cacheConfig.hashmap").isFile());
    }

    @Test
    public void cachedFilesAnswerTheMiniProgramPage() throws Exception {
        init();
        // the pool's one thread downloads the listed files before the package
        waitFor("the package is unzipped", () -> "1.0.2".equals(MinProgramUtil.getLocalMiniProgramInfo(app, "demo01", "version")));
        // A bare Activity plays the game's part. openIngameCommunityByUrl starts the mini program
        // from it, and the recorded intent is then built into a live SlugMiniProgramActivity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SlugWebAdapter.openIngameCommunityByUrl(game, "slug://demo01", 1, "qq100", "wx200");
        SlugMiniProgramActivity miniProgram = Robolectric.buildActivity(SlugMiniProgramActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView page = miniProgram.getTopFragment().getWebView().getView();

        // The page's WebViewClient is asked directly. The cached script is answered from disk with
        // its MIME type, while the image that was never cached gets null, which tells the WebView
        // to load the image itself.
        WebResourceResponse cachedFile = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, server.url("/files/static/common.js"));
        assertEquals("text/javascript", cachedFile.getMimeType());
        assertArrayEquals(Files.readAllBytes(cached("static/common.js").toPath()), cachedFile.getData().readAllBytes());
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, server.url("/files/images/icon.png")));
    }

    @Test
    public void nothingIsCachedWhenCachingIsOff() throws Exception {
        // Caching is turned off in both places the config carries it: the top-level enableCache as
        // the string "0", and the mini_program flag as false.
        server.preload.getJSONObject("data").put("enableCache", "0");
        server.preload.getJSONObject("data").getJSONObject("mini_program").put("enableCache", false);
        init();
        waitFor("the config", () -> server.count("GET /mini_program/api/v1/preload") == 1);
        Thread.sleep(500);
        // Only the config request reaches the server: no zip and no listed files are fetched, and
        // the cache directory is never created, while reporting stays on.
        assertEquals(1, server.requests.size());
        SlugConfig.newSlugConfig(app);
        assertTrue(SlugConfig.getInstance().isEnableReport());
        assertFalse(new File(SlugConfigService.getLocalCacheConfigPath(app)).exists());
    }
}
