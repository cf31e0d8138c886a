/*
 * Loads an image into an ImageView through the ImageService registered with GRobotManager, turning
 * optional placeholder and failure resource ids into drawables first. If no ImageService is
 * registered, nothing is loaded and the view keeps its current content.
 */
package com.tencent.grobot.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.imageloader.ImageService;

public class ImageBridge {
	/**
	 * With an empty or null URL the default resource is set directly; otherwise the app-wide
	 * context loads it with -1 for the failure id, so no failure drawable is built.
	 */
	public static void loadAvatarImage(ImageView imageView, String imageUrl, int defaultResId){
        if (imageView == null){
            return;
        }

        if (!TextUtils.isEmpty(imageUrl)){
        	ImageBridge.loadImage(GRobotApplication.self(), imageUrl, defaultResId, -1, -1, imageView);
        }else{
            imageView.setImageResource(defaultResId);
        }
    }
    
    public static void loadImage(Context context,String imageUrl,int defaultResId, int failResId,int radius, ImageView imageView){
        Drawable defaultDraw = null;
        // Ids of 0 or below mean "none", so null is passed to the service instead.
        if (defaultResId > 0){
            defaultDraw = ContextCompat.getDrawable(context,defaultResId);
        }

        Drawable failDraw = null;
        if (failResId > 0){
            failDraw = ContextCompat.getDrawable(context,failResId);
        }

        if (imageUrl != null
                && !imageUrl.contains("http")
                && !imageUrl.contains("https")) {
            imageUrl = "http:" + imageUrl;
        }
        ImageService imageService = (ImageService)GRobotManager.getInstance().getServices(ImageService.class.getSimpleName());
        if (imageService != null){
            imageService.load(context,imageUrl,defaultDraw,failDraw,radius,imageView,null);
        }
    }
}
