/*
 * Binds one picture entry with a caption into a list row. It shows a placeholder, then asks
 * ImageBridge for the entry's imageUrl rather than its thumbnail. The row carries the element as
 * its tag and reports it on tap with the adapter position and view type.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.ImageBridge;

public class OptionVerPicViewHolder extends BaseViewHolder<BaseNode.PicStyleElement> {
    private Context context;

    private ImageView imageView;
    private TextView descText;

    public OptionVerPicViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener onItemClickListener) {
        super(context, parent, R.layout.option_ver_image_item, viewType, onItemClickListener);
        this.context = context;
        imageView = (ImageView) itemView.findViewById(R.id.chat_picture);
        descText = (TextView) itemView.findViewById(R.id.chat_picture_des);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
            }
        });
    }

    @Override
    public void bindData(BaseNode.PicStyleElement item) {
        if (item == null)
            return;

        itemView.setTag(item);

        // The caption is never hidden here, so an empty coverText leaves an empty but visible text
        // view.
        descText.setText(item.coverText);
        ViewUtils.setTypeface(context, descText);

        // Placeholder first so a recycled row does not show the previous entry's picture while the
        // new one loads.
        imageView.setImageResource(R.drawable.tips_placeholder);
        ImageBridge.loadImage(GRobotApplication.self(), item.imageUrl, -1, -1, 3, imageView);
    }

}
