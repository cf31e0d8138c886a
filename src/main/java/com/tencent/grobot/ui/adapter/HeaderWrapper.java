/*
 * Wraps another RecyclerView adapter and shows fixed header views above its items. Positions below
 * the header count belong to headers. Every other position goes to the inner adapter minus that
 * count, so with two headers, position 3 becomes inner position 1.
 */
package com.tencent.grobot.ui.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.grobot.support.widget.RecyclerView;

public class HeaderWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter mInnerAdapter;
    public SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    public HeaderWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    public void addHeaderView(View view) {
        // Each header gets view type 100000 plus its index, so keys grow in insertion order and
        // keyAt(position) in getItemViewType returns the type of the header at that position.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types are recognised only by being keys in mHeaderViews, so inner view types must
        // stay below 100000 or they would be taken for headers.
        if (mHeaderViews.get(viewType) != null) {
            return new HeaderViewHolder(mHeaderViews.get(viewType));

        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header views are supplied whole, so there is nothing to bind.
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount();
    }

}
