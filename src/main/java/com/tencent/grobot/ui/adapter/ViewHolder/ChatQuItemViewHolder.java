/*
 * Renders a message sent by the local user. The text comes from the bound QuTextNode, while the
 * avatar and name come from app-wide values on GRobotApplication. A sending spinner and an error
 * icon are toggled from the node's send state. Tapping the error icon reports the bound node to
 * the listener through the view tag that bindData sets.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.view.CircleImageView;

public class ChatQuItemViewHolder extends BaseViewHolder<QuTextNode> {
    private TextView textView = itemView.findViewById(R.id.chat_content);
    private CircleImageView avatarImgView;
    private TextView nameText;
    private ProgressBar sending;
    private ImageView sendErr;

    public ChatQuItemViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.chat_text_self, viewType, clickListener);
        ViewUtils.setTypeface(context, textView);
        avatarImgView = itemView.findViewById(R.id.avatar);
        nameText = itemView.findViewById(R.id.name);
        sending = itemView.findViewById(R.id.sending_layout);
        sendErr = itemView.findViewById(R.id.send_err_layout);
        // The tap passes v.getTag(), so it carries a node only after bindData has run at least
        // once.
        sendErr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatQuItemViewHolder.this.clickListener!= null) {
                    ChatQuItemViewHolder.this.clickListener.onItemClick(v,
                            getAdapterPosition(), viewHolderType, v.getTag());
                }
            }
        });

    }

    @Override
    public void bindData(QuTextNode data) {
        if (data != null) {
            // The avatar and name ignore the node, so every self message shows the same user.
            ImageBridge.loadAvatarImage(avatarImgView,
                    GRobotApplication.getInstance().getHeaderUrlStr(), R.drawable.default_self_avatar);
            nameText.setText(GRobotApplication.getInstance().getUserName());
            textView.setText(data.text);
            // 0: still sending, 2: sending failed
            if(data.quSendingState == 0) {
                sending.setVisibility(View.VISIBLE);
                sendErr.setVisibility(View.GONE);
            } else if(data.quSendingState == 2) {
                sending.setVisibility(View.GONE);
                sendErr.setVisibility(View.VISIBLE);
            } else {
                sending.setVisibility(View.GONE);
                sendErr.setVisibility(View.GONE);
            }
            // The tag is set even when no error is shown, so it always matches the node currently
            // bound to this reused holder.
            sendErr.setTag(data);
        }
    }
}
