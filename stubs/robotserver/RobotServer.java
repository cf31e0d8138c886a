package robotserver;

import com.qq.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.grobot.presenter.jce.AnswerComponent;
import com.tencent.grobot.presenter.jce.AnswerElement;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.AskRes;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.FilterRes;
import com.tencent.grobot.presenter.jce.FinishDmReq;
import com.tencent.grobot.presenter.jce.FinishDmRes;
import com.tencent.grobot.presenter.jce.GiftRequest;
import com.tencent.grobot.presenter.jce.GiftResponse;
import com.tencent.grobot.presenter.jce.ITopTicket;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.InitRes;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LogReq;
import com.tencent.grobot.presenter.jce.MsdkBackstageTicket;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.jce.PkgReq;
import com.tencent.grobot.presenter.jce.PkgReqBody;
import com.tencent.grobot.presenter.jce.PkgRsp;
import com.tencent.grobot.presenter.jce.PkgRspBody;
import com.tencent.grobot.presenter.jce.PkgRspHead;
import com.tencent.grobot.presenter.jce.QueryHotQuestionReq;
import com.tencent.grobot.presenter.jce.QueryHotQuestionRes;
import com.tencent.grobot.presenter.jce.QuestionElement;
import com.tencent.grobot.presenter.jce.RspBody;
import com.tencent.grobot.presenter.jce.RspHead;
import com.tencent.grobot.presenter.jce.Ticket;
import com.tencent.grobot.presenter.transport.JceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the help-robot's server: an HTTP server on 127.0.0.1 (a free port) that decodes
 * the client's frames with the same JCE codec and answers the eight API paths from the request and
 * from robot.json (greeting, answers by question id or keyword, sensitive words, hot questions,
 * gifts that can be claimed once per player). A player's DM (an answer with sceneFlag 1) stays open
 * until its DM finish, and init answers with sceneFlag 1 and the DM's root id meanwhile. It also
 * serves the files of images/ under /images/.
 * start() sets the system property grobot.server.domain, which ServerConfig reads.
 */
public class RobotServer {
    private static final String FLAG = "XIAOYUE";

    private final JSONObject data;
    private HttpServer server;
    private String domain = "";
    private int certificates = 0;
    private final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> claimed = Collections.synchronizedSet(new HashSet<String>());
    /** Each player's open DM: open id to the DM's root id. */
    private final Map<String, String> openDms = new ConcurrentHashMap<>();
    /** Every request the server decoded, in arrival order. */
    public final List<JceStruct> received = Collections.synchronizedList(new ArrayList<JceStruct>());
    /** Certificates the requests carried (ask, gift, likes, log). */
    public final List<String> certificatesSeen = Collections.synchronizedList(new ArrayList<String>());

