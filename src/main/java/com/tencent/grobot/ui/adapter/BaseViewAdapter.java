/*
 * Keeps the rows of a RecyclerView in its own list and sends each change to the view through the
 * matching notify call, so the list and the view stay in step. Subclasses supply only the holder
 * for each view type and the view type for each position.
 */
package com.tencent.grobot.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.support.widget.RecyclerView;
import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T: subclasses build a holder per view type, and each row is bound with
 * holder.bindData(datas.get(position)). A null list counts as empty.
 */
public abstract class BaseViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context context;
    protected BaseViewHolder.OnItemClickListener clickListener;
    /**
     * Never null: setDatas replaces a null list with an empty one, so getItemCount and the add
     * methods can use it directly.
     */
    protected List<T> datas = new ArrayList<T>();

    public BaseViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseViewHolder buildViewHolder(ViewGroup parent, int viewType);

    protected abstract int getItemViewTypeByPosition(int position);

    /**
     * Updates the send state of a question row; lists without question rows ignore it.
     */
    public void refreshItem(int position, int questionOrderId, int quSendingState) {
    }

    public void setClickListener(BaseViewHolder.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDatas(List<T> list) {
        // Copies the list, so later changes to the caller's list do not reach the adapter
        // unannounced. notifyDataSetChanged then redraws every row.
        datas = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changing it directly skips the notify calls and leaves the view out
     * of step.
     */
    public List<T> getDatas() {
        return datas;
    }

    /** Appends the items after the last row. */
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Example: with 5 rows and 3 new items, start is 5 and rows 5 to 7 are announced as
        // inserted.
        int start = datas.size();
        datas.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Puts the items before the first row, in their order. */
    public void insertItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Every existing row moves down by items.size(), and notifyItemRangeInserted at 0 tells
        // the view so.
        datas.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }

    public void deleteItem(int position) {
        // A position out of range is ignored instead of throwing.
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Unchecked because BaseViewHolder is raw here: the holder built for this position's view
        // type must accept a T.
        holder.bindData(datas.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeByPosition(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
