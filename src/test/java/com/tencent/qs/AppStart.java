/*
 * Boots the app the way the launcher does and prints what the game would observe, instead of
 * asserting. It resolves the launcher activity from the manifest and starts it. It then feeds in a
 * screenshot row and a clipboard value and prints device figures read through MainActivity,
 * followed by every message sent to Unity. Two scenarios then run against local servers: a mini
 * program is opened, then the help chat. Each scenario starts its server first and stops it at the
 * end, after printing what it saw.
 */
package com.tencent.qs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.grobot.ChatPanelTest;
import com.tencent.grobot.GRobot;
import com.tencent.grobot.ui.MainView;

import com.tencent.slugsdk.SlugSetupTest;
import com.tencent.slugsdk.SlugWebAdapter;
import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miniprogramserver.ContentServer;
import robotserver.RobotServer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (README: mvn -q test -Pstart): launches the manifest's launcher activity under
 * Robolectric as Android does and prints what the game would see.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The provider must exist before the activity starts, so the screenshot insert below has a
        // store to land in and can be reported to Unity.
        MediaStoreProvider.install();
        // Limiting the query to this package means only the manifest's own launcher entries are
        // candidates. get(0) throws if there is none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        System.out.println("== launching " + launcher.getName());
        // The cast assumes the launcher activity is MainActivity; any other launcher class would
        // fail here.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        ContentValues shot = new ContentValues();
        // A path under Pictures/Screenshots is what the activity reports as a screenshot; a camera
        // path is stored but not reported. DATE_ADDED is in seconds, hence the division by 1000.
        shot.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_start.png");
        shot.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        // The change notification is handled on the main looper. It has to run before sentMessages
        // is printed, or the screenshot message would be missing.
        shadowOf(Looper.getMainLooper()).idle();
        activity.setClipboard("copied by the game");

        System.out.println("== what the game reads");
        System.out.println("total memory (KB): " + MainActivity.getTotalMemory());
        System.out.println("total PSS (KB): " + MainActivity.getTotalPss() + ", native " + MainActivity.getNative()
                + ", java " + MainActivity.getJava() + ", graphics " + MainActivity.getGraphics());
        System.out.println("free data storage (MB): " + activity.getSDCardAvailSize());
        System.out.println("CPU: '" + activity.GetCPUName() + "', SIM operator: '" + activity.getSIMOpertator()
                + "', IMEI: '" + activity.GetIMEICode() + "'");
        System.out.println("app data path: " + activity.qsGetAppDataPath());
        System.out.println("multi-window: " + activity.isInMultiWindowModeCS());
        System.out.println("clipboard: " + activity.getClipboard());
        System.out.println("brightness: app " + activity.getAppBrightness() + ", system " + activity.getBrightness()
                + ", can change " + activity.canChangeAppBrightness());
        System.out.println("== what reached Unity");
        for (String[] message : UnityPlayer.sentMessages) {
            // Each message array holds object, method and argument, and is printed as
            // object.method(argument).
            System.out.println(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        openMiniProgram(activity);
        openChat(activity);
    }

    /**
     * The game opens the help-robot chat (GRobot.showNativeView with the parameters of
     * stubs/chatpanel/game_parameters.json) against the robot server stand-in; prints the rows the
     * chat shows, then again after the player asks a question.
     */
    private static void openChat(MainActivity game) throws Exception {
        RobotServer server = new RobotServer();
        server.start();
        // The chat is filled in asynchronously from the server. The wait needs the panel to exist,
        // to show more than one row and to have its input hint set before anything is printed.
        GRobot.showNativeView(ChatPanelTest.gameParameters(), 0, 0, 0, 0);
        ChatPanelTest.await("the chat shows its greeting", () -> ChatPanelTest.panel(game) != null
                && ChatPanelTest.rows(ChatPanelTest.panel(game)).size() > 1
                && ((EditText) ChatPanelTest.panel(game).findViewById(com.tencent.grobot.R.id.container_inputView)).getHint() != null);
        MainView chat = ChatPanelTest.panel(game);
        System.out.println("== the chat opened by the game shows");
        ChatPanelTest.rows(chat).forEach(row -> System.out.println("  " + row));
        EditText input = chat.findViewById(com.tencent.grobot.R.id.container_inputView);
        System.out.println("input hint: " + input.getHint());
        input.setText("Show me the map");
        // Sending is asynchronous too, so the second print waits until the rows contain the
        // answer's text.
        chat.findViewById(com.tencent.grobot.R.id.container_send).performClick();
        ChatPanelTest.await("the answer shows", () -> ChatPanelTest.rows(chat).toString().contains("World map"));
        System.out.println("== after the player asks 'Show me the map'");
        ChatPanelTest.rows(chat).forEach(row -> System.out.println("  " + row));
        GRobot.closeNativeView();
        // The panel lookup returns null once the view is closed, so true here means the chat went
        // away.
        System.out.println("chat closed: " + (ChatPanelTest.panel(game) == null));
        server.stop();
    }

    /**
     * The game sets up the mini-program SDK and opens a mini program from the content server
     * stand-in (SlugWebAdapter); prints what the mini-program screen shows.
     */
    private static void openMiniProgram(MainActivity game) throws Exception {
        ContentServer server = new ContentServer();
        server.start();
        // initSlugSDKConfig only asks for SlugConfigService to start. Robolectric records started
        // services without running them, so the test builds the service from the recorded intent
        // and runs its start command itself.
        SlugWebAdapter.initSlugSDKConfig(game);
        Robolectric.buildService(SlugConfigService.class, shadowOf(game.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // The mini program cannot open until the version info of "demo01" is cached locally.
        SlugSetupTest.waitFor("the package is cached", () -> MinProgramUtil.getLocalMiniProgramInfo(game, "demo01", "version") != null);
        SlugWebAdapter.openIngameCommunityByUrl(game, "slug://demo01?scene=start", 1, "qq100", "wx200");
        // Opening the community records an activity start instead of launching it. The test builds
        // that activity from the recorded intent.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("== mini program opened: " + opened.getComponent().getClassName() + " " + opened.getStringExtra("url"));
        SlugMiniProgramActivity mini = Robolectric.buildActivity(SlugMiniProgramActivity.class, opened).setup().get();
        SlugSetupTest.waitFor("the package info", () -> MinProgramUtil.getLocalMiniProgramInfo(game, "demo01", "count") != null);
        System.out.println("orientation requested: " + mini.getRequestedOrientation() + " (7 = sensor portrait)");
        printViews(mini.findViewById(2), "");
        String page = shadowOf(mini.getTopFragment().getWebView().getView()).getLastLoadedUrl();
        System.out.println("web view page: " + page);
        // The loaded page is a file URI with a query string, which is cut at '?' before reading. A
        // URL without '?' would make substring throw.
        String html = new String(Files.readAllBytes(Paths.get(URI.create(page.substring(0, page.indexOf('?'))))), StandardCharsets.UTF_8);
        // The head and all tags are replaced by spaces and runs of whitespace are collapsed,
        // leaving roughly the visible text.
        System.out.println("page text (not rendered here): " + html.replaceAll("(?s)<head>.*</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        mini.finish();
        System.out.println("== what the content server was asked");
        server.requests.forEach(System.out::println);
        server.stop();
    }

    /**
     * Prints one line per view, indented two spaces per level, with the text of any TextView. A
     * view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : ""));
        // The smtt WebView is a ViewGroup, but its children are not walked, so only its class name
        // is printed.
        if (view instanceof ViewGroup && !(view instanceof com.tencent.smtt.sdk.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
