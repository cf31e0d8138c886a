/*
 * Shows one OptionItem's text in a list row. The item is stored as the row's tag, so a tap
 * anywhere on the row hands it, with the adapter position and view type, to the click listener.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.presenter.jce.OptionItem;

/**
 * 点选文本内容布局
 */
public class OptionTextViewHolder extends BaseViewHolder<OptionItem> {

    private TextView textView;

    public OptionTextViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener onItemClickListener) {
        super(context, parent, R.layout.option_text_item, viewType, onItemClickListener);
        textView = (TextView) itemView.findViewById(R.id.option_text_item_layout);
        // Applied once here rather than on each bind, because the same TextView is reused for
        // every item this holder shows.
        ViewUtils.setTypeface(context, textView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
            }
        });
    }

    /**
     * 绑定点选文本内容
     *
     * @param item OptionItem
     */
    @Override
    public void bindData(OptionItem item) {
        if (item == null)
            return;

        // A null item returns before this point, so the row keeps the tag and text of its previous
        // item.
        itemView.setTag(item);
        textView.setText(item.option_text);
    }

}
