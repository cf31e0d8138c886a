/*
 * Gives the list a vertical, non-reversed linear layout manager when it is built, so callers only
 * have to set an adapter.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tencent.grobot.support.widget.LinearLayoutManager;
import com.tencent.grobot.support.widget.RecyclerView;

/**
 * RecyclerView that lays out its items in one column, top to bottom.
 */
public class OptionVerticalView extends RecyclerView {

    public OptionVerticalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // vertical orientation
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
