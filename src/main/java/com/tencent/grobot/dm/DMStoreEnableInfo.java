/*
 * Holds whether DM mode is on, plus its root id. It converts to and from a JSON object with the
 * keys "enable" and "rootId".
 */
package com.tencent.grobot.dm;

import org.json.JSONObject;

public class DMStoreEnableInfo {

    public boolean dm_enable = false;
    public String rootId;

    /**
     * If a put throws, the error is only printed and the returned object may be missing keys.
     */
    public static JSONObject storeInfo2JsonObject(DMStoreEnableInfo info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enable", info.dm_enable);
            jsonObject.put("rootId", info.rootId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns null, not a partly filled object, when the string is not valid JSON or lacks either
     * key, so callers must check for null.
     */
    public static DMStoreEnableInfo createInfoFromJsonString(String jsonString) {
        DMStoreEnableInfo storeInfo = new DMStoreEnableInfo();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            storeInfo.dm_enable = jsonObject.getBoolean("enable");
            storeInfo.rootId = jsonObject.getString("rootId");
        } catch (Exception e) {
            e.printStackTrace();
            storeInfo = null;
        }
        return storeInfo;
    }
}
