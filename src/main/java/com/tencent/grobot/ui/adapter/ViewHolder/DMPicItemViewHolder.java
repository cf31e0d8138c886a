/*
 * Renders one picture element inside a DM picture strip: a thumbnail loaded through ImageBridge
 * and an optional caption taken from coverText. The element is stored as the item view's tag. A
 * tap on the item reports it to the listener along with the adapter position and the view type
 * given at construction.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.ui.ImageBridge;

public class DMPicItemViewHolder extends BaseViewHolder<BaseNode.PicStyleElement> {
    private ImageView imageView;
    private TextView descText;
    private Context context;
    public DMPicItemViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener clickListener) {
        super(context, parent, R.layout.dm_pic_item, viewType, clickListener);
        this.context = context;
        imageView = itemView.findViewById(R.id.dm_picture);
        descText = itemView.findViewById(R.id.dm_picture_des);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports v.getTag(), which is the element set by bindData.
                if (DMPicItemViewHolder.this.clickListener != null)
                    DMPicItemViewHolder.this.clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
            }
        });
    }

    @Override
    public void bindData(BaseNode.PicStyleElement data) {
        if (data != null) {
            // A null element leaves the previous tag, caption and picture in place.
            itemView.setTag(data);
            // An empty caption hides the caption view.
            if (!TextUtils.isEmpty(data.coverText)) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(data.coverText);
                ViewUtils.setTypeface(context, descText);
            } else {
                descText.setVisibility(View.GONE);
            }
            // Resetting to the placeholder first means a reused view no longer shows the previous
            // element's picture before the load below completes.
            imageView.setImageResource(R.drawable.tips_placeholder);
            ImageBridge.loadImage(GRobotApplication.self(), data.thumbImageUrl,
                    R.drawable.tips_placeholder, -1, 3, imageView);
        }
    }
}
