/*
 * Finds where the photo is drawn by mapping the drawable's bounds through the image matrix, and
 * treats a touch that is released outside that rectangle as an outside tap.
 */
package com.tencent.grobot.ui.dialog.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that fits its photo in the view. A tap beside the photo goes to the
 * OnOutsidePhotoTapListener; a tap on it is an ordinary click.
 */
public class PhotoView extends ImageView {

    private OnOutsidePhotoTapListener outsidePhotoTapListener;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so a press that starts on the photo and lifts beside it also
        // counts as outside. The pressed state is cleared here because super never sees this UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && outsidePhotoTapListener != null
                && !getPhotoRect().contains(event.getX(), event.getY())) {
            setPressed(false);
            outsidePhotoTapListener.onOutsidePhotoTap(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Where the photo is drawn, in this view's coordinates; empty without one. */
    private RectF getPhotoRect() {
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The matrix moves the intrinsic bounds to where FIT_CENTER draws them, and padding is
            // added because the matrix works inside it. Example: a 100x50 image in an unpadded
            // 200x200 view maps to 0,50 to 200,150. Without a drawable the rectangle is empty and
            // contains no point, so every release counts as outside.
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }
}
