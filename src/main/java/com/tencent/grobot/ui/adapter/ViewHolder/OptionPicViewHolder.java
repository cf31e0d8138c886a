/*
 * Binds one picture entry into a list row. A placeholder is shown at once, and ImageBridge then
 * loads the thumbnail into the same view. The whole row is the click target and its tag is the
 * bound PicStyleElement, so a tap reports that element with the adapter position and view type. A
 * play icon and a caption are shown or hidden for each entry.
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

public class OptionPicViewHolder extends BaseViewHolder<BaseNode.PicStyleElement> {
    private Context context;

    private ImageView imageView;
    private ImageView playIconView;
    private TextView descText;


    public OptionPicViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener onItemClickListener) {
        super(context, parent, R.layout.option_image_item, viewType, onItemClickListener);
        this.context = context;
        imageView = (ImageView) itemView.findViewById(R.id.chat_picture);
        playIconView = (ImageView) itemView.findViewById(R.id.chat_picture_play);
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

        // Stored here because the row's click handler reads it back with getTag.
        itemView.setTag(item);

        // Only entries whose type is exactly 3 get the play overlay; any other value hides it with
        // GONE, so it takes no layout space.
        if (item.type == 3) {
            playIconView.setVisibility(View.VISIBLE);
        } else {
            playIconView.setVisibility(View.GONE);
        }

        // An empty or null coverText removes the caption entirely rather than leaving an empty
        // line.
        if (!TextUtils.isEmpty(item.coverText)) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(item.coverText);
            ViewUtils.setTypeface(context, descText);
        } else {
            descText.setVisibility(View.GONE);
        }
        // Reset first so a recycled row does not keep showing the previous entry's picture while
        // the new thumbnail loads.
        imageView.setImageResource(R.drawable.tips_placeholder);

        ImageBridge.loadImage(GRobotApplication.self(), item.thumbImageUrl, R.drawable.tips_placeholder, -1, 3, imageView);
    }

}
