/*
 * A RecyclerView from the bundled support widget package that comes preset with a horizontal,
 * non-reversed LinearLayoutManager, so callers only need to attach an adapter.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.grobot.support.widget.LinearLayoutManager;
import com.tencent.grobot.support.widget.RecyclerView;

public class OptionHorizontalView extends RecyclerView {

    private Context context;

    public OptionHorizontalView(Context context) {
        this(context, null);
    }

    public OptionHorizontalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // horizontal orientation
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
