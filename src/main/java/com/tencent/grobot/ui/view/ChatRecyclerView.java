/*
 * Wraps whatever adapter it is given in a HeaderWrapper holding a centered TextView, and forwards
 * the inner adapter's change events with positions shifted past the header. Touch events are
 * watched before the normal dispatch: a downward drag longer than refreshDistance, while the list
 * cannot scroll up, starts one refresh, shows the loading text and calls the listener. The
 * refreshing flag blocks further refreshes until stopRefresh, which also picks the header text for
 * the next pull.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.grobot.support.widget.RecyclerView;
import com.tencent.grobot.ui.adapter.HeaderWrapper;

/**
 * The chat list. Its adapter is shown behind one header row (HeaderWrapper); pulling the list down
 * while it is at its top asks the refresh listener for older rows, until stopRefresh.
 */
public class ChatRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The header texts for the three states: ready to pull, loading and no more rows.
     */
    private static final String TEXT_PULL = "下拉加载更多";
    private static final String TEXT_LOADING = "正在加载…";
    private static final String TEXT_NO_MORE = "没有更多消息了";

    private final TextView headerView;
    /** How far, in pixels, the list must be pulled down to refresh. */
    private final int refreshDistance;
    private HeaderWrapper headerWrapper;
    private OnRefreshListener refreshListener;
    private boolean refreshing = false;
    private float downY;

    public ChatRecyclerView(Context context) {
        this(context, null);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: at density 3 a pull must go past 180 px, which is 60 dp on any screen.
        refreshDistance = (int) (60 * density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        headerView.setText(TEXT_PULL);
    }

    /**
     * Shows the adapter behind the header; the adapter's own changes are passed on to the list,
     * shifted by the header.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        final HeaderWrapper wrapper = new HeaderWrapper(adapter);
        // The header is added before super.setAdapter, so the first layout already shows it as row
        // 0.
        wrapper.addHeaderView(headerView);
        headerWrapper = wrapper;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Example: with one header, a change at inner position 4 is reported at wrapper
                // position 5.
                wrapper.notifyItemRangeChanged(positionStart + wrapper.getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrapper.notifyItemRangeInserted(positionStart + wrapper.getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrapper.notifyItemRangeRemoved(positionStart + wrapper.getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is forwarded as a full refresh, which redraws every row, including the
                // header.
                wrapper.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrapper);
    }

    public int getHeaderCount() {
        // Returns 0 until setAdapter has run.
        return headerWrapper == null ? 0 : headerWrapper.getHeadersCount();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Ends a refresh; hasMore tells whether pulling again can bring more rows.
     */
    public void stopRefresh(boolean hasMore) {
        // Must follow every onRefresh, even when nothing was loaded; until then all pulls are
        // ignored.
        refreshing = false;
        headerView.setText(hasMore ? TEXT_PULL : TEXT_NO_MORE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // downY is updated only on DOWN, so the pull distance is measured from where the
            // finger first touched.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && refreshListener != null
                && ev.getY() - downY > refreshDistance && !canScrollVertically(-1)) {
            // When canScrollVertically(-1) is false, the first row is at the top. Once refreshing
            // is set, later MOVE events in the same drag do not call onRefresh again.
            refreshing = true;
            headerView.setText(TEXT_LOADING);
            refreshListener.onRefresh();
        }
        // Every event still goes to the normal dispatch, so the list keeps scrolling and handling
        // taps during a pull.
        return super.dispatchTouchEvent(ev);
    }
}
