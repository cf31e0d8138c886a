/*
 * Displays one option as a tappable text row. bindData stores the OptionItem as the row's tag and
 * shows its text. A tap first asks DMManager whether the current DM has expired; if it has, a
 * toast is shown and nothing is reported. Otherwise the item listener receives the tagged option,
 * and then the optional IDMOptionItemClickListener is told that an option was chosen.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.dm.IDMOptionItemClickListener;
import com.tencent.grobot.presenter.jce.OptionItem;

public class DMOptionItemTextViewHolder extends BaseViewHolder<OptionItem> {
    private TextView textView = itemView.findViewById(R.id.option_text_item_layout);
    private OptionItem optionItem;

    public DMOptionItemTextViewHolder(Context context, ViewGroup parent, int viewType,
                                      final OnItemClickListener itemClickListener, final IDMOptionItemClickListener dmOptionItemClickListener) {
        super(context, parent, R.layout.dm_option_text_item, viewType, itemClickListener);
        ViewUtils.setTypeface(context, textView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an item listener a tap does nothing at all, including the expiry toast
                // and the second callback.
                if (clickListener != null) {
                    if(DMManager.getInstance().isCurDmExpired()) {

                        ToastUtils.getInstance().showTextToast(context, context.getString(R.string.dm_expired), Toast.LENGTH_SHORT);
                        return;
                    }
                    // This runs before the DM callback, so the option is reported before the
                    // owning list reacts.
                    DMOptionItemTextViewHolder.this.clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
                    if (dmOptionItemClickListener != null) {
                        dmOptionItemClickListener.onItemClicked();
                    }
                }
            }

        });
    }

    @Override
    public void bindData(OptionItem data) {
        if (data != null) {
            optionItem = data;
            // A tap reports this tag, so it carries the bound option.
            itemView.setTag(data);
            textView.setText(data.option_text);
        }
    }

    public void deleteDMOption() {

    }

}
