/*
 * Adds nothing beyond the three standard view constructors, each of which passes straight to the
 * support RecyclerView.
 */
package com.tencent.grobot.support.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The support library's RecyclerView under the SDK's own package; its nested Adapter, ViewHolder,
 * LayoutManager... are inherited member types.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    /**
     * The (Context, AttributeSet) constructor is the one called when the view is inflated from a
     * layout file.
     */
    public RecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
