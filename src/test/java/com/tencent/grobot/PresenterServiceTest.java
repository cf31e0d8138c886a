/*
 * Robolectric tests that drive PresenterService, DBService and DMManager the way a chat panel
 * would, against a RobotServer restarted for each test. setUp resets the singletons and
 * initialises the robot with PARAMS; a Recorder then collects every PresenterCallback invocation.
 * Tests usually call initChat first, so the greeting, hot questions and history have arrived
 * before any question is sent. Asynchronous work is awaited by polling with await, which also runs
 * tasks posted to the main looper. Assertions read both the callback contents and the requests the
 * server saw in server.received.
 */
package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.model.AnsComponentNode;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.AnsOptionNode;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.DMComponentNode;
import com.tencent.grobot.common.model.DMOptionNode;
import com.tencent.grobot.common.model.DMTextNode;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.db.AnswerHelper;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.dm.DMStoreEnableInfo;
import com.tencent.grobot.dm.DMStoreInfo;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.FinishDmReq;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LogReq;
import com.tencent.grobot.ui.LogBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import robotserver.RobotServer;

/** The presenter jobs as the chat panel calls them, against the robot server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PresenterServiceTest {
    /**
     * Init parameters as a JSON string; ext is itself JSON, escaped inside the string, and carries
     * the npcId.
     */
    static final String PARAMS = "{\"gameId\":\"1001\",\"openId\":\"player-1\",\"roleId\":\"role-1\",\"appId\":\"app-1\","
            + "\"timeStamp\":\"1700000000\",\"ext\":\"{\\\"npcId\\\":\\\"7\\\"}\"}";
    /**
     * Repeats openId, roleId and the npcId from PARAMS joined by underscores; tests write history
     * and DM rows under this key so the services read them back.
     */
    static final String STORE_ID = "player-1_role-1_7";

    private RobotServer server;
    private PresenterService presenter;
    private final Recorder recorder = new Recorder();

    /** What the panel's PresenterCallback is handed, in order. */
    static class Recorder implements PresenterCallback {
        /**
         * Each entry is {err, nodes, msg} from one onLoadedFinished call.
         */
        final List<Object[]> loaded = new CopyOnWriteArrayList<>();
        final List<Object[]> init = new CopyOnWriteArrayList<>();
        final List<ArrayList<BaseNode>> cache = new CopyOnWriteArrayList<>();
        final List<Boolean> cacheInit = new CopyOnWriteArrayList<>();
        final List<ArrayList<?>> hot = new CopyOnWriteArrayList<>();

        /**
         * Plain results are not recorded; only the list and node callbacks matter to these tests.
         */
        public void onResult(int ret, String msg, Object... datas) {
        }

        public void onQueryHotFinished(ArrayList<?> list) {
            hot.add(list);
        }

        public int onLoadedFinished(int err, ArrayList<BaseNode> nodes, int pos, int order, String msg, int scene) {
            loaded.add(new Object[]{err, nodes, msg});
            // Always returns 0, and pos, order and scene are dropped.
            return 0;
        }

        public int onInitLoadedFinished(int err, ArrayList<BaseNode> nodes, int pos, int order, int scene) {
            init.add(new Object[]{err, nodes});
            return 0;
        }

        public int onLoadedCacheFinished(ArrayList<BaseNode> nodes, int pos, int order, boolean isInit, boolean hasNext) {
            cache.add(nodes);
            cacheInit.add(isInit);
            return 0;
        }
    }

    /**
     * Clears the AnswerHelper singleton so the database helper is opened again, and destroys
     * GRobotManager so the services are created anew. Without these, state from an earlier test
     * would carry over. Shared with ImageServiceTest.
     */
    static void init(Application app) {
        AnswerHelper.instance = null;
        GRobotManager.onDestroy();
        GRobotApplication.getInstance().init(app, PARAMS, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Polls the condition for up to ten seconds. Each pass idles the main looper so posted
     * callbacks run, then sleeps 10 ms so background threads can progress.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds drains anything posted alongside the last
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        server = new RobotServer();
        server.start();
        init(RuntimeEnvironment.getApplication());
        // Taken from the manager only after init, because init replaces the manager's services.
        presenter = (PresenterService) GRobotManager.getInstance().getServices("PresenterService");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DBService db() {
        return (DBService) GRobotManager.getInstance().getServices("DBService");
    }

    private void initChat() throws InterruptedException {
        presenter.initMessage(false, recorder);
        // initMessage reports through two separate callbacks, so both the init nodes and the hot
        // question list must arrive.
        await(() -> recorder.init.size() == 1 && recorder.hot.size() == 1);
    }

    /** Asks and returns the answer nodes (the second onLoadedFinished; the first is the question). */
    @SuppressWarnings("unchecked")
    private ArrayList<BaseNode> ask(String questionId, String text, int robotType) throws InterruptedException {
        // Each question yields two onLoadedFinished calls, the echoed question and then the
        // answer. So the wait is for two new entries, and the answer is the second one.
        int before = recorder.loaded.size();
        presenter.sendValidMessage(questionId, text, -1, robotType);
        await(() -> recorder.loaded.size() == before + 2);
        Object[] answer = recorder.loaded.get(before + 1);
        assertEquals(0, answer[0]);
        return (ArrayList<BaseNode>) answer[1];
    }

    /**
     * Timestamp separators are skipped so assertions do not depend on whether one was inserted
     * before a message.
     */
    private static List<Integer> types(List<BaseNode> nodes) {
        List<Integer> types = new ArrayList<>();
        for (BaseNode n : nodes) {
            if (n.getType() != BaseNode.CHAT_ITEM_TIMESTAMP) {
                types.add(n.getType());
            }
        }
        return types;
    }

    /**
     * Timestamps are in seconds; callers divide currentTimeMillis by 1000.
     */
    private static AnsTextNode textNode(String text, long time) {
        AnsTextNode node = new AnsTextNode();
        node.parseRichText(text, "", "");
        node.timestamp = time;
        return node;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void initMessageGreetsKeepsCertificateAndLoadsHotQuestionsAndHistory() throws Exception {
        // Stores one answer from a minute ago before the chat starts, so initMessage has history
        // to deliver.
        db().saveDatasToDB(STORE_ID, new ArrayList<>(Arrays.asList(textNode("earlier answer", System.currentTimeMillis() / 1000 - 60))));
        // Built after the save and used in place of the presenter from setUp.
        presenter = new PresenterService();
        initChat();

        Object[] init = recorder.init.get(0);
        assertEquals(0, init[0]);
        ArrayList<BaseNode> nodes = (ArrayList<BaseNode>) init[1];
        // The greeting is a text node followed by an option node with two choices; timestamps are
        // ignored.
        assertEquals(Arrays.asList(BaseNode.CHAT_ITEM_TEXT, BaseNode.CHAT_ITEM_OPTION), types(nodes));
        assertTrue(((AnsTextNode) nodes.get(nodes.size() - 2)).text.startsWith("Hello"));
        assertEquals(2, ((AnsOptionNode) nodes.get(nodes.size() - 1)).optionItems.size());
        assertEquals(3, recorder.hot.get(0).size());
        assertEquals("q-skill", ((AssocQuestion) recorder.hot.get(0).get(0)).question_id);
        // The first cache delivery is marked as the init load.
        assertTrue(recorder.cacheInit.get(0));
        assertEquals("earlier answer", ((AnsTextNode) recorder.cache.get(0).get(0)).text);

        // The certificate received during init must be sent back on the next AskReq, checked
        // through the last request the server recorded.
        String certificate = presenter.getCertificate();
        assertTrue(certificate.startsWith("cert-"));
        ask("", "hello there", 0);
        assertEquals(certificate, ((AskReq) server.received.get(server.received.size() - 1)).certificate);
    }

    @Test
    public void initMessageWithServerDownReportsAnError() throws Exception {
        // The server is stopped, then a port is bound and immediately released, so the domain
        // property points at a port with nothing listening. initMessage must then report a nonzero
        // error rather than hang.
        server.stop();
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("grobot.server.domain", "http://127.0.0.1:" + closed.getLocalPort());
        }
        presenter.initMessage(false, recorder);
        await(() -> recorder.init.size() == 1);
        assertNotEquals(0, recorder.init.get(0)[0]);
        // Started again so tearDown's stop acts on a running server.
        server.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendUnfilteredMessageFiltersSensitiveWordsAndAsksCleanText() throws Exception {
        initChat();
        int requests = server.received.size();
        // Text containing a sensitive word produces err -310. Exactly one request still reaches
        // the server.
        presenter.sendUnfilteredMessage("you badword", 0);
        await(() -> recorder.loaded.size() == 1);
        assertEquals(-310, recorder.loaded.get(0)[0]);
        assertEquals(requests + 1, server.received.size());

        presenter.sendUnfilteredMessage("how do I learn a skill", 0);
        // Counts continue from the rejected message: entry 1 is the cleaned question and entry 2
        // its answer.
        await(() -> recorder.loaded.size() == 3);
        ArrayList<BaseNode> question = (ArrayList<BaseNode>) recorder.loaded.get(1)[1];
        assertEquals("how do I learn a skill", ((QuTextNode) question.get(question.size() - 1)).text);
        ArrayList<BaseNode> answer = (ArrayList<BaseNode>) recorder.loaded.get(2)[1];
        assertEquals(Arrays.asList(BaseNode.CHAT_ITEM_TEXT, BaseNode.CHAT_ITEM_OPTION), types(answer));
        AnsTextNode text = (AnsTextNode) answer.get(answer.size() - 2);
        assertEquals("https://help.example/guide/skills", text.actionUrl);
        assertEquals("skill tree", text.linkInfos.get(0).word);
        assertEquals("q-tree", text.linkInfos.get(0).questionId);
        // the option that leads home is dropped for this npc
        assertEquals(1, ((AnsOptionNode) answer.get(answer.size() - 1)).optionItems.size());

        // An upper time bound of Long.MAX_VALUE reads the newest rows. Index 1 must hold the
        // answer text with its link word, and index 2 the question, so links survive the database
        // round trip.
        List<BaseNode> saved = db().getDatasFromDB(0, 10, STORE_ID, Long.MAX_VALUE);
        AnsTextNode stored = (AnsTextNode) saved.get(1);
        assertEquals(text.text, stored.text);
        assertEquals("skill tree", stored.linkInfos.get(0).word);
        assertEquals("how do I learn a skill", ((QuTextNode) saved.get(2)).text);
    }

    @Test
    public void sendValidMessageTurnsEachComponentTypeIntoItsNode() throws Exception {
        initChat();
        // Each ask exercises one component type. The robotType argument is OPTION or
        // INPUT_RECOMMAND where the server answer depends on how the question was entered.
        List<BaseNode> pictures = ask("q-map", "Show me the map", PresenterService.RobotType.OPTION);
        assertEquals(Arrays.asList(BaseNode.CHAT_ITEM_CONTAINER), types(pictures));
        AnsComponentNode pics = (AnsComponentNode) pictures.get(pictures.size() - 1);
        assertEquals(2, pics.nodeItemList.size());
        // The second picture item's thumbnail URL equals its full image URL.
        assertEquals(pics.nodeItemList.get(1).thumbImageUrl, pics.nodeItemList.get(1).imageUrl);

        List<BaseNode> hot = ask("q-event", "Where is the event?", PresenterService.RobotType.INPUT_RECOMMAND);
        assertEquals(Arrays.asList(BaseNode.CHAT_ITEM_HOT, BaseNode.CHAT_ITEM_CONTAINER, BaseNode.CHAT_ITEM_TOOL), types(hot));
        // The hot question node sits third from the end, ahead of the container and tool nodes.
        assertEquals(2, ((HotQuNode) hot.get(hot.size() - 3)).hotQuItems.get(0).contentList.size());
        assertEquals(3, ((AnsComponentNode) hot.get(hot.size() - 2)).nodeItemList.get(0).type);

        List<BaseNode> flow = ask("q-record", "my record", 0);
        AnsFlowNode flowNode = (AnsFlowNode) flow.get(flow.size() - 1);
        assertEquals(3, flowNode.flowList.size());
        // Flow rows are lists of cell strings; the third row holds a day and a count.
        assertEquals(Arrays.asList("Tue", "5"), flowNode.flowList.get(2).itemList);
        assertTrue(flowNode.flowListAction.startsWith("https://help.example/tools/record?apiIndex=7&timePeriod=5"));

        List<BaseNode> gift = ask("q-gift", "Any gifts today?", 0);
        assertEquals("ams-100", ((AnsGiftNode) gift.get(gift.size() - 1)).getAmsId());

        List<BaseNode> dm = ask("q-story", "tell me a story", 0);
        // A story answer produces DM nodes and switches DMManager into DM state under root dm-1.
        assertEquals(Arrays.asList(BaseNode.CHAT_DM_CONTAINER, BaseNode.CHAT_DM_TEXT, BaseNode.CHAT_DM_OPTTION), types(dm));
        DMComponentNode container = (DMComponentNode) dm.get(dm.size() - 3);
        assertEquals("The elder looks at you.", container.text);
        assertEquals(1, container.nodeItemList.size());
        assertEquals("Will you help the village?", ((DMTextNode) dm.get(dm.size() - 2)).rawText);
        assertEquals(2, ((DMOptionNode) dm.get(dm.size() - 1)).optionItems.size());
        assertTrue(DMManager.getInstance().isDMState());
        assertEquals("dm-1", DMManager.getInstance().getDmRootId());

        // Choosing a DM option answers with a plain text node.
        List<BaseNode> dmOption = ask("dm-yes", "Yes", PresenterService.RobotType.OPTION);
        assertEquals(Arrays.asList(BaseNode.CHAT_ITEM_TEXT), types(dmOption));
    }

    @Test
    public void obtainGiftClaimsOnceAndReportsToEachCallersCallback() throws Exception {
        initChat();
        final List<Integer> first = new CopyOnWriteArrayList<>();
        final List<Integer> second = new CopyOnWriteArrayList<>();
        // The second claim of the same gift reports 400002 instead of 0.
        presenter.obtainGift("ams-100", "grp-1", (ret, msg, d) -> first.add(ret));
        await(() -> first.size() == 1);
        presenter.obtainGift("ams-100", "grp-1", (ret, msg, d) -> second.add(ret));
        await(() -> second.size() == 1);
        assertEquals(Arrays.asList(0), first);
        assertEquals(Arrays.asList(400002), second);

        // two claims at once: each answer reaches its own caller
        final List<Integer> third = new CopyOnWriteArrayList<>();
        final List<Integer> fourth = new CopyOnWriteArrayList<>();
        // Both claims are in flight together. If results were routed through one shared callback,
        // one list would get both codes or none.
        presenter.obtainGift("ams-100", "grp-1", (ret, msg, d) -> third.add(ret));
        presenter.obtainGift("ams-100", "grp-1", (ret, msg, d) -> fourth.add(ret));
        await(() -> third.size() + fourth.size() == 2);
        assertEquals(Arrays.asList(400002), third);
        assertEquals(Arrays.asList(400002), fourth);
    }

    @Test
    public void finishDmCallsBackOncePerCall() throws Exception {
        initChat();
        final List<Boolean> first = new CopyOnWriteArrayList<>();
        final List<Boolean> second = new CopyOnWriteArrayList<>();
        presenter.finishDM(first::add);
        await(() -> first.size() == 1);
        presenter.finishDM(second::add);
        await(() -> second.size() == 1);
        // Waits a little longer and drains the looper, so a duplicate late callback would show up
        // as a second list entry and fail the equality checks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), first);
        assertEquals(Arrays.asList(true), second);
        assertTrue(server.received.get(server.received.size() - 1) instanceof FinishDmReq);
    }

    @Test
    public void dmStateExpiresAfterTwoDaysAndReInitReloadsIt() {
        // nanoTime makes the root id unique, so DM rows from earlier runs in the same database do
        // not collide.
        String root = "dm-old-" + System.nanoTime();
        DMStoreInfo info = new DMStoreInfo();
        info.rootId = root;
        // 49 hours old, one hour past the two-day limit the test name refers to.
        info.storeTime = System.currentTimeMillis() - 49L * 3600 * 1000;
        db().saveDMInfo(STORE_ID, root, info);
        DMStoreEnableInfo enable = new DMStoreEnableInfo();
        enable.dm_enable = true;
        enable.rootId = root;
        db().saveDMEnableInfo(STORE_ID, enable);

        // reInit reads the stored enable row, so DM state and root come back from the database
        // already expired.
        GRobotApplication.getInstance().reInit(RuntimeEnvironment.getApplication(), PARAMS, null);
        DMManager dm = DMManager.getInstance();
        assertTrue(dm.isDMState());
        assertEquals(root, dm.getDmRootId());
        assertTrue(dm.isCurDmExpired());

        // setDMParam with the same root clears the expired flag.
        dm.setDMParam(1, root);
        assertFalse(dm.isCurDmExpired());
        dm.setDMState(false);
        assertFalse(dm.isDMState());
        DMStoreEnableInfo later = new DMStoreEnableInfo();
        later.dm_enable = true;
        later.rootId = root + "-later";
        db().saveDMEnableInfo(STORE_ID, later);
        // The static reInit reloads the enable row into the same DMManager instance, so the later
        // root replaces the current one.
        DMManager.reInit();
        assertTrue(dm.isDMState());
        assertEquals(root + "-later", dm.getDmRootId());
    }

    @Test
    public void likesAndActionReportsReachTheServer() throws Exception {
        initChat();
        final List<Integer> liked = new CopyOnWriteArrayList<>();
        // Sending a like both calls the given callback and adds one node through onLoadedFinished,
        // so the wait covers both.
        presenter.sendLikeMessage("q-skill", "a-skill", (byte) 1, (ret, msg, d) -> liked.add(ret));
        await(() -> liked.size() == 1 && recorder.loaded.size() == 1);
        assertEquals(Arrays.asList(0), liked);
        LikesReq like = (LikesReq) server.received.get(server.received.size() - 1);
        assertEquals("a-skill", like.answerId);
        assertEquals(1, like.likeStatus);
        assertEquals(presenter.getCertificate(), like.certificate);

        // A report from the UI layer must arrive as a LogReq with module id 21 and the extension
        // string passed here.
        LogBridge.report(LogBridge.StConst.MODULE_ID_HISTROY, LogBridge.StConst.CLICK_ID_EXPOSURE, "1");
        await(() -> server.received.get(server.received.size() - 1) instanceof LogReq);
        LogReq report = (LogReq) server.received.get(server.received.size() - 1);
        assertEquals(21, report.logs.get(0).moduleId);
        assertEquals("1", report.logs.get(0).extension);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likeAnswerCarriesItsIdsAndEachCallsStatusAndCallback() throws Exception {
        initChat();
        // Statuses 2 and 0 each get a fresh callback list. before is captured per pass so each
        // wait counts only that pass's node.
        for (byte status : new byte[]{2, 0}) {
            final List<Integer> liked = new CopyOnWriteArrayList<>();
            int before = recorder.loaded.size();
            presenter.sendLikeMessage("q-skill", "a-skill", status, (ret, msg, d) -> liked.add(ret));
            await(() -> liked.size() == 1 && recorder.loaded.size() == before + 1);
            ArrayList<BaseNode> nodes = (ArrayList<BaseNode>) recorder.loaded.get(before)[1];
            AnsTextNode answer = (AnsTextNode) nodes.get(nodes.size() - 1);
            assertEquals("q-skill", answer.questionId);
            assertEquals("a-thanks", answer.answerId);
            // The answer node echoes the question id, carries a-thanks as its answer id, and keeps
            // the like status that was sent.
            assertEquals(status, answer.status);
        }
    }

    @Test
    public void initWithoutParametersWaitsForThemBeforeItsOneTimeSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the GRobotApplication singleton by reflection so the next init runs as the very
        // first one.
        java.lang.reflect.Field instance = GRobotApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Both preference files are emptied so the value checked below can only come from this
        // test's init calls.
        app.getSharedPreferences("XIAOYUE_PREF", 0).edit().clear().commit();
        app.getSharedPreferences("BuglySdkInfos", 0).edit().clear().commit();
        // An init with empty parameters must not complete the one-time setup. The second init with
        // PARAMS does, and the stored value ends with _1001, the gameId from PARAMS.
        GRobotApplication.getInstance().init(app, "", null);
        GRobotApplication.getInstance().init(app, PARAMS, null);
        assertTrue(app.getSharedPreferences("BuglySdkInfos", 0).getString("YOUR_BUGLY_APP_ID", "").endsWith("_1001"));
    }

    @Test
    public void loadNextDataFromCacheGivesHistoryPagesInOrder() throws Exception {
        // Fifteen rows, ten minutes old, one second apart, so their order is fixed by timestamp.
        long old = System.currentTimeMillis() / 1000 - 600;
        ArrayList<BaseNode> rows = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            rows.add(textNode("row " + i, old + i));
        }
        db().saveDatasToDB(STORE_ID, rows);
        presenter = new PresenterService();
        initChat();
        // Requests the next page of history after the init page. Listing the second delivery
        // before the first gives row 0 to row 14, so the later page holds the older rows and
        // neither page repeats or skips one.
        presenter.loadNextDataFromCache(10);
        await(() -> recorder.cache.size() == 2);
        List<String> texts = new ArrayList<>();
        for (ArrayList<BaseNode> page : Arrays.asList(recorder.cache.get(1), recorder.cache.get(0))) {
            for (BaseNode n : page) {
                texts.add(((AnsTextNode) n).text);
            }
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            expected.add("row " + i);
        }
        assertEquals(expected, texts);
    }

    @Test
    public void historyDatabaseIsCreatedAndUpgradedWithItsThreeTables() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates a version 1 file whose action_task_table lacks the status and linkWord columns.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(AnswerHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE action_task_table( _id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,data BLOB,extra TEXT,time INTEGER,accountId TEXT,key TEXT);");
        old.setVersion(1);
        old.close();
        // Clearing the helper singleton makes the next get open this file, which triggers the
        // upgrade.
        AnswerHelper.instance = null;

        SQLiteDatabase db = AnswerHelper.get(app).getWritableDatabase();
        // After upgrading to version 3, the old table has both new columns and the two DM tables
        // exist.
        assertEquals(3, db.getVersion());
        Cursor c = db.rawQuery("select * from action_task_table", null);
        assertTrue(c.getColumnIndex("status") >= 0 && c.getColumnIndex("linkWord") >= 0);
        c.close();
        for (String table : new String[]{"dminfo_table", "dmenable_table"}) {
            c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[]{table});
            assertEquals(1, c.getCount());
            c.close();
        }
    }
}
