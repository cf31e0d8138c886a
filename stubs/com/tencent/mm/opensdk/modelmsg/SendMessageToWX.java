/*
 * Stand-in for the WeChat share SDK's send request (WeChat is not to be had here): a message and
 * the scene it goes to.
 */
package com.tencent.mm.opensdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
