/*
 * Maps each JCE request type to a server path and builds request URLs from it. getApiInterface
 * takes the runtime class of the first request in a list and looks up its path in a static table
 * that is filled once at class load. It appends that path to the domain chosen by getServerDomain.
 * When there is no usable first request, the bare domain is returned.
 */
package com.tencent.grobot.presenter.config;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.presenter.jce.AskReq;
import com.tencent.grobot.presenter.jce.FilterReq;
import com.tencent.grobot.presenter.jce.FinishDmReq;
import com.tencent.grobot.presenter.jce.GiftRequest;
import com.tencent.grobot.presenter.jce.InitReq;
import com.tencent.grobot.presenter.jce.LikesReq;
import com.tencent.grobot.presenter.jce.LogReq;
import com.tencent.grobot.presenter.jce.QueryHotQuestionReq;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerConfig {
    /**
     * Lookups go by exact class, so the key must be the concrete type that getClass returns for
     * the request object. The concurrent map allows lookups from any thread.
     */
    private static Map<Class<? extends JceStruct>, String> cmdMap = new ConcurrentHashMap();

    static {
        cmdMap.put(InitReq.class, "/api/xiaoyue/init");
        cmdMap.put(AskReq.class, "/api/xiaoyue/ask");
        cmdMap.put(FilterReq.class, "/api/xiaoyue/helper/filter");
        cmdMap.put(LogReq.class, "/api/xiaoyue/helper/log");
        cmdMap.put(GiftRequest.class, "/api/xiaoyue/gift/get");
        cmdMap.put(LikesReq.class, "/api/xiaoyue/likes");
        cmdMap.put(QueryHotQuestionReq.class, "/api/xiaoyue/question/hot");
        cmdMap.put(FinishDmReq.class, "/api/xiaoyue/dm/finish");
    }

    public static String getServerInterface(Class<? extends JceStruct> cls) {
        // A null class gives an empty path, while a class missing from the table gives null from
        // the map lookup.
        if (cls != null) {
            return cmdMap.get(cls);
        }
        return "";
    }

    // Server key 1 or server debug mode selects the pre-release domain. The system property
    // grobot.server.domain, when set, points every request at that server instead.
    public static String getServerDomain() {
        String domain = System.getProperty("grobot.server.domain");
        if (domain != null && !domain.isEmpty()) {
            return domain;
        }
        if (GRobotApplication.getInstance().getServerKey() != 1 && !TLog.isServerDebug()) {
            return "https://sdk.robot.example";
        }
        return "https://pre.sdk.robot.example";
    }

    public static String getApiInterface(List<JceStruct> requests) {
        // Only the first element decides the path. For example, a list starting with an AskReq
        // resolves to the domain followed by /api/xiaoyue/ask, whatever else the list holds.
        Class cls = getApiInterfaceName(requests);
        if (cls != null) {
            return getServerDomain() + getServerInterface(cls);
        }
        return getServerDomain();
    }

    public static Class getApiInterfaceName(List<? extends JceStruct> list) {
        // A null or empty list, or a null first element, returns null, which getApiInterface
        // treats as having no path to append.
        if (list == null || list.size() <= 0) {
            return null;
        }
        JceStruct jceStruct = list.get(0);
        if (jceStruct != null) {
            return jceStruct.getClass();
        }
        return null;
    }
}
