/*
 * Binds a robot text answer to a chat_text_ser row: the robot's name and avatar, then the answer
 * text with emotions, where each link word becomes an underlined clickable span. Every click ends
 * in report, which passes the adapter position, the view type and either the link info or the
 * whole node to the item click listener. The node from the last bindData is kept so the text
 * view's own click handler can check its actionUrl.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.RichTextUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.view.ChatTextView;
import com.tencent.grobot.ui.view.CircleImageView;
import com.tencent.grobot.ui.view.LocalLinkMovementMethod;

/**
 * Robot text answer. Its rich-text links act through RichTextUtils; a link word reports its
 * AnsTextNode.QuestionLinkInfo (send that question); a tap elsewhere on an answer with an
 * actionUrl reports the AnsTextNode (open the url).
 */
public class ChatTextItemViewHolder extends BaseViewHolder<AnsTextNode> {
    private Context context;
    /**
     * Field initializers run after the super constructor, so itemView is already set when these
     * lookups run.
     */
    private ChatTextView textView = itemView.findViewById(R.id.chat_content);
    private CircleImageView avatarImgView = itemView.findViewById(R.id.avatar);
    private TextView nameText = itemView.findViewById(R.id.name);
    private AnsTextNode textNode;

    public ChatTextItemViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.chat_text_ser, viewType, clickListener);
        this.context = context;
        ViewUtils.setTypeface(context, textView);
        // Set so that the spans added in bindData receive taps on the text.
        textView.setMovementMethod(LocalLinkMovementMethod.getInstance());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap reports only for answers that have an actionUrl; other taps are
                // ignored.
                if (textNode != null && !TextUtils.isEmpty(textNode.actionUrl)) {
                    report(v, textNode);
                }
            }
        });
    }

    @Override
    public void bindData(AnsTextNode data) {
        // A null node leaves the row and textNode showing whatever was bound before.
        if (data == null) {
            return;
        }
        textNode = data;
        nameText.setText(GRobotApplication.getInstance().getRobotName());
        ImageBridge.loadAvatarImage(avatarImgView,
                GRobotApplication.getInstance().getRobotUrlStr(), R.drawable.default_self_avatar);
        SpannableStringBuilder text = RichTextUtils.getInstance().getEmotionContent(context, viewHolderType, data.text);
        // An empty builder stands in for a null result, so the span loop and setText still work.
        if (text == null) {
            text = new SpannableStringBuilder();
        }
        // linkInfos is iterated directly, so it must not be null; an empty list leaves the text
        // plain.
        for (final AnsTextNode.QuestionLinkInfo info : data.linkInfos) {
            // Only the first occurrence of each word gets a span, and a word missing from the
            // shown text is skipped. Example: in "see A and A", the word "A" links index 4 to 5
            // only.
            int start = text.toString().indexOf(info.word);
            if (start >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        report(widget, info);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws link words in chat_server_msg_link_color with an underline.
                        ds.setColor(context.getResources().getColor(R.color.chat_server_msg_link_color));
                        ds.setUnderlineText(true);
                    }
                }, start, start + info.word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }

    private void report(View view, Object data) {
        if (clickListener != null) {
            // getAdapterPosition is read at click time, so it gives the row's current position
            // even after rows are inserted above it.
            clickListener.onItemClick(view, getAdapterPosition(), viewHolderType, data);
        }
    }
}
