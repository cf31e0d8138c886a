/*
 * Rebuilds a horizontal row from an element's item list each time refreshData is called. Each item
 * becomes a centred, padded TextView with zero width and weight 1, so the columns share the row
 * equally whatever the length of their text.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsFlowNode;

/**
 * One row of a flow answer's table: its items side by side in equal columns. The first row is the
 * table's header and uses the title typeface.
 */
public class FlowItemView extends LinearLayout {

    public FlowItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void refreshData(AnsFlowNode.FlowElement element, boolean isFirst) {
        // Old cells are removed first, so a reused row keeps no items from an earlier element; a
        // null element or list leaves the row empty.
        removeAllViews();
        if (element == null || element.itemList == null) {
            return;
        }
        int padding = ViewUtils.dip2px(getContext(), 4.0f);
        for (String item : element.itemList) {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            if (isFirst) {
                ViewUtils.setTitleTypeface(getContext(), textView);
            } else {
                ViewUtils.setTypeface(getContext(), textView);
            }
            // With zero width and weight 1, each of three items gets a third of the row.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
