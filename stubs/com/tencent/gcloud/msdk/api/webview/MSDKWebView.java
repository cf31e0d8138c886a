/*
 * Stand-in for the login library's URL encoding (MSDK, the game's sign-in service, not to be had
 * here): adds the signed-in player's open id and channel to a URL's query.
 */
package com.tencent.gcloud.msdk.api.webview;

import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class MSDKWebView {
    public static String getEncodeUrl(String url) {
        MSDKLoginRet login = MSDKLogin.getLoginRet();
        return url + (url.indexOf('?') < 0 ? "?" : "&")
                + "openid=" + URLEncoder.encode(login.openID, StandardCharsets.UTF_8)
                + "&channel=" + URLEncoder.encode(login.channel, StandardCharsets.UTF_8);
    }
}
