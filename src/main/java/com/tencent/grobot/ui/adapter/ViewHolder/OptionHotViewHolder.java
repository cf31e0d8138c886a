/*
 * Binds a titled card of up to three tappable questions into a list row. bindData fills the
 * question slots in order from the element's content list and stops at the first missing entry,
 * hiding the third slot's container when there are fewer than three. Each slot stores its
 * QuestionElement as its view tag. All three slots share one click listener, which reports the
 * tapped slot's tag with the holder's adapter position and view type to the listener given at
 * construction.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.HotQuNode;
import com.tencent.grobot.presenter.jce.QuestionElement;

/**
 * 点选推荐-点击时间  推荐类型布局
 */
public class OptionHotViewHolder extends BaseViewHolder<HotQuNode.HotQuElement> {
    /**
     * Kept so bindData can apply the typeface each time it sets text.
     */
    private Context context;

    private TextView titleView;
    private TextView hotContent1;
    private TextView hotContent2;
    private TextView hotContent3;
    private RelativeLayout hotLayout3;

    public OptionHotViewHolder(Context context, ViewGroup parent, int viewType, OnItemClickListener onItemClickListener) {
        super(context, null, R.layout.option_hot_item, viewType, onItemClickListener);
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.hot_title);
        hotContent1 = (TextView) itemView.findViewById(R.id.hot_content1);
        // actionListener is a field initializer, so it has already run when the constructor body
        // starts and is non-null here.
        hotContent1.setOnClickListener(actionListener);
        hotContent2 = (TextView) itemView.findViewById(R.id.hot_content2);
        hotContent2.setOnClickListener(actionListener);
        hotContent3 = (TextView) itemView.findViewById(R.id.hot_content3);
        hotContent3.setOnClickListener(actionListener);

        hotLayout3 = (RelativeLayout) itemView.findViewById(R.id.hot_layout3);
    }

    @Override
    public void bindData(HotQuNode.HotQuElement element) {
        // A null element or null list leaves the row exactly as it was last bound.
        if (element == null || element.contentList == null) return;

        titleView.setText(element.title);
        ViewUtils.setTypeface(context, titleView);

        // Example: a list of two questions fills slots one and two and hides the third container;
        // a list of five fills all three, and the remaining two are ignored.
        int hotCount = element.contentList.size();
        if (hotCount <= 0)
            return;
        QuestionElement hot = element.contentList.get(0);
        hotContent1.setTag(hot);
        hotContent1.setText(hot.question_display_text);
        ViewUtils.setTypeface(context, hotContent1);

        if (hotCount <= 1) {
            // A reused row may still show an earlier element's second and third questions.
            hotContent2.setTag(null);
            hotContent2.setText("");
            hotLayout3.setVisibility(View.INVISIBLE);
            return;
        }
        hot = element.contentList.get(1);
        hotContent2.setTag(hot);
        hotContent2.setText(hot.question_display_text);
        ViewUtils.setTypeface(context, hotContent2);

        if (hotCount <= 2) {
            hotLayout3.setVisibility(View.INVISIBLE);
        } else {
            hot = element.contentList.get(2);
            hotContent3.setTag(hot);
            hotContent3.setText(hot.question_display_text);
            ViewUtils.setTypeface(context, hotContent3);

            hotLayout3.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is whatever bindData last stored on the tapped slot, so a slot cleared with
            // a null tag reports null.
            if (clickListener != null)
                clickListener.onItemClick(v, getAdapterPosition(), viewHolderType, v.getTag());
        }
    };
}
