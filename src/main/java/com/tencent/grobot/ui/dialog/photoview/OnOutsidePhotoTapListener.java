/*
 * PhotoView calls it once, when a finger lifts outside the drawn photo.
 */
package com.tencent.grobot.ui.dialog.photoview;

import android.widget.ImageView;

/**
 * Told when a tap on a PhotoView lands beside the photo.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
