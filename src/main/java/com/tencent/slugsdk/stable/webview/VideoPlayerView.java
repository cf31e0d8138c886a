/*
 * An empty FrameLayout that only forwards its context. It declares the callback through which a
 * player reports switching between full-screen and inline mode and its closing.
 */
package com.tencent.slugsdk.stable.webview;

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

    /** Told when the player switches between full screen and its place, and when it closes. */
    public interface VideoPlayerCallback {
        void onSwitchMode(boolean fullScreen);

        void onViewFinish();
    }
}
