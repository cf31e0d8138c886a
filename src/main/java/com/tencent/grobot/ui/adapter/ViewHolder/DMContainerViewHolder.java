/*
 * Renders a robot message that carries optional text and a horizontal strip of pictures. bindData
 * fills in the robot's name and avatar from GRobotApplication, shows or hides the text, and passes
 * nodeItemList to an inner adapter. Its DMPicItemViewHolder children report taps back through the
 * inner listener. Only picture elements of type 2 produce an outer click, and that click carries
 * the list rather than the tapped element.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.DMComponentNode;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.CircleImageView;
import com.tencent.grobot.ui.view.OptionHorizontalView;

public class DMContainerViewHolder extends BaseViewHolder<DMComponentNode> {

    /**
     * Created in the constructor and kept for the life of the holder; bindData only replaces its
     * data.
     */
    private BaseViewAdapter adapter;

    private CircleImageView avatarImageView = itemView.findViewById(R.id.avatar);
    private TextView nameText = itemView.findViewById(R.id.name);
    private TextView contentText = itemView.findViewById(R.id.chat_content);
    private OptionHorizontalView pictureScrollView = itemView.findViewById(R.id.item_picture_view);

    public DMContainerViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.dm_ser_container, viewType, clickListener);
        adapter = new BaseViewAdapter<BaseNode.PicStyleElement>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Children are built with this row's viewHolderType, so outer taps carry the row's
                // type.
                return new DMPicItemViewHolder(context, parent, DMContainerViewHolder.this.viewHolderType, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, int viewType, Object data) {
                        if (clickListener != null) {
                            if(data instanceof BaseNode.PicStyleElement) {
                                BaseNode.PicStyleElement  item = (BaseNode.PicStyleElement)data;
                                // only type 2 pictures are clickable; they report the whole element list
                                if(item.type == 2 ) {
                                    // Taps on other element types, or on data that is not a
                                    // PicStyleElement, are dropped here and produce no report.
                                    clickListener.onItemClick(v, position, viewType, datas);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                // Every element shares one view type, so only DMPicItemViewHolder children are
                // built.
                return 1;
            }
        };
        adapter.setClickListener(clickListener);
        pictureScrollView.setAdapter(adapter);
    }

    @Override
    public void bindData(DMComponentNode data) {
        if (data != null) {
            nameText.setText(GRobotApplication.getInstance().getRobotName());
            // Null or empty text hides the text view. A later bind with text makes it visible
            // again, which matters because holders are reused.
            if (!TextUtils.isEmpty(data.text)) {
                contentText.setText(data.text);
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
            ImageBridge.loadAvatarImage(avatarImageView,
                    GRobotApplication.getInstance().getRobotUrlStr(), R.drawable.default_self_avatar);

            if (adapter != null) {
                // Runs for every non-null node, so the strip always reflects the node that is
                // currently bound.
                adapter.setDatas(data.nodeItemList);

            }
        }
    }

}
