/*
 * Stand-in for the WeChat share SDK's web page object (WeChat is not to be had here).
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
