/*
 * A plain RelativeLayout whose constructor only forwards the context.
 */
package com.tencent.slugsdk.stable.webview;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The layout VideoManager places its player in.
 */
public class SlugLayout extends RelativeLayout {
    public SlugLayout(Context context) {
        super(context);
    }
}
