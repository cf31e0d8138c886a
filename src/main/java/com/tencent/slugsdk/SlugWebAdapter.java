/*
 * Opens an in-game community page: it checks the arguments, reads the encoded URL, open id and
 * platform code through reflection from whichever of two login library layouts is present, and
 * starts either SlugMiniProgramActivity or SlugWebActivity with every value as an Intent extra.
 * The two initSlugSDKConfig overloads set the static initedService flag and start
 * SlugConfigService. The opener refuses to run until one of them has been called. That flag is the
 * only state shared between the calls.
 */
package com.tencent.slugsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.minprogram.SlugMiniProgramActivity;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SlugWebAdapter {
    private static final String TAG = "SlugWebAdapter";
    /**
     * Set to true by either initSlugSDKConfig overload before SlugConfigService.initService runs,
     * so it stays true even if that call throws. It is also forwarded to the started activity as
     * the "initedService" extra.
     */
    private static boolean initedService = false;
    private static int videoPlatForm = 0;

    private static String videoStdFrom = null;
    private static String videoAppKey = null;
    private static boolean initedVideoParams = false;

    /**
     * Opens url in a mini-program activity or a web activity. It returns without starting anything
     * if url, qqAppid or wxAppid is empty, or if init has not run. Every exception is caught and
     * logged, so the caller never sees a failure. className and webviewBackground may be null.
     */
    public static void openIngameCommunityByUrl(Activity activity,
                                                String url,
                                                int orientation,
                                                String qqAppid,
                                                String wxAppid,
                                                String className,
                                                boolean finishShouldSendMsgToGame,
                                                String webviewBackground) {
        try {
            SlugLog.i(TAG, "start openIngameCommunityByUrl, url:" + url + ";supportedOrientations:" + orientation +
                    ";qqAppid:" + qqAppid + ";wxAppid:" + wxAppid +
                    ";className:" + className + ";finishShouldSendMsgToGame:" + finishShouldSendMsgToGame
                    + ";webviewBackground:" + webviewBackground
            );
            // The checks run in this order: url, qqAppid, wxAppid, then the init flag. The first
            // one that fails is logged and ends the call before any lookup or Intent is built.
            if (SlugUtil.strIsEmpty(url)) {
                SlugLog.e(TAG, "url is empty");
                return;
            }
            if (SlugUtil.strIsEmpty(qqAppid)) {
                SlugLog.e(TAG, "qqAppid is empty");
                return;
            }

            if (SlugUtil.strIsEmpty(wxAppid)) {
                SlugLog.e(TAG, "wxAppid is empty");
                return;
            }
            SlugLog.i(TAG, "initedService" + "：" + initedService);
            if (!initedService) {
                SlugLog.e(TAG, "initSlugSDKConfig should be execute first");
                return;
            }

            boolean isMiniProgram = false;
            // The kind of page is chosen from the authority alone. An authority with no dot, such
            // as "community", selects the mini-program activity. A dotted host name selects the
            // web activity. A url with no authority makes indexOf throw, and the outer catch ends
            // the call without starting anything.
            Uri urlObj = Uri.parse(url);
            String authority = urlObj.getAuthority();
            int authorityStartIndex = authority.indexOf(".");
            if (authorityStartIndex == -1) {
                isMiniProgram = true;
            }
            // The raw encoded query of the original url is passed on as openPageInitParams, or ""
            // when the url has none.
            String openPageInitParams = "";
            String encodedQuery = urlObj.getEncodedQuery();
            if (SlugUtil.strNotEmpty(encodedQuery)) {
                openPageInitParams = encodedQuery;
            }

            // These defaults survive if both login lookups fail: an empty open id, platform 0, and
            // a null encodeUrl that is replaced by the original url further down.
            String openid = "", encodeUrl = null;
            int platform = 0;
            try {
                SlugLog.i(TAG, "start msdk WGPlatform");
                // 获取MSDK加密串
                Class<?> MSDK = Class.forName("com.tencent.msdk.api.WGPlatform");
                Method WGGetEncodeUrl = MSDK.getDeclaredMethod("WGGetEncodeUrl", String.class);
                encodeUrl = (String) WGGetEncodeUrl.invoke(null, url);

                SlugLog.i(TAG, "get msdk info v3");
                Class cLoginRet = Class.forName("com.tencent.msdk.api.LoginRet");
                // The LoginRet object is created empty and filled in place by WGGetLoginRecord.
                // Its public open_id and platform fields are then read directly.
                Object loginRet = cLoginRet.newInstance();
                Method WGGetLoginRecord = MSDK.getDeclaredMethod("WGGetLoginRecord", cLoginRet);
                WGGetLoginRecord.invoke(null, loginRet);
                Field openidField = cLoginRet.getField("open_id");
                Field platformField = cLoginRet.getField("platform");
                openid = (String) openidField.get(loginRet);
                SlugLog.i(TAG, "loginRet.open_id:" + openid);
                // The cast unboxes the field value, so the platform field must hold an int.
                platform = (int) platformField.get(loginRet);
                SlugLog.i(TAG, "loginRet.platform:" + platform);
            } catch (Exception e) {
                try {
                    SlugLog.i(TAG, "start msdk WGPlatform");
                    // 获取MSDK加密串
                    Class<?> MSDK = Class.forName("com.tencent.gcloud.msdk.api.webview.MSDKWebView");
                    Method WGGetEncodeUrl = MSDK.getDeclaredMethod("getEncodeUrl", String.class);
                    encodeUrl = (String) WGGetEncodeUrl.invoke(null, url);

                    SlugLog.i(TAG, "get msdk info v5");
                    Class<?> cMSDKLogin = Class.forName("com.tencent.gcloud.msdk.api.login.MSDKLogin");
                    Method getLoginRet = cMSDKLogin.getDeclaredMethod("getLoginRet");
                    Object loginRet = getLoginRet.invoke(null);
                    Class<?> cMSDKLoginRet = Class.forName("com.tencent.gcloud.msdk.api.login.MSDKLoginRet");

                    Field openidField = cMSDKLoginRet.getDeclaredField("openID");
                    Field channelField = cMSDKLoginRet.getDeclaredField("channel");

                    openid = (String) openidField.get(loginRet);
                    SlugLog.i(TAG, "loginRet.openID:" + openid);

                    String platformStr = (String) channelField.get(loginRet);
                    SlugLog.i(TAG, "loginRet.channel:" + platformStr);
                    // The channel is compared case-insensitively. "WeChat" becomes 1, "QQ" becomes
                    // 2, and any other value or null leaves platform at 0.
                    if (platformStr != null) {
                        platformStr = platformStr.toLowerCase();
                        if (platformStr.equals("wechat")) {
                            platform = 1;
                        } else if (platformStr.equals("qq")) {
                            platform = 2;
                        } else {
                            SlugLog.i(TAG, "loginRet platform is " + platformStr);
                        }
                    } else {
                        SlugLog.e(TAG, "loginRet.channel is null");
                    }
                    SlugLog.i(TAG, "loginRet.platform:" + platform);
                } catch (Exception err) {
                    // When both layouts fail, only this second error is logged, and the page still
                    // opens with the default values.
                    SlugLog.e(TAG, err.getMessage());
                }
            }

            if (encodeUrl == null) {
                SlugLog.e(TAG, "encodeUrl is null");
                // Falling back to the original url means the page still opens without login data.
                // msdkLoginInfo is then just the original url's query.
                encodeUrl = url;
            }
            Uri encodeUrlObj = Uri.parse(encodeUrl);
            // The query part of the encoded URL carries the login data. It is null when the
            // encoded URL has no query.
            String msdkLoginInfo = encodeUrlObj.getEncodedQuery();

            Intent intent = new Intent();
            intent.putExtra("supportedOrientations", orientation);
            intent.putExtra("qqAppid", qqAppid);
            intent.putExtra("wxAppid", wxAppid);
            intent.putExtra("className", className);
            intent.putExtra("finishShouldSendMsgToGame", finishShouldSendMsgToGame);
            intent.putExtra("webviewBackground", webviewBackground);
            intent.putExtra("initedService", initedService);
            intent.putExtra("openid", openid);
            intent.putExtra("platform", platform);
            intent.putExtra("openPageInitParams", openPageInitParams);
            intent.putExtra("msdkLoginInfo", msdkLoginInfo);

            // Both branches put the same url extra. Only the target activity class differs.
            if (isMiniProgram) {
                intent.putExtra("url", encodeUrl);
                intent.setClass(activity, SlugMiniProgramActivity.class);
                SlugLog.i(TAG, "use miniProgram open page");
            } else {
                intent.putExtra("url", encodeUrl);
                intent.setClass(activity, SlugWebActivity.class);
                SlugLog.i(TAG, "use webview open page");
            }
            intent.putExtra("openIngame", true);
            activity.startActivity(intent);

            // The slide-up transition is applied only for mini programs, and only after
            // startActivity. If an animation resource is missing, getIdentifier returns 0, which
            // means no animation for that side.
            if (isMiniProgram) {
                Resources resources = activity.getResources();
                String packageName = activity.getPackageName();
                int enterAnim = resources.getIdentifier("slugsdk_translate_up", "anim", packageName);
                int exitAnim = resources.getIdentifier("slugsdk_translate_none", "anim", packageName);
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        } catch (Exception err) {
            SlugLog.e(TAG, err);
        }
    }

    /**
     * Convenience overload: it passes a null className, finishShouldSendMsgToGame as false and a
     * null webviewBackground.
     */
    public static void openIngameCommunityByUrl(final Activity activity, final String url, final int orientation, String qqAppid, String wxAppid) {
        try {
            SlugLog.i(TAG, "openIngameCommunityByUrl simple");
            openIngameCommunityByUrl(activity, url, orientation, qqAppid, wxAppid, null, false, null);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Behaves like the one-argument overload. The extra arguments are not read here.
     */
    public static void initSlugSDKConfig(Context context, String platformID, int env, String stdfrom) {
        try {
            SlugLog.i(TAG, "initSlugSDKConfig USE_VIDEO_SDK");
            initedService = true;
            SlugConfigService.initService(context);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void initSlugSDKConfig(Context context) {
        try {
            SlugLog.i(TAG, "initSlugSDKConfig");
            initedService = true;
            SlugConfigService.initService(context);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
