/*
 * Stand-in for the login library's sign-in (MSDK, the game's sign-in service, not to be had here).
 * The player is signed in as the account in player.properties beside this file.
 */
package com.tencent.gcloud.msdk.api.login;

import java.io.InputStream;
import java.util.Properties;

public class MSDKLogin {
    public static MSDKLoginRet getLoginRet() {
        Properties player = new Properties();
        try (InputStream in = MSDKLogin.class.getResourceAsStream("player.properties")) {
            player.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("no signed-in player", e);
        }
        MSDKLoginRet ret = new MSDKLoginRet();
        ret.openID = player.getProperty("openID");
        ret.channel = player.getProperty("channel");
        return ret;
    }
}
