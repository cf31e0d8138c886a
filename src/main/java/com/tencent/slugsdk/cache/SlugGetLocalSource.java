/*
 * Serves preloaded cache files to the web view. getFilterSourceResponse finds the url's file under
 * the name the download cache uses and wraps it in a response, with a MIME type that
 * getResponseMimetype picks from the url's extension.
 */
package com.tencent.slugsdk.cache;

import android.content.Context;

import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;

public class SlugGetLocalSource {
	private static final String TAG = "SlugGetLocalSource";

	/**
	 * The match ignores case, so "JPEG" gives image/jpeg. An empty or null extension gives
	 * application/json. An unknown one, such as "mp4", falls back to text/html.
	 */
	private static String getResponseMimetype(String extension) {
    	String type = "text/html";
    	try {
    		if (SlugUtil.strIsEmpty(extension)) {
            	type = "application/json";
                return type;
            }
    		
    		switch (extension.toLowerCase()) {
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
     * Answers the url from its file in the preload cache (named as SlugDowndoadCache names it), or
     * null when it is not cached.
     */
    public static WebResourceResponse getFilterSourceResponse(String url, Context context) {
    	try {
    		// The directory comes from SlugConfigService, and the file name from the url with no
    		// tag.
    		File file = new File(SlugConfigService.getLocalCacheConfigPath(context), SlugFile.getMd5FileName(url, null));
    		// A missing path or a directory yields null. The charset is always reported as UTF-8,
    		// even for images.
    		if (file.isFile()) {
    			return new WebResourceResponse(getResponseMimetype(SlugFile.getFileExt(url)), "UTF-8", new FileInputStream(file));
    		}
    	} catch (Exception e) {
    		// Any failure, including opening the file, is logged and yields null.
    		SlugLog.e(TAG, e);
    	}
    	return null;
	}
	
}
