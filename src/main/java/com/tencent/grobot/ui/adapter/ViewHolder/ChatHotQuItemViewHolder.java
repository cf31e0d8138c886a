/*
 * Shows a hot-questions answer as a horizontal strip of options, backed by a nested adapter whose
 * items are the node's hotQuItems.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

public class ChatHotQuItemViewHolder extends BaseViewHolder<HotQuNode> {
    private OptionHorizontalView horizontalView;
    private BaseViewAdapter adapter;

    public ChatHotQuItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_hot_option, viewHolderType, listener);
        horizontalView = (OptionHorizontalView) itemView.findViewById(R.id.item_hot_view);
        adapter = new BaseViewAdapter<HotQuNode.HotQuElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // The nested adapter has a single view type, 1, and every option holder is built
                // with this outer holder's type, so option clicks are reported under the
                // hot-question type.
                return new OptionHotViewHolder(context,parent, ChatHotQuItemViewHolder.this.viewHolderType,clickListener);
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                return 1;
            }
        };
        // The nested adapter is given the same listener this holder received.
        adapter.setClickListener(listener);
        horizontalView.setAdapter(adapter);
    }
    @Override
    public void bindData(HotQuNode hotQuNode) {
        if (hotQuNode != null && adapter != null) {
            // A null node leaves the previous options in place.
            adapter.setDatas(hotQuNode.hotQuItems);
        }
    }
}