    public RobotServer() throws Exception {
        data = new JSONObject(new String(readAll(RobotServer.class.getResourceAsStream("robot.json")), StandardCharsets.UTF_8));
    }

    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        domain = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("grobot.server.domain", domain);
        return domain;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("grobot.server.domain");
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        try {
            if (path.startsWith("/images/")) {
                InputStream in = RobotServer.class.getResourceAsStream(path.substring(1));
                if (in == null) {
                    status = 404;
                    reply = new byte[0];
                } else {
                    reply = readAll(in);
                }
            } else {
                reply = answerFrame(path, readAll(exchange.getRequestBody()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new byte[0];
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] answerFrame(String path, byte[] frame) throws Exception {
        byte[] flag = FLAG.getBytes(StandardCharsets.US_ASCII);
        int length = ByteBuffer.wrap(frame, flag.length + 1, 4).getInt();
        byte[] body = new byte[length];
        System.arraycopy(frame, flag.length + 5, body, 0, length);
        PkgReq pkg = JceUtils.bytes2JceObj(body, PkgReq.class);
        PkgReqBody reqBody = JceUtils.bytes2JceObj(gunzip(pkg.reqEncData), PkgReqBody.class);
        RspBody rsp = new RspBody();
        rsp.cmdId = reqBody.body.get(0).cmdId;
        try {
            rsp.businessRspBody = JceUtils.jceObj2Bytes(answer(path, reqBody.body.get(0).businessReqBody, player(reqBody.head.ticket)));
        } catch (ServerError e) {
            rsp.errCode = e.code;
            rsp.errMsg = e.getMessage();
        }
        PkgRspBody rspBody = new PkgRspBody();
        rspBody.head = new RspHead(reqBody.head.seq, 0, "guid-" + reqBody.head.seq);
        rspBody.body = new ArrayList<>(Collections.singletonList(rsp));
        PkgRspHead head = new PkgRspHead();
        head.seq = reqBody.head.seq;
        head.compressType = 1;
        head.checkSum = "0".getBytes();
        PkgRsp pkgRsp = new PkgRsp();
        pkgRsp.pkgRspHead = head;
        pkgRsp.rspEncData = gzip(JceUtils.jceObj2Bytes(rspBody));
        byte[] out = JceUtils.jceObj2Bytes(pkgRsp);
        ByteBuffer frameOut = ByteBuffer.allocate(flag.length + 5 + out.length);
        frameOut.put(flag).put((byte) 1).putInt(out.length).put(out);
        return frameOut.array();
    }

    /** The open id the request head's sign-in ticket carries. */
    private static String player(Ticket ticket) {
        return ticket.loginType == 3 ? JceUtils.bytes2JceObj(ticket.ticket, MsdkBackstageTicket.class).openid
                : JceUtils.bytes2JceObj(ticket.ticket, ITopTicket.class).openId;
    }

    private JceStruct answer(String path, byte[] business, String player) throws Exception {
        switch (path) {
            case "/api/xiaoyue/init": {
                InitReq req = decode(business, InitReq.class);
                InitRes res = new InitRes();
                synchronized (this) {
                    res.certificate = "cert-" + (++certificates);
                }
                issued.add(res.certificate);
                JSONObject init = data.getJSONObject("init");
                JSONObject ans = req.question == null || req.question.isEmpty() ? init : find("", req.question);
                res.gameId = req.gameId;
                res.source = req.source;
                res.answerId = ans.optString("id", "0");
                res.answer = items(ans.optJSONArray("answer"));
                res.option = options(ans.optJSONArray("options"));
                res.isHisDisplay = (byte) init.optInt("isHisDisplay");
                res.timestamp = (int) (System.currentTimeMillis() / 1000);
                res.rootId = openDms.get(player);
                res.sceneFlag = res.rootId == null ? 0 : 1;
                return res;
            }
            case "/api/xiaoyue/ask": {
                AskReq req = decode(business, AskReq.class);
                checkCertificate(req.certificate);
                JSONObject ans = find(req.questionId, req.question);
                if (ans.optInt("sceneFlag") == 1) {
                    openDms.put(player, ans.getString("rootId"));
                }
                return askRes(req.questionId, ans);
            }
            case "/api/xiaoyue/helper/filter": {
                FilterReq req = decode(business, FilterReq.class);
                FilterRes res = new FilterRes();
                JSONArray words = data.getJSONArray("sensitive");
                for (int i = 0; i < words.length(); i++) {
                    if (req.text != null && req.text.contains(words.getString(i))) {
                        res.dirtyFlag = 2;
                    }
                }
                return res;
            }
            case "/api/xiaoyue/helper/log": {
                LogReq req = decode(business, LogReq.class);
                checkCertificate(req.certificate);
                return req;
            }
            case "/api/xiaoyue/gift/get": {
                GiftRequest req = decode(business, GiftRequest.class);
                checkCertificate(req.certificate);
                GiftResponse res = new GiftResponse();
                JSONArray gifts = data.getJSONArray("gifts");
                boolean known = false;
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject g = gifts.getJSONObject(i);
                    known |= g.getString("amsId").equals(req.amsId) && g.getString("groupId").equals(req.groupId);
                }
                if (!known) {
                    res.errCode = 400004;
                    res.errMsg = "no such gift";
                } else if (!claimed.add(req.openId + "/" + req.roleId + "/" + req.amsId + "/" + req.groupId)) {
                    res.errCode = 400002;
                    res.errMsg = "gift already claimed";
                } else {
                    res.errMsg = "gift claimed";
                }
                return res;
            }
            case "/api/xiaoyue/likes": {
                LikesReq req = decode(business, LikesReq.class);
                checkCertificate(req.certificate);
                return askRes(req.questionId, data.getJSONObject("likes"));
            }
            case "/api/xiaoyue/question/hot": {
                decode(business, QueryHotQuestionReq.class);
                QueryHotQuestionRes res = new QueryHotQuestionRes();
                res.questionList = new ArrayList<>();
                JSONArray hot = data.getJSONArray("hot");
                for (int i = 0; i < hot.length(); i++) {
                    JSONObject q = hot.getJSONObject(i);
                    res.questionList.add(new AssocQuestion(q.getString("question"), q.getString("id"), hot.length() - i));
                }
                return res;
            }
            case "/api/xiaoyue/dm/finish": {
                FinishDmReq req = decode(business, FinishDmReq.class);
                openDms.remove(req.openId, req.rootId);
                return new FinishDmRes();
            }
            default:
                throw new ServerError(404, "unknown path " + path);
        }
    }

    private <T extends JceStruct> T decode(byte[] business, Class<T> cls) throws ServerError {
        T req = JceUtils.bytes2JceObj(business, cls);
        if (req == null) {
            throw new ServerError(400, "bad request");
        }
        received.add(req);
        return req;
    }

    private void checkCertificate(String certificate) throws ServerError {
        certificatesSeen.add(certificate);
        if (!issued.contains(certificate)) {
            throw new ServerError(200001, "session expired, reconnect");
        }
    }

    /** The answer whose id is the question id, else the first whose keyword the text holds, else the fallback. */
    private JSONObject find(String questionId, String question) throws Exception {
        JSONArray answers = data.getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            if (questionId != null && !questionId.isEmpty() && questionId.equals(a.optString("questionId"))) {
                return a;
            }
        }
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            if (question != null && question.contains(a.getString("keyword"))) {
                return a;
            }
        }
        return data.getJSONObject("fallback");
    }

