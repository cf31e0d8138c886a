/*
 * Shows a horizontally scrolling row of pictures for an answer component. bindData hands the
 * node's nodeItemList to an inner adapter, which builds an OptionPicViewHolder for each element
 * and sends taps back out through the listener given to the constructor. The inner listener
 * decides what a tap reports, so the outer listener receives either one element or the whole list.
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

public class ChatPicItemViewHolder extends BaseViewHolder<AnsComponentNode> {
    private BaseViewAdapter adapter;

    private OptionHorizontalView pictureScrollView = itemView.findViewById(R.id.item_picture_view);

    public ChatPicItemViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.chat_ser_picture, viewType, clickListener);
        // The adapter is built once for each holder and kept across binds, and bindData only swaps
        // its data.
        adapter = new BaseViewAdapter<BaseNode.PicStyleElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Children get this row's viewHolderType rather than the adapter's viewType, so
                // taps are reported with the row's type.
                return new OptionPicViewHolder(context, parent, ChatPicItemViewHolder.this.viewHolderType, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, int viewType, Object data) {
                        if (clickListener != null) {
                            if(data instanceof BaseNode.PicStyleElement) {
                                BaseNode.PicStyleElement  item = (BaseNode.PicStyleElement)data;
                                // type 2 pictures without a hyperlink report the whole element list
                                if(item.type == 2 && !item.isHyperlink()) {
                                    // Any other element, or data that is not a PicStyleElement,
                                    // falls through to the single-item report below.
                                    clickListener.onItemClick(v, position, viewType, datas);
                                    return;
                                }
                            }
                            clickListener.onItemClick(v, position, viewType, data);
                        }
                    }
                });
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                // Every element uses one view type, so buildViewHolder always makes the same kind
                // of holder.
                return 1;
            }
        };
        adapter.setClickListener(clickListener);
        pictureScrollView.setAdapter(adapter);
        pictureScrollView.setPadding(0,0,0,0);
    }

    @Override
    public void bindData(AnsComponentNode data) {
        // A null node leaves the previous list in place, and a reused holder may still show it.
        if (data != null && adapter != null) {
            adapter.setDatas(data.nodeItemList);
        }
    }
}
