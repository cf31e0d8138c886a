/*
 * Sets up Glide once when the service is built, then passes each load request through to
 * ImageLoader with its arguments unchanged.
 */
package com.tencent.grobot.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;

public class ImageService implements IService {

    public ImageService(){
        Context context = GRobotApplication.self();
        // Setup is skipped when there is no application context or when Glide is already set up,
        // because Glide must be set up only once, before its first use.
        if(context != null && !Glide.isSetup()){
            GlideBuilder builder = new GlideBuilder(context);
            // The bitmap pool and the memory cache each get 1024 * 1024 * 3 = 3,145,728 bytes, or
            // 3 MiB.
            builder.setDecodeFormat(DecodeFormat.DEFAULT)
                    .setBitmapPool(new LruBitmapPool(1024 * 1024 * 3))
                    .setMemoryCache(new LruResourceCache(1024 * 1024 * 3));
            Glide.setup(builder);
        }
    }

    /**
     * Throws the same IllegalArgumentException as ImageLoader.load when context or source is null.
     */
    public void load(Context context, Object source, Object placeholder, Object error, int radius, ImageView targetView, IServiceCallback callback) {
        ImageLoader.load(context, source, placeholder, error, radius, targetView, callback);
    }
}