    private AskRes askRes(String questionId, JSONObject ans) throws Exception {
        AskRes res = new AskRes();
        res.questionId = questionId == null ? "" : questionId;
        res.answerId = ans.optString("id", "0");
        res.answer = items(ans.optJSONArray("answer"));
        res.option = options(ans.optJSONArray("options"));
        res.timestamp = (int) (System.currentTimeMillis() / 1000);
        res.sceneFlag = ans.optInt("sceneFlag");
        res.rootId = ans.optString("rootId");
        return res;
    }

    private ArrayList<AnswerItem> items(JSONArray array) throws Exception {
        ArrayList<AnswerItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ArrayList<AnswerComponent> content = new ArrayList<>();
            JSONArray c = o.getJSONArray("content");
            for (int j = 0; j < c.length(); j++) {
                content.add(fill(new AnswerComponent(), c.getJSONObject(j)));
            }
            items.add(new AnswerItem((byte) o.getInt("tpl"), content));
        }
        return items;
    }

    private ArrayList<OptionItem> options(JSONArray array) throws Exception {
        ArrayList<OptionItem> options = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            options.add(fill(new OptionItem(), array.getJSONObject(i)));
        }
        return options;
    }

    /**
     * Sets each public field named by a key; element and question hold nested structs, and
     * "{server}" in a text becomes this server's address.
     */
    private <T> T fill(T target, JSONObject o) throws Exception {
        for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field f = target.getClass().getField(key);
            Object v = o.get(key);
            if (key.equals("element")) {
                v = fill(new AnswerElement(), (JSONObject) v);
            } else if (key.equals("question")) {
                ArrayList<QuestionElement> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) v).length(); i++) {
                    list.add(fill(new QuestionElement(), ((JSONArray) v).getJSONObject(i)));
                }
                v = list;
            } else if (f.getType() == byte.class) {
                v = (byte) ((Number) v).intValue();
            } else if (f.getType() == String.class) {
                v = v.toString().replace("{server}", domain);
            }
            f.set(target, v);
        }
        return target;
    }

    private static byte[] gzip(byte[] in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(in);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] in) throws java.io.IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(in)));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static class ServerError extends Exception {
        final int code;

        ServerError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
