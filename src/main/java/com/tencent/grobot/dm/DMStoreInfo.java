/*
 * Pairs a root id with its store time in milliseconds. It converts to and from a JSON object with
 * the keys "rootId" and "storeTime".
 */
package com.tencent.grobot.dm;

import org.json.JSONObject;

public class DMStoreInfo {
    public String rootId;
    public long storeTime;
    /**
     * If a put throws, the error is only printed and the returned object may be missing keys.
     */
    public static JSONObject storeInfo2JsonObject(DMStoreInfo dmStoreInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rootId", dmStoreInfo.rootId);
            jsonObject.put("storeTime", dmStoreInfo.storeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null when the string is not valid JSON, lacks a key, or has a storeTime that is not
     * a long.
     */
    public static DMStoreInfo createStoreFromJsonString(String jsonString) {
        DMStoreInfo dmStoreInfo = new DMStoreInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            dmStoreInfo.rootId = jsonObject.getString("rootId");
            dmStoreInfo.storeTime = jsonObject.getLong("storeTime");
        } catch (Exception e) {
            e.printStackTrace();
            dmStoreInfo = null;
        }
        return dmStoreInfo;
    }
}
