/*
 * Stand-in for the WeChat share SDK's message (WeChat is not to be had here): what is shared.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The shared thing itself: a web page... */
    public interface IMediaObject {
    }
}
