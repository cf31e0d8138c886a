/*
 * Shows an answer component's elements in a horizontal scroll view using OptionVerPicViewHolder
 * children. bindData swaps the node's nodeItemList into an adapter that the constructor builds
 * once. Every child tap is forwarded to the outer listener unchanged, carrying the tapped element.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.model.AnsComponentNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionHorizontalView;

public class ChatToolItemViewHolder extends BaseViewHolder<AnsComponentNode> {
    private BaseViewAdapter adapter;

    private OptionHorizontalView pictureScrollView = itemView.findViewById(R.id.item_picture_view);

    public ChatToolItemViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.chat_ser_picture, viewType, clickListener);
        adapter = new BaseViewAdapter<BaseNode.PicStyleElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Children get this row's viewHolderType rather than the adapter's viewType, so
                // taps carry the row's type.
                return new OptionVerPicViewHolder(context, parent, ChatToolItemViewHolder.this.viewHolderType, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, int viewType, Object data) {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, position, viewType, data);
                        }
                    }
                });
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                // A single view type means buildViewHolder always creates an
                // OptionVerPicViewHolder.
                return 1;
            }
        };
        adapter.setClickListener(clickListener);
        pictureScrollView.setAdapter(adapter);
        pictureScrollView.setAdapter(adapter);
        pictureScrollView.setPadding(0,0,0,0);

    }

    @Override
    public void bindData(AnsComponentNode data) {
        // A null node keeps the previous elements on screen.
        if (data != null && adapter != null) {
            adapter.setDatas(data.nodeItemList);
        }
    }
}
