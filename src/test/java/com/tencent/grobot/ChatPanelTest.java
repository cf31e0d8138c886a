/*
 * Robolectric tests that drive the chat panel end to end through a real MainActivity and a local
 * RobotServer. setUp starts a fresh server, resets the GRobot singletons and re-initialises the
 * app, so no state leaks between tests. Tests act through clicks, touch events and span clicks,
 * then read the panel back as text. rows flattens each on-screen chat row, find and tap locate
 * views by their text, and await pumps the main looper until a condition holds. Server-side
 * effects are checked through server.received, which is read under its own lock.
 */
package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.db.AnswerHelper;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.LogReq;
import com.tencent.grobot.presenter.jce.QuestionElement;
import com.tencent.grobot.support.widget.RecyclerView;
import com.tencent.grobot.ui.MainView;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatGiftItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.OptionHotViewHolder;
import com.tencent.grobot.ui.dialog.ConfirmTwoBtnDialog;
import com.tencent.grobot.ui.dialog.PhotoBrowsingDialog;
import com.tencent.grobot.ui.dialog.RecordDialog;
import com.tencent.grobot.ui.dialog.webview.TxWebView;
import com.tencent.grobot.ui.view.InputView;
import com.tencent.grobot.ui.view.XYWebView;
import com.tencent.grobot.ui.view.ChatRecyclerView;
import com.tencent.qs.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import robotserver.RobotServer;

