/*
 * Loads an image from a string source through Glide, either into an ImageView or, with no view,
 * into Glide's cache only. When a radius is given, it first center-crops and then rounds the
 * corners. load checks the arguments and builds the request. loadReal sets the placeholder and
 * error images, attaches a listener that reports to IServiceCallback, and starts the request. The
 * two nested BitmapTransformation classes do the crop and the rounding.
 */
package com.tencent.grobot.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.grobot.core.IServiceCallback;

class ImageLoader {


    /**
     * Throws IllegalArgumentException when context or source is null. Only String sources start a
     * request; any other type returns without loading or calling the callback.
     */
    static void load(Context context, Object source, Object placeholder, Object error, int radius, ImageView targetView, IServiceCallback callback){
        if(context == null || source == null){
            throw new IllegalArgumentException("ImageBridge has illegal argument!!");
        }
        if(source instanceof String){
            // The order of the transforms matters: CenterCrop first sizes the bitmap to the
            // target, then GlideRoundTransform rounds the corners of that bitmap at its own size.
            // A radius of zero or less gives a plain load with no transform.
            loadReal(placeholder, error, targetView, callback, radius > 0 ?
                    Glide.with(context).load((String)source).crossFade().transform(new CenterCrop(context), new GlideRoundTransform(context, radius))
                    : Glide.with(context).load((String)source));
        }
    }


    /**
     * The placeholder and the error image each accept a Drawable or an Integer resource id; any
     * other non-null type is ignored.
     */
    private static void loadReal(Object placeholder, Object error, ImageView targetView, final IServiceCallback callback, DrawableRequestBuilder request) {
        if(placeholder != null) {
            if(placeholder instanceof Drawable) {
                request.placeholder((Drawable) placeholder);
            } else if(placeholder instanceof Integer) {
                request.placeholder((Integer) placeholder);
            }
        } else {
            request.placeholder(null);
        }
        if(error != null) {
            if(error instanceof Drawable) {
                request.error((Drawable) error);
            } else if(error instanceof Integer) {
                request.error((Integer) error);
            }
        }
        // The callback gets code -1 with a message and 0 on failure, or code 0 with the loaded
        // resource on success. Returning false lets Glide go on to show the error image or the
        // resource on the target.
        request.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                if(callback != null) {
                    callback.onResult(-1, e != null ? e.getMessage() : "image load error", 0);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                if(callback != null) {
                    callback.onResult(0, "image load success", resource);
                }
                return false;
            }
        });
        // dontAnimate is applied last, so it replaces the crossFade set in load for rounded
        // requests.
        request.dontAnimate();
        if(targetView != null) {
            request.into(targetView);
        } else {
            // With no view, preload only fetches the image into Glide's cache; the listener still
            // reports the result.
            request.preload();
        }
    }


    public static class CenterCrop extends BitmapTransformation {

        CenterCrop(Context context) {
            super(context);
        }

        public CenterCrop(BitmapPool pool) {
            super(pool);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Reuses a pooled bitmap of the output size. It keeps the source config, or uses
            // ARGB_8888 when the source config is null.
            final Bitmap toReuse = pool.get(outWidth, outHeight, toTransform.getConfig() != null ?
                    toTransform.getConfig() : Bitmap.Config.ARGB_8888);
            final Bitmap transformed = TransformationUtils.centerCrop(toReuse, toTransform, outWidth, outHeight);
            // centerCrop may return a bitmap other than toReuse. In that case the unused pooled
            // bitmap goes back to the pool, or is recycled if the pool refuses it.
            if (toReuse != null && toReuse != transformed && !pool.put(toReuse)) {
                toReuse.recycle();
            }
            return transformed;
        }

        @Override
        public String getId() {
            // The transformation's cache key; it is a fixed string because the crop has no
            // parameters.
            return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
        }
    }

    public static  class GlideRoundTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels.
         */
        private final float radius;

        GlideRoundTransform(Context context, int radius) {
            super(context);
            // Converts the dp radius to pixels using the system display density. For example,
            // radius 8 at density 2.0 gives 16 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            // The result matches the source size and ignores outWidth and outHeight, so any sizing
            // must already be done by an earlier transform such as CenterCrop. A new bitmap is
            // created when the pool has none.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // A CLAMP shader paints the source pixels only inside the rounded rectangle, so the
            // corners outside it stay transparent in the ARGB_8888 result.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The rounded pixel radius is part of the cache key, so each radius is cached apart.
            // For example, 16 px gives the class name followed by "16".
            return getClass().getName() + Math.round(radius);
        }
    }
}
