/*
 * Base for the chat view holders: inflates the given layout as the item view and keeps the holder
 * type and click listener, which subclasses use to report clicks.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.grobot.support.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected OnItemClickListener clickListener;
    protected int viewHolderType;

    public BaseViewHolder(Context context, ViewGroup parent, int layoutResId, int viewHolderType,
            OnItemClickListener listener) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the chat
        // holders here pass a null parent.
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        this.viewHolderType = viewHolderType;
        this.clickListener = listener;
    }

    public abstract void bindData(T data);

    public interface OnItemClickListener {

        void onItemClick(View view, int index, int viewHolderType, Object data);


    }
}