/**
 * The chat panel's jobs, each from GRobot / AndroidUnityManager on a MainActivity as the game calls
 * them, against the robot server stand-in. The screen is tall enough for every row to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h4000dp")
public class ChatPanelTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private RobotServer server;
    private MainActivity game;

    /** The parameters the game passes (stubs/chatpanel/game_parameters.json). */
    public static String gameParameters() throws Exception {
        // The resource comes from the test classpath root; try-with-resources closes the stream.
        try (InputStream in = ChatPanelTest.class.getResourceAsStream("/chatpanel/game_parameters.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The panel on the game's decor view, or null. */
    public static MainView panel(MainActivity game) {
        // The panel is looked up by tag on the decor view, so this returns null once the panel is
        // removed.
        return (MainView) game.getWindow().getDecorView().findViewWithTag("XIAOYUE_CHAT_VIEW_TAG");
    }

    /** Each chat row (the pull-down header left out) as the texts it shows, joined by " | ". */
    public static List<String> rows(MainView panel) {
        ChatRecyclerView chat = panel.findViewById(R.id.chatView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            View row = chat.getChildAt(i);
            // Adapter positions below the header count belong to the pull-down header and are
            // skipped. Only attached children are walked, which is why the tall screen qualifier
            // matters.
            if (chat.getChildAdapterPosition(row) >= chat.getHeaderCount()) {
                List<String> texts = new ArrayList<>();
                texts(row, texts);
                rows.add(String.join(" | ", texts));
            }
        }
        return rows;
    }

    private static void texts(View view, List<String> out) {
        // Hidden subtrees add nothing. Example: a user row showing name "玩家一" and text "map" reads
        // "玩家一 | map".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper (and the frames) until done holds. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // This waits at most 10 s of wall clock. Each round advances the main looper 20 ms and
        // sleeps 10 ms of real time, so server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The condition is checked again so that a timeout fails with the given description.
        assertTrue(what, done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = new RobotServer();
        server.start();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Static singletons from the previous test are cleared before init, so the answer helper,
        // manager and DM state start empty.
        AnswerHelper.instance = null;
        GRobotManager.onDestroy();
        // The -1 values are MATCH_PARENT for width and height.
        GRobotApplication.getInstance().init(game, gameParameters(), new FrameLayout.LayoutParams(-1, -1));
        GRobotApplication.getInstance().hasShowMainView = false;
        DMManager.reInit();
        ToastUtils.getInstance().clear();
        // sViewPtr is private static, so reflection nulls it before the game activity is
        // registered again.
        Field view = AndroidUnityManager.class.getDeclaredField("sViewPtr");
        view.setAccessible(true);
        view.set(null, null);
        AndroidUnityManager.setActivity(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stops the server; requests go to a closed local port and fail at once. */
    private void serverDown() throws Exception {
        server.stop();
        // Port 0 binds any free port. The socket closes when the try ends, so the recorded port
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("grobot.server.domain", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    private MainView open() throws Exception {
        GRobot.showNativeView(gameParameters(), 0, 0, 0, 0);
        // Opening counts as done only when the panel is attached, the greeting row is in and the
        // input hint has arrived.
        await("the greeting and the hint show", () -> panel(game) != null
                && rows(panel(game)).toString().contains("Hello, I am the help robot")
                && ((EditText) panel(game).findViewById(R.id.container_inputView)).getHint() != null);
        return panel(game);
    }

    /** Types the text and sends it with the send button; waits for a row holding expected. */
    private void send(MainView panel, String text, String expected) throws Exception {
        ((EditText) panel.findViewById(R.id.container_inputView)).setText(text);
        // The check is a contains on all rows joined, so expected may be any part of any row.
        panel.findViewById(R.id.container_send).performClick();
        await("a row shows " + expected, () -> rows(panel).toString().contains(expected));
    }

    /** The first shown view whose text is text. */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // The search is depth-first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text: a click on it or on the nearest parent that takes clicks. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("shown: " + text, view);
        // Climbing to the first ancestor with a listener makes a label inside a clickable row tap
        // the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs whatever work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastToast() {
        List<String> texts = new ArrayList<>();
        // The toast's view is read with the same visible-text walk used for rows.
        texts(ShadowToast.getLatestToast().getView(), texts);
        return String.join(" | ", texts);
    }

    private String string(int id) {
        return game.getString(id);
    }

    private static int shownResource(android.graphics.drawable.Drawable drawable) {
        // The drawable's source resource id is how tests tell button and dot states apart.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The web panel over the chat, or null. */
    private static XYWebView webPanel(MainView panel) {
        ViewGroup webLayout = panel.findViewById(R.id.webLayout);
        // A web panel counts only when its layout is visible and holds exactly one child.
        return webLayout.getVisibility() == View.VISIBLE && webLayout.getChildCount() == 1 ? (XYWebView) webLayout.getChildAt(0) : null;
    }

    private static String webPanelUrl(MainView panel) {
        TxWebView web = webPanel(panel).findViewById(R.id.dialog_webview);
        return shadowOf(web.getView()).getLastLoadedUrl();
    }

    private static void clickLink(MainView panel, String text, String word) {
        TextView view = find(panel, text);
        Spanned spanned = (Spanned) view.getText();
        // The span under the first occurrence of word is clicked directly, because performClick on
        // the TextView does not reach spans.
        int at = text.indexOf(word);
        spanned.getSpans(at, at + word.length(), ClickableSpan.class)[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showNativeViewOpensTheChatAndASecondCallReplacesIt() throws Exception {
        // Neither a "null" nor an empty parameter string opens a panel.
        GRobot.showNativeView("null", 0, 0, 0, 0);
        GRobot.showNativeView("", 0, 0, 0, 0);
        assertNull(panel(game));

        MainView panel = open();
        // The latest dialog raised while opening must be closed by the time the greeting is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        List<String> rows = rows(panel);
        // The last two rows are the greeting and then its option row.
        assertTrue(rows.get(rows.size() - 2).endsWith("Hello, I am the help robot. Ask me about skills, maps, events or gifts."));
        assertEquals("How do I learn skills? | Show me the map", rows.get(rows.size() - 1));
        assertEquals("How do I learn skills?", ((EditText) panel.findViewById(R.id.container_inputView)).getHint().toString());

        GRobot.showNativeView(gameParameters(), 0, 0, 0, 0);
        // The second call sends a second InitReq. The wait lasts until the rebuilt chat ends with
        // the same option row.
        await("the chat is opened again", () -> inits() == 2 && !ShadowDialog.getLatestDialog().isShowing()
                && rows(panel(game)).size() >= rows.size() && rows(panel(game)).get(rows(panel(game)).size() - 1).equals(rows.get(rows.size() - 1)));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Counting MainView children of the decor shows the second call replaced the panel rather
        // than stacking a new one.
        int panels = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            panels += decor.getChildAt(i) instanceof MainView ? 1 : 0;
        }
        assertEquals(1, panels);
        List<String> again = rows(panel(game));
        // The first chat's rows must reappear unchanged as the tail of the reopened chat.
        assertEquals(rows, again.subList(again.size() - rows.size(), again.size()));
    }

    private int inits() {
        int n = 0;
        // received is filled by server threads, so it is read under its lock.
        synchronized (server.received) {
            for (Object request : server.received) {
                n += request instanceof InitReq ? 1 : 0;
            }
        }
        return n;
    }

    /** Opens the chat with the server down; the reconnect dialog once it shows. */
    private Dialog reconnectDialog() throws Exception {
        serverDown();
        GRobot.showNativeView(gameParameters(), 0, 0, 0, 0);
        await("the reconnect dialog shows", () -> ShadowDialog.getLatestDialog() instanceof ConfirmTwoBtnDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withTheServerDownTheReconnectDialogShowsAndReconnectRetries() throws Exception {
        Dialog reconnect = reconnectDialog();
        assertEquals(string(R.string.dialog_loading_fail), ((TextView) reconnect.findViewById(R.id.dialog_title)).getText().toString());

        // The server is running again before confirm, so the retried init gets an answer.
        server.start();
        reconnect.findViewById(R.id.dialog_conform).performClick();
        await("the greeting shows", () -> rows(panel(game)).toString().contains("Hello, I am the help robot"));
        assertFalse(reconnect.isShowing());
    }

    @Test
    public void cancelOnTheReconnectDialogClosesThePanelAndTellsTheGame() throws Exception {
        Dialog reconnect = reconnectDialog();
        // Clearing first makes index 0 the message from this click; each entry holds object name,
        // method and argument.
        UnityPlayer.sentMessages.clear();
        reconnect.findViewById(R.id.dialog_exit).performClick();
        assertNull(panel(game));
        assertEquals(Arrays.asList("GRobot", "OnGRobotClose", ""), Arrays.asList(UnityPlayer.sentMessages.get(0)));
    }

    @Test
    public void typedTextIsAskedAnEmptySendAsksTheHintAndASensitiveWordIsRefused() throws Exception {
        GRobot.showNativeView(gameParameters(), 0, 0, 0, 0);
        // With no text typed and no hint yet, sending only shows the empty-message toast.
        panel(game).findViewById(R.id.container_send).performClick(); // before any hint came
        assertEquals(string(R.string.toast_send_empty_message), lastToast());
        MainView panel = open();
        send(panel, "map", "World map");
        List<String> rows = rows(panel);
        // User rows show the player name and then the asked text.
        assertEquals("玩家一 | map", rows.get(rows.size() - 2));

        send(panel, "", "Open the skill page and pick a skill tree.");
        assertTrue(rows(panel).contains("玩家一 | How do I learn skills?"));
        assertEquals("Where is the event?", ((EditText) panel.findViewById(R.id.container_inputView)).getHint().toString());
        ((InputView) panel.findViewById(R.id.inputView)).setHintSource(new ArrayList<>()); // the shown hint stays
        // With an empty hint source, the shown hint "Where is the event?" is still asked, answered
        // by "When does it start?".
        send(panel, "", "When does it start?");

        ((EditText) panel.findViewById(R.id.container_inputView)).setText("a badword here");
        panel.findViewById(R.id.container_send).performClick();
        await("the sensitive-word toast shows", () -> ShadowToast.getLatestToast() != null
                && lastToast().equals(string(R.string.exist_sensitive_words)));
        // A refused text never becomes a row.
        assertFalse(rows(panel).toString().contains("badword"));
    }

    @Test
    public void optionsHotQuestionsAndLinkWordsAskTheirQuestionAndAFailedSendCanBeResent() throws Exception {
        MainView panel = open();
        tap(panel, "Show me the map");
        await("the option is asked", () -> rows(panel).contains("玩家一 | Show me the map") && rows(panel).toString().contains("World map"));

        send(panel, "event", "When does it start?");
        tap(panel, "When does it start?");
        await("the hot question is asked", () -> rows(panel).contains("玩家一 | When does it start?"));
        // The hot-question row is rebound with a one-item list as if reused. Its old entry must
        // disappear, and the tool card's question must still be tappable.
        View hotRow = (View) find(panel, "What can I win?").getParent();
        HotQuNode.HotQuElement one = new HotQuNode.HotQuElement();
        one.contentList = new ArrayList<>(Arrays.asList(new QuestionElement("1", "q-map", "Map help")));
        ((OptionHotViewHolder) ((RecyclerView) hotRow.getParent()).getChildViewHolder(hotRow)).bindData(one); // a reused row
        assertNull(find(panel, "What can I win?"));
        tap(panel, "Plan your event");
        await("the tool card's question is asked", () -> rows(panel).contains("玩家一 | Plan your event"));

        send(panel, "skill", "pick a skill tree");
        // Clicking a link word asks that word as a question.
        clickLink(panel, "Open the skill page and pick a skill tree.", "skill tree");
        await("the link word is asked", () -> rows(panel).contains("玩家一 | skill tree"));

        // With the server down the send fails, and the question row shows its error icon.
        serverDown();
        ((EditText) panel.findViewById(R.id.container_inputView)).setText("map again");
        panel.findViewById(R.id.container_send).performClick();
        await("the question shows its send error", () -> rows(panel).contains("玩家一 | map again")
                && resendIcon(panel) != null);
        server.start();
        resendIcon(panel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog resend = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_resend_titel), ((TextView) resend.findViewById(R.id.dialog_title)).getText().toString());
        // The count is taken before the resend, so exactly one new "World map" answer proves a
        // single resend.
        int worldMaps = count(rows(panel), "World map");
        resend.findViewById(R.id.dialog_conform).performClick();
        await("the resent question is answered", () -> count(rows(panel), "World map") == worldMaps + 1);
        // The resent question keeps its one row rather than adding a second.
        assertEquals(1, count(rows(panel), "map again"));
        assertNull(resendIcon(panel));
    }

    private static View resendIcon(MainView panel) {
        ChatRecyclerView chat = panel.findViewById(R.id.chatView);
        for (int i = 0; i < chat.getChildCount(); i++) {
            View icon = chat.getChildAt(i).findViewById(R.id.send_err_layout);
            // Only a visible error layout counts, since bound rows keep the view but hide it.
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                return icon;
            }
        }
        return null;
    }

    private static int count(List<String> rows, String text) {
        int n = 0;
        for (String row : rows) {
            n += row.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPictureOpensThePhotoBrowserWithItsDotsAndSavesToTheGallery() throws Exception {
        MainView panel = open();
        // Waiting for "City map" ensures the whole picture answer is in before its first picture
        // is tapped.
        send(panel, "map", "City map");
        tap(panel, "World map");
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser instanceof PhotoBrowsingDialog && browser.isShowing());
        ViewGroup dots = browser.findViewById(R.id.indicator);
        // The browser shows one dot per picture; here there are two.
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.dialog_pic_unfocus, shownResource(((ImageView) dots.getChildAt(0)).getDrawable()));

        ViewPager pager = browser.findViewById(R.id.photoBrowsing);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.dialog_pic_focus, shownResource(((ImageView) dots.getChildAt(0)).getDrawable()));
        assertEquals(R.drawable.dialog_pic_unfocus, shownResource(((ImageView) dots.getChildAt(1)).getDrawable()));

        // Write permission is granted before saving so no permission request interrupts the save.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saving needs a drawable, so the second page's image must have loaded first.
        await("the photo is loaded", () -> ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        browser.findViewById(R.id.savePhoto).performClick();
        assertEquals(string(R.string.dialog_save_photo_suc), lastToast());

        // A tap on the photo's root view closes the browser.
        browser.findViewById(R.id.photoRoot).performClick();
        assertFalse(browser.isShowing());
    }

    @Test
    public void aFlowCardAndAVideoOpenTheWebPanelWithItsTitleAndCloseBringsTheChatBack() throws Exception {
        MainView panel = open();
        send(panel, "record", "Battle record");
        tap(panel, "Last five days");
        XYWebView web = webPanel(panel);
        assertNotNull(web);
        // The chat layout is hidden while the web panel covers it.
        assertEquals(View.GONE, panel.findViewById(R.id.mainLayout).getVisibility());
        String certificate = ((PresenterService) GRobotManager.getInstance().getServices("PresenterService")).getCertificate();
        assertTrue(webPanelUrl(panel), webPanelUrl(panel).startsWith("https://help.example/tools/record?"));
        // The tool URL ends with game and player parameters, an empty resourceId and the
        // presenter's current certificate.
        assertTrue(webPanelUrl(panel), webPanelUrl(panel).endsWith("&gameId=1001&source=xy_sdk&openId=player-1&resourceId=&certificate="
                + certificate));
        TxWebView page = web.findViewById(R.id.dialog_webview);
        // The web view's chrome client is driven directly: the received title must reach the
        // panel's title bar.
        shadowOf(page.getView()).getWebChromeClient().onReceivedTitle(page.getView(), "Battle record page");
        shadowOf(page.getView()).getWebChromeClient().onShowCustomView(new View(game), () -> { });
        shadowOf(page.getView()).getWebChromeClient().onHideCustomView();
        // A second hide with no custom view shown must be tolerated.
        shadowOf(page.getView()).getWebChromeClient().onHideCustomView(); // the page hides its video again
        assertEquals("Battle record page", ((TextView) web.findViewById(R.id.title_layout)).getText().toString());

        web.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(webPanel(panel));
        // Closing the web panel brings the chat layout back.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.mainLayout).getVisibility());

        send(panel, "event", "Event trailer");
        tap(panel, "Event trailer");
        // The video URL carries the title with its space as + and that + encoded as %2B.
        assertEquals("https://help.example/video/1&title=Event%2Btrailer", webPanelUrl(panel));
    }

    @Test
    public void aTextAnswerWithAUrlAndItsWebLinkOpenTheWebPanelAndOtherLinksGoToTheGame() throws Exception {
        MainView panel = open();
        send(panel, "skill", "pick a skill tree");
        tap(panel, "Open the skill page and pick a skill tree.");
        // Tapping the answer text opens the answer's own URL in the web panel.
        assertEquals("https://help.example/guide/skills", webPanelUrl(panel));
        webPanel(panel).findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        clickLink(panel, "Open the skill page and pick a skill tree.", "skill page");
        // A link word opens its own URL, which differs from the answer's.
        assertEquals("https://help.example/skills?jumpWebview=1", webPanelUrl(panel));
        webPanel(panel).findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        send(panel, "shop", "Buy it in the shop.");
        UnityPlayer.sentMessages.clear();
        // A link that is not a web page opens no panel and is sent to the game through
        // UrlCallback.
        clickLink(panel, "Buy it in the shop.", "shop");
        assertNull(webPanel(panel));
        assertEquals(Arrays.asList("GRobot", "UrlCallback", "game://shop?item=7"), Arrays.asList(UnityPlayer.sentMessages.get(0)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event is a single pointer with meta state 0; idling after it runs the handlers it
        // posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the record button for a long press (the view's own long-press timeout). */
    private static void longPress(View record) throws InterruptedException {
        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        // Virtual time moves past the view's long-press timeout by 100 ms. The real sleep and the
        // second idle let work from other threads land.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressRecordsAndReleaseSendsTheTextDraggingOutCancelsAndAShortPressWarns() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainView panel = open();
        panel.findViewById(R.id.container_switch).performClick();
        View record = panel.findViewById(R.id.container_record);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.container_inputView).getVisibility());

        // A quick press and release records nothing and warns that a long press is needed.
        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(string(R.string.toast_need_long_press), lastToast());

        // This sets what the next recording turns into, as the awaited rows below show.
        GCloudVoiceEngine.speak("Any gifts today。");
        longPress(record);
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(recording instanceof RecordDialog && recording.isShowing());
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(recording.isShowing());
        await("the spoken question is asked and answered", () -> rows(panel).contains("玩家一 | Any gifts today")
                && rows(panel).toString().contains("礼包"));
        // Exactly three voice reports arrive: the short press, the start and the release.
        await("the short press, the start and the release are reported", () -> voiceReports().size() == 3);
        assertFalse("a release in time is no timeout", voiceReports().contains(2));

        GCloudVoiceEngine.speak("Show me the map");
        longPress(record);
        // Dragging 500 px above the button switches the dialog to its cancel state.
        touch(record, MotionEvent.ACTION_MOVE, 10, -500);
        assertEquals(View.VISIBLE, recording.findViewById(R.id.voice_cancel).getVisibility());
        touch(record, MotionEvent.ACTION_UP, 10, -500);
        // Real time passes before idling, so anything the cancelled release scheduled has run.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recording.isShowing());
        assertFalse(rows(panel).contains("玩家一 | Show me the map"));
    }

    /** The click ids of the voice reports the server got. */
    private List<Integer> voiceReports() {
        List<Integer> clicks = new ArrayList<>();
        synchronized (server.received) {
            for (Object request : server.received) {
                // Only the first log entry of each LogReq is inspected.
                if (request instanceof LogReq && ((LogReq) request).logs.get(0).moduleId == 29) {
                    clicks.add(((LogReq) request).logs.get(0).clickId);
                }
            }
        }
        return clicks;
    }

    @Test
    public void withTheGamesVoiceTheRecordingGoesToTheGameAndItsTextComesBackThroughAndroidUnityManager() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Both init and show get shareVoice 1 through a literal string replace, which depends on
        // the resource spelling it exactly as "shareVoice": 0.
        GRobotApplication.getInstance().init(game, gameParameters().replace("\"shareVoice\": 0", "\"shareVoice\": 1"), new FrameLayout.LayoutParams(-1, -1));
        GRobot.showNativeView(gameParameters().replace("\"shareVoice\": 0", "\"shareVoice\": 1"), 0, 0, 0, 0);
        await("the greeting shows", () -> rows(panel(game)).toString().contains("Hello, I am the help robot"));
        MainView panel = panel(game);
        panel.findViewById(R.id.container_switch).performClick();
        View record = panel.findViewById(R.id.container_record);
        UnityPlayer.sentMessages.clear();
        longPress(record);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        // With shared voice the panel records nothing itself; it asks the game to start recording
        // and then to stop with argument "0".
        assertEquals(Arrays.asList("GRobot", "StartRecord", ""), Arrays.asList(UnityPlayer.sentMessages.get(0)));
        assertEquals(Arrays.asList("GRobot", "StopRecord", "0"), Arrays.asList(UnityPlayer.sentMessages.get(1)));

        // The game returns the recognised text through AndroidUnityManager, and it is asked like
        // typed text.
        AndroidUnityManager.onSpeechToText("Show me the map", 0);
        await("the game's text is asked", () -> rows(panel).contains("玩家一 | Show me the map") && rows(panel).toString().contains("World map"));
    }

    @Test
    public void aGiftIsClaimedOnceAndASecondClaimShowsItsToast() throws Exception {
        MainView panel = open();
        send(panel, "gift", "礼包");
        TextView claim = find(panel, "礼包");
        claim.performClick();
        // After a claim the button's background switches to the claimed drawable.
        await("the button shows claimed", () -> shownResource(claim.getBackground()) == R.drawable.dialog_btn_getted);
        claim.performClick();
        await("the already-claimed toast shows", () -> ShadowToast.getLatestToast() != null
                && lastToast().equals(string(R.string.chat_get_gift_received)));
    }

    @Test
    public void aGiftRowReboundBeforeTheClaimIsAnsweredLeavesTheOtherGiftUnclaimed() throws Exception {
        MainView panel = open();
        send(panel, "gift", "礼包");
        TextView claim = find(panel, "礼包");
        ChatGiftItemViewHolder holder = (ChatGiftItemViewHolder) ((ChatRecyclerView) panel.findViewById(R.id.chatView))
                .getChildViewHolder((View) claim.getParent());
        // giftNode is private, so reflection reads the node bound when the claim was clicked.
        Field bound = ChatGiftItemViewHolder.class.getDeclaredField("giftNode");
        bound.setAccessible(true);
        AnsGiftNode clicked = (AnsGiftNode) bound.get(holder);
        AnsGiftNode other = new AnsGiftNode();
        claim.performClick();
        holder.bindData(other); // scrolled: the row now shows another gift
        // The claim result lands on the clicked node, not the rebound one, and the button shows
        // the rebound node's unclaimed state.
        await("the clicked gift is claimed", () -> clicked.status == 1);
        assertEquals(0, other.status);
        assertEquals(R.drawable.dialog_btn_get, shownResource(claim.getBackground()));
    }

    @Test
    public void inADmConversationAPictureOpensThePhotoBrowserAndTheQuitButtonStaysAfterAReopenAndFinishesTheDm() throws Exception {
        MainView panel = open();
        send(panel, "story", "Will you help the village?");
        // In a DM conversation the input row is hidden and the quit button is shown.
        assertEquals(View.GONE, panel.findViewById(R.id.inputLayout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dm_quit).getVisibility());
        tap(panel, "The elder");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoBrowsingDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        GRobot.closeNativeView();
        // Closing and reopening keeps the DM state visible, because open returns the same panel
        // view.
        assertEquals(View.VISIBLE, open().findViewById(R.id.dm_quit).getVisibility()); // the reopened panel is the same view

        panel.findViewById(R.id.dm_quit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dialog_dm_finish), ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());

        ask.findViewById(R.id.dialog_exit).performClick(); // Stay
        Thread.sleep(1000); // time for a finish request to be answered
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dm_quit).getVisibility());
        // Choosing Stay leaves the DM running and the quit button in place.
        assertTrue(DMManager.getInstance().isDMState());
        panel.findViewById(R.id.dm_quit).performClick();
        // ask is reused here, so the second quit click must show the same dialog instance again.
        assertEquals(R.drawable.dm_finish_exit, shownResource(ask.findViewById(R.id.dialog_conform).getBackground()));
        ask.findViewById(R.id.dialog_conform).performClick(); // Quit
        await("the input row is back", () -> panel.findViewById(R.id.inputLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.findViewById(R.id.dm_quit).getVisibility());
        assertFalse(DMManager.getInstance().isDMState());
        GRobot.closeNativeView();
        assertEquals(View.VISIBLE, open().findViewById(R.id.inputLayout).getVisibility());
    }

    @Test
    public void pullingDownInsertsOlderRowsFromHistoryAtTheTop() throws Exception {
        MainView panel = open();
        pullDown(panel);
        // With no history the header shows "没有更多消息了" ("no more messages").
        await("the header tells there is no history", () -> find(panel, "没有更多消息了") != null);
        // Questions asked long apart: each shows its time row above it.
        List<BaseNode> earlier = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            QuTextNode question = new QuTextNode();
            question.text = "earlier " + i;
            // Question i is (10 - i) × 600000 ms (10 minutes) old: earlier 1 is 90 minutes old and
            // earlier 9 is 10 minutes old. The gaps keep a time row above each.
            question.showTimestamp = System.currentTimeMillis() - (10 - i) * 600000L;
            earlier.add(question);
        }
        // History is saved under the key openId_roleId_npcId of the current app.
        GRobotApplication app = GRobotApplication.getInstance();
        ((DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName()))
                .saveDatasToDB(app.getOpenId() + "_" + app.getRoleId() + "_" + app.getNpcId(), earlier);
        for (int i = 1; i <= 2; i++) {
            send(panel, "question " + i, "question " + i);
            // Each unmatched question is answered with a reply containing "Sorry".
            await("answered", () -> rows(panel).get(rows(panel).size() - 1).contains("Sorry"));
        }
        GRobot.closeNativeView();
        Thread.sleep(1100); // history shows rows older than the chat's opening second
        MainView reopened = open();
        List<String> rows = rows(reopened);
        pullDown(reopened);
        // Older rows are inserted above the rows already shown; the existing rows stay as the
        // tail.
        await("older rows are inserted", () -> rows(reopened).size() > rows.size());
        List<String> after = rows(reopened);
        assertEquals(rows, after.subList(after.size() - rows.size(), after.size()));
        // At most three more pulls are made, stopping once the no-more header appears.
        for (int page = 0; page < 3 && find(reopened, "没有更多消息了") == null; page++) {
            int shown = rows(reopened).size();
            pullDown(reopened);
            await("the next page", () -> rows(reopened).size() > shown || find(reopened, "没有更多消息了") != null);
        }
        List<String> asked = new ArrayList<>();
        for (String row : rows(reopened)) {
            // The pattern keeps user rows ending in "earlier N" or "question N" (one digit), in
            // top-to-bottom order, so the assert checks chronological order.
            if (row.matches(".*\\| (earlier|question) \\d")) {
                asked.add(row.substring(row.lastIndexOf("| ") + 2));
            }
        }
        assertEquals(Arrays.asList("earlier 1", "earlier 2", "earlier 3", "earlier 4", "earlier 5", "earlier 6",
                "earlier 7", "earlier 8", "earlier 9", "question 1", "question 2"), asked);
    }

    private static void pullDown(MainView panel) {
        View chat = panel.findViewById(R.id.chatView);
        long now = SystemClock.uptimeMillis();
        // A 300 px downward drag (y 100 to 400) over 100 ms triggers the pull. Nothing idles here,
        // so callers await the result.
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void closeNativeViewRemovesThePanelAndTheNextShowOpensItAfreshWithItsVoice() throws Exception {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainView closed = open();
        GRobot.closeNativeView();
        assertNull(panel(game));
        assertFalse(GRobotApplication.getInstance().hasShowMainView);
        // A web view created after the close loads a page; the closed panel must not pick it up as
        // its web panel.
        new XYWebView(game).loadUrl("https://help.example/guide/skills");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the closed chat takes no web panel", webPanel(closed));
        MainView panel = open();
        // Reopening after a close sends a second InitReq.
        assertEquals(2, inits());

        panel.findViewById(R.id.container_switch).performClick();
        View record = panel.findViewById(R.id.container_record);
        GCloudVoiceEngine.speak("Show me the map");
        longPress(record);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        // Voice recording still works on the freshly opened panel.
        await("the spoken question is asked", () -> rows(panel).contains("玩家一 | Show me the map"));
    }


}
