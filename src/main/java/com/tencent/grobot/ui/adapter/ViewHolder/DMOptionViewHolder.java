/*
 * Shows a vertical list of options for a DMOptionNode. bindData keeps the node and hands its
 * optionItems to an inner adapter. The adapter's DMOptionItemTextViewHolder children share this
 * holder's item listener and one IDMOptionItemClickListener. When a child reports a chosen option,
 * that shared listener forwards the key of the most recently bound node to the
 * IDMOptionViewClickListener passed to the constructor.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.model.DMOptionNode;
import com.tencent.grobot.dm.IDMOptionItemClickListener;
import com.tencent.grobot.dm.IDMOptionViewClickListener;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.ui.adapter.BaseViewAdapter;
import com.tencent.grobot.ui.view.OptionVerticalView;

public class DMOptionViewHolder extends BaseViewHolder<DMOptionNode> {
    private OptionVerticalView verticalView = itemView.findViewById(R.id.option_item_view);
    private BaseViewAdapter adapter;
    private IDMOptionViewClickListener mDMOptionViewClickListener;
    private DMOptionNode dmOptionNode;

    /**
     * Shared by every child row, so any option tap reports the same key: the one from the node
     * stored by the latest bindData.
     */
    private IDMOptionItemClickListener dmOptionItemClickListener = new IDMOptionItemClickListener() {
        @Override
        public void onItemClicked() {
            if (mDMOptionViewClickListener != null) {
                mDMOptionViewClickListener.onOptionClick(dmOptionNode.key);
            }
        }
    };

    public DMOptionViewHolder(Context context, int viewType,
                              OnItemClickListener clickListener, IDMOptionViewClickListener listener) {
        super(context, null, R.layout.dm_ser_option, viewType, clickListener);
        mDMOptionViewClickListener = listener;
        adapter = new BaseViewAdapter<OptionItem>(context) {
            @Override
            protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
                // Each child gets both listeners: the item listener for the option itself and the
                // shared one for the node key.
                return new DMOptionItemTextViewHolder(context, parent, DMOptionViewHolder.this.viewHolderType, clickListener, dmOptionItemClickListener);
            }

            @Override
            protected int getItemViewTypeByPosition(int position) {
                return 1;
            }
        };
        adapter.setClickListener(clickListener);
        verticalView.setAdapter(adapter);
    }

    @Override
    public void bindData(DMOptionNode data) {


        if (data != null && adapter != null) {
            // These branches only log the list's state. The list is passed to the adapter in every
            // case, including null.
            if (data.optionItems == null) {
                TLog.d("DMOptionViewHolder", "optionItems null");
            } else if (data.optionItems.size() == 0) {
                TLog.d("DMOptionViewHolder", "optionItems size 0");
            } else {
                TLog.d("DMOptionViewHolder", "optionItems size = " + data.optionItems.size());
            }
            // Kept so that the shared listener above can read its key on a later tap.
            dmOptionNode = data;
            adapter.setDatas(data.optionItems);
        }
    }

}
