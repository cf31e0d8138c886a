/*
 * Stand-in for the WeChat share SDK's factory (WeChat is not to be had here). Its API hands each
 * request of a registered app to WeChat, which here means keeping it in sentRequests so the start
 * and tests can show what was shared.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** Each request WeChat received, oldest first. */
    public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                // The real SDK also returns false for a request failing its own argument checks;
                // this stub checks only registration and nulls.
                if (!registered || req == null || req.message == null) {
                    return false;
                }
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return true;
            }
        };
    }
}
