package com.tencent.slugsdk.cache;

import android.content.Context;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Looks up responses for web resources from the local cache.
 */
public class SlugGetLocalSource {
	private static final String TAG = "SlugGetLocalSource";

    @SuppressWarnings("unused")
	private static String getResponseMimetype(String extend) {
    	String type = "text/html";
    	try {
    		if (SlugUtil.strIsEmpty(extend)) {
            	type = "application/json";
                return type;
            }
    		
    		switch (extend.toLowerCase()) {
            case "js":
                type = "text/javascript";
                break;
            case "css":
            	type = "text/css";
                break;
			case "html":
            case "htm":
			case "shtml":
			case "stm":
			case "shtm":
			    type = "text/html";
			    break;
            case "png":
                type = "image/png";
                break;
            case "jpg":
            case "jpeg":
                type = "image/jpeg";
                break;
            case "svg":
                type = "image/svg+xml";
                break;
            case "gif":
                type = "image/gif";
                break;
            case "ico":
                type = "image/x-icon";
                break;
			case "json":
				type = "application/json";
				break;
        }
    	}catch (Exception e) {
			SlugLog.e(TAG, "getResponseMimetype error" + e.getMessage());
		}
		return type;
    }

    /**
     * Always returns null, so no request is answered from local files.
     */
    public static WebResourceResponse getFilterSourceResponse(String url, Context context) {
    	return null;
	}
	
}
