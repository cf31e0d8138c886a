/*
 * Shows an answer's option items as a horizontal strip, backed by a nested adapter that holds the
 * node's optionItems.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.AnsOptionNode;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

public class ChatOptItemViewHolder extends BaseViewHolder<AnsOptionNode> {
    private OptionHorizontalView horizontalView;
    private BaseViewAdapter adapter;

    public ChatOptItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_option, viewHolderType, listener);
        horizontalView = (OptionHorizontalView) itemView.findViewById(R.id.option_item_view);
        adapter = new BaseViewAdapter<OptionItem>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Every option shares view type 1 and is built as a text option holder carrying
                // this outer holder's type, so its clicks report the option-answer type.
                return new OptionTextViewHolder(context,parent, ChatOptItemViewHolder.this.viewHolderType,clickListener);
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
    public void bindData(AnsOptionNode ansOptionNode) {
        if (ansOptionNode != null && adapter != null) {
            // Binding replaces the strip's items with the new node's list; a null node keeps the
            // previous ones.
            adapter.setDatas(ansOptionNode.optionItems);
        }
    }
}
