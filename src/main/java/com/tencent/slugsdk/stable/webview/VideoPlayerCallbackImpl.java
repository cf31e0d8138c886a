/*
 * Forwards the player's mode-switch and view-finish callbacks to the VideoManager it was created
 * with.
 */
package com.tencent.slugsdk.stable.webview;

class VideoPlayerCallbackImpl implements VideoPlayerView.VideoPlayerCallback {

    final VideoManager manager;

    VideoPlayerCallbackImpl(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSwitchMode(boolean orientationPortrait) {
        manager.onSwitchModeCallback(orientationPortrait);
    }

    @Override
    public void onViewFinish() {
        manager.onViewFinishCallback();
    }
}
