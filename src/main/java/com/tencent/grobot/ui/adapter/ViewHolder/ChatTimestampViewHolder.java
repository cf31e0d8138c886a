/*
 * Formats a TimestampNode as a divider label. The label is either a fixed text for the latest
 * position, or the full date and time, cut down to the time alone when the timestamp falls on the
 * current day.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.DataConvert;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.TimestampNode;

public class ChatTimestampViewHolder extends BaseViewHolder<TimestampNode> {
    TextView timestampView;
    Context context;
    public ChatTimestampViewHolder(Context context, int viewType, OnItemClickListener clickListener) {
        super(context, null, R.layout.chat_timestamp_layout, viewType, clickListener);
        this.context = context;
        timestampView = itemView.findViewById(R.id.chat_timestamp);
    }

    @Override
    public void bindData(TimestampNode data) {
        if (data != null) {
            String dateStr;
            if (data.isShowLatestTime) {
                dateStr="最新消息";
            } else {
                dateStr = DataConvert.getDateToString(data.timestamp,"yyyy年MM月dd日 HH:mm");
                if (DataConvert.isToday(data.timestamp)) {
                    // today: keep only the HH:mm part
                    dateStr = dateStr.substring(12,17);
                }
            }
            timestampView.setText(dateStr);
            ViewUtils.setTypeface(context, timestampView);
        }
    }
}
