/*
 * Shows a flow answer as a title bar above a table of rows, one FlowItemView per flow element.
 * Clicks on the right-hand layout report the holder position, its type and the bound AnsFlowNode,
 * which bindData stores as that layout's tag.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.ui.view.FlowItemView;

public class ChatFlowItemViewHolder extends BaseViewHolder<AnsFlowNode> {

    private TextView dateView;
    private TextView countView;
    private TextView historyView;
    private LinearLayout rightLayout;
    private LinearLayout flowContainer;
    private Context context;

    public ChatFlowItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_ser_flow, viewHolderType, listener);
        this.context = context;
        dateView = (TextView) itemView.findViewById(R.id.title_date);
        ViewUtils.setTypeface(context, dateView);
        countView = (TextView) itemView.findViewById(R.id.title_count);
        ViewUtils.setTypeface(context, countView);
        historyView = (TextView) itemView.findViewById(R.id.title_history);
        ViewUtils.setTypeface(context, historyView);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The tag is set on each bind, so the click reports the node currently shown
                    // rather than one bound earlier.
                    listener.onItemClick(view, getAdapterPosition(), viewHolderType, view.getTag());
                }
            }
        });
        flowContainer = (LinearLayout) itemView.findViewById(R.id.flow_contain);
        // One dp of padding on each side and five dp at the bottom around the rows.
        flowContainer.setPadding(ViewUtils.dip2px(context, 1.0f), 0, ViewUtils.dip2px(context, 1.0f), ViewUtils.dip2px(context, 5.0f));
    }

    @Override
    public void bindData(AnsFlowNode ansFlowNode) {
        if (ansFlowNode != null) {
            // The time period is filled into the chat_flow_time format string.
            dateView.setText(context.getResources().getString(R.string.chat_flow_time, ansFlowNode.timePeriod));
            countView.setText(ansFlowNode.name);
            historyView.setText(ansFlowNode.history);
            ViewUtils.setTypeface(context, historyView);
            rightLayout.setTag(ansFlowNode);
            // Holders are reused, so rows from the previously bound node are removed before the
            // new ones are built.
            flowContainer.removeAllViews();
            if (ansFlowNode.flowList != null) {
                int size = ansFlowNode.flowList.size();
                for (int i = 0; i < size; i++) {
                    AnsFlowNode.FlowElement element = ansFlowNode.flowList.get(i);
                    FlowItemView view = new FlowItemView(context);
                    // Rows alternate colours by index: with three elements, rows 0 and 2 use the
                    // header colour and row 1 the item colour. Only row 0 is passed true as the
                    // first row in refreshData.
                    if (i % 2 == 0) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.flow_header_bg_color));
                    } else {
                        view.setBackgroundColor(context.getResources().getColor(R.color.flow_item_bg_color));
                    }
                    flowContainer.addView(view);
                    view.refreshData(element,i==0);
                }
            }
        }
    }

}
