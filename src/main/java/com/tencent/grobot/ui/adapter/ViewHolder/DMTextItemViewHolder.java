/*
 * Shows a plain DM text node by setting its rawText on a single text view with the app typeface,
 * and forwards taps on the whole item to the listener.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.DMTextNode;

public class DMTextItemViewHolder extends BaseViewHolder<DMTextNode> {

    private TextView textView = itemView.findViewById(R.id.text_item);

    public DMTextItemViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.dm_text, viewType, clickListener);
        // The typeface is applied once here, because the same view is reused for every later bind.
        ViewUtils.setTypeface(context, textView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DMTextItemViewHolder.this.clickListener != null) {
                    DMTextItemViewHolder.this.clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
                }
            }

        });
    }

    @Override
    public void bindData(DMTextNode data) {
        // A null node leaves the previous text shown.
        if (data != null) {
            textView.setText(data.rawText);
        }
    }

}
