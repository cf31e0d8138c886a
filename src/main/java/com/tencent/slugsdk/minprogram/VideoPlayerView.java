/*
 * An empty FrameLayout that only forwards its context to the parent and adds no views of its own.
 */
package com.tencent.slugsdk.minprogram;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The native video player's view. VideoManager does not play video (play returns false), so
 * nothing creates one yet.
 */
public class VideoPlayerView extends FrameLayout {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
