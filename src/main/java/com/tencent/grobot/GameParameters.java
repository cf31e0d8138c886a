/*
 * Parses the game's JSON parameter string into public fields. Each key is copied only when it is
 * present and not JSON null, so absent keys keep the field defaults. Several JSON keys differ from
 * the field names: appId fills appid, openId fills openid, timeStamp fills timestamp, channelId
 * fills msdkChannelId and token fills msdkToken. The first error ends parsing and is only printed,
 * so fields read before it keep their parsed values and the rest keep their defaults.
 */
package com.tencent.grobot;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameParameters {

    public int platId;
    public int areaId;
    public String partitionId = "";
    public String roleId = "";
    public String sig = "";
    public String appid = "";
    public String openid = "";
    public String timestamp = "";
    public int enc = 0;
    public int loginType = 0;
    public String msdkEncodeParam = "";
    public String headerUrlStr = "";
    public String gameId = "";
    /**
     * The constructor never sets this, so it always stays xy_sdk and appears as-is in
     * GRobotApplication's tip suffix.
     */
    public String source = "xy_sdk";
    public String userName = "";
    public String robotUrlStr = "";
    public String robotName = "";
    public String question = "";
    public String accessToken = "";
    public String gameCode = "";
    /**
     * The constructor never sets systemId or regionId, so both stay 1.
     */
    public int systemId = 1;
    public int regionId = 1;
    public int shareVoice = 0;
    public int debug = 0;
    public int debugLog = 0;
    public String ext = "";
    public String npcId = "";
    public int msdkChannelId = 0;
    public int msdkGameId = 0;
    public String msdkSigKey = "";
    public String msdkToken = "";
    public int msdkVer = 3;


    public GameParameters(String jsonData) {
        try {
            // Malformed input throws here and leaves every field at its default.
            JSONObject json = new JSONObject(jsonData);
            if (!json.isNull("gameId")) {
                gameId = json.getString("gameId");
            }
            if (!json.isNull("platId")) {
                // getInt also accepts a numeric string such as "3", but non-numeric text throws
                // and ends the parse.
                platId = json.getInt("platId");
            }
            if (!json.isNull("areaId")) {
                areaId = json.getInt("areaId");
            }
            if (!json.isNull("partitionId")) {
                partitionId = json.getString("partitionId");
            }
            if (!json.isNull("roleId")) {
                roleId = json.getString("roleId");
            }
            if (!json.isNull("sig")) {
                sig = json.getString("sig");
            }
            if (!json.isNull("appId")) {
                appid = json.getString("appId");
            }
            if (!json.isNull("openId")) {
                openid = json.getString("openId");
            }
            if (!json.isNull("timeStamp")) {
                timestamp = json.getString("timeStamp");
            }
            if (!json.isNull("msdkEncodeParam")) {
                msdkEncodeParam = json.getString("msdkEncodeParam");
            }
            if (!json.isNull("headerUrlStr")) {
                headerUrlStr = json.getString("headerUrlStr");
            }
            if (!json.isNull("question")) {
                question = json.getString("question");
            }
            if (!json.isNull("enc")) {
                enc = json.getInt("enc");
            }
            if (!json.isNull("loginType")) {
                loginType = json.getInt("loginType");
            }
            if (!json.isNull("accessToken")) {
                accessToken = json.getString("accessToken");
            }

            if (!json.isNull("gameCode")) {
                gameCode = json.getString("gameCode");
            }

            if (!json.isNull("shareVoice")) {
                shareVoice = json.getInt("shareVoice");
            }

            if (!json.isNull("debug")) {
                debug = json.getInt("debug");
            }

            if (!json.isNull("debugLog")) {
                debugLog = json.getInt("debugLog");
            }

            if (!json.isNull("userName")) {
                userName = json.getString("userName");
            }

            if (!json.isNull("robotUrlStr")) {
                robotUrlStr = json.getString("robotUrlStr");
            }

            if (!json.isNull("robotName")) {
                robotName = json.getString("robotName");
            }

            // ext is itself a JSON string; npcId stays "" when it holds no npcId.
            if (!json.isNull("ext")) {
                ext = json.getString("ext");
                if (!TextUtils.isEmpty(ext)) {
                    // If ext is not valid JSON, this throws after ext was already stored, so
                    // msdkGameId and the keys after it keep their defaults.
                    JSONObject extJson = new JSONObject(ext);
                    npcId = extJson.optString("npcId");
                }
            }

            if (!json.isNull("msdkGameId")) {
                msdkGameId = json.getInt("msdkGameId");
            }

            if (!json.isNull("channelId")) {
                msdkChannelId = json.getInt("channelId");
            }

            if (!json.isNull("msdkSigKey")) {
                msdkSigKey = json.getString("msdkSigKey");
            }

            if (!json.isNull("token")) {
                msdkToken = json.getString("token");
            }

            if (!json.isNull("msdkVer")) {
                msdkVer = json.getInt("msdkVer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the question with surrounding whitespace trimmed, or "" when it is empty.
     */
    public String getQuestion() {
        if (!TextUtils.isEmpty(question)) {
            return question.trim();
        }

        return "";
    }
}
