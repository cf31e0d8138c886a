/*
 * Adapts a list of chat nodes to view holders for a RecyclerView, picking the holder class from
 * each node's type. When a question's sending state changes, refreshItem finds the question row by
 * its order id and redraws it. Clicking a DM option removes every DM option node with that key,
 * redraws the list, and deletes the key from the database on a pool thread. The count of removed
 * nodes is kept in offest, and later refreshItem calls shift their start position back by it.
 */
package com.tencent.grobot.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.DMOptionNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.thread.TemporaryThreadPool;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.dm.IDMOptionViewClickListener;
import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatFlowItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatGiftItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatHotQuItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatOptItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatPicItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatQuItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatTextItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatTimestampViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.ChatToolItemViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.DMContainerViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.DMOptionViewHolder;
import com.tencent.grobot.ui.adapter.ViewHolder.DMTextItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseViewAdapter<BaseNode> {

    /**
     * Number of nodes removed by the latest deleteDMOptions call, zero if none matched;
     * refreshItem subtracts it from the positions it is given.
     */
    public int offest = 0;

    public ChatAdapter(Context context) {
        super(context);
    }

    /**
     * Given only to DM option holders, so choosing an option clears every option row that shares
     * its key.
     */
    private IDMOptionViewClickListener dmOptionViewClickListener = new IDMOptionViewClickListener() {
        @Override
        public void onOptionClick(String key) {
            deleteDMOptions(key);
        }
    };

    @Override
    protected BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Timestamp and DM text holders get a null click listener, so their rows report no clicks;
        // a type not listed here yields null.
        switch (viewType) {
            case BaseNode.CHAT_ITEM_TEXT:
                return new ChatTextItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_GIF:
                return new ChatGiftItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_TOOL:
                return new ChatToolItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_CONTAINER:
                return new ChatPicItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_HOT:
                return new ChatHotQuItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_QUESTION:
                return new ChatQuItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_ITEM_OPTION:
                return new ChatOptItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_DM_OPTTION:
                return new DMOptionViewHolder(context, viewType, clickListener, dmOptionViewClickListener);
            case BaseNode.CHAT_ITEM_TIMESTAMP:
                return new ChatTimestampViewHolder(context, viewType, null);
            case BaseNode.CHAT_DM_TEXT:
                return new DMTextItemViewHolder(context, viewType, null);
            case BaseNode.CHAT_ITEM_FLOW:
                return new ChatFlowItemViewHolder(context, viewType, clickListener);
            case BaseNode.CHAT_DM_CONTAINER:
                return new DMContainerViewHolder(context, viewType, clickListener);
        }
        return null;
    }

    @Override
    protected int getItemViewTypeByPosition(int position) {
        // Type 0 is returned for a position past the end or for a null node.
        if (datas != null && position < datas.size()) {
            BaseNode node = datas.get(position);
            if (node != null) {
                return node.getType();
            }
        }
        return 0;
    }

    @Override
    public void refreshItem(int postion, int questionOrderId, int quSendingState) {
        // Incoming positions are shifted back by the count of removed DM options, floored at 0;
        // with offest 2, a position of 5 starts the search at 3 and a position of 1 starts it at
        // 0.
        if (offest > 0) {
            postion -= offest;
            if (postion < 0) {
                postion = 0;
            }
        }
        if (datas != null && postion >= 0 && postion < datas.size()) {
            // The search runs forward from that start, so the match may sit at a later index; the
            // redraw uses the index stored in the node by the search, not the shifted position.
            QuTextNode quTextNode = findQuTextNode(postion, questionOrderId);
            Log.d("voken","node = " + quTextNode);
            if (quTextNode != null) {
                quTextNode.quSendingState = quSendingState;
                notifyItemChanged(quTextNode.position);
            }
        }
    }

    /**
     * Scans from postion to the end for the first QuTextNode whose questionOrderId matches,
     * skipping null entries and other node types, and writes its index into the node's position
     * field before returning it. Returns null for a negative order id, a start out of range, or no
     * match.
     */
    private QuTextNode findQuTextNode(final int postion, final int questionOrderId) {
        QuTextNode quTextNode = null;
        if (datas != null && postion >= 0 && postion < datas.size() && questionOrderId >= 0) {
            for (int i = postion; i < datas.size(); i++) {
                BaseNode node = datas.get(i);
                if (node != null) {
                    if (node instanceof QuTextNode) {
                        quTextNode = (QuTextNode) node;
                        if (quTextNode.questionOrderId == questionOrderId) {
                            quTextNode.position = i;
                            return quTextNode;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void deleteDMOptions(final String key) {
        if (datas != null) {
            // Matches are gathered first and removed afterwards, because removing from datas
            // inside the for-each loop would break its iteration. A null or empty key matches no
            // node.
            List<BaseNode> remove = new ArrayList<BaseNode>();
            for (BaseNode entry : this.datas) {
                if (entry instanceof DMOptionNode && !TextUtils.isEmpty(key)) {
                    if (entry.getKey().equals(key)) {
                        remove.add(entry);
                    }
                }
            }
            // Set even when nothing matched, so a zero count clears the shift that refreshItem
            // applies.
            offest = remove.size();
            datas.removeAll(remove);
            // The whole list is redrawn because the removed rows need not be next to each other.
            notifyDataSetChanged();
            if (!TextUtils.isEmpty(key)) {
                // The database delete runs on a pool thread, not the caller's thread, and is
                // skipped when the DB service is not registered.
                TemporaryThreadPool.get().start(new Runnable() {
                    @Override
                    public void run() {
                        DBService service = (DBService) GRobotManager.getInstance()
                                .getServices(DBService.class.getSimpleName());
                        if (service != null) {
                            service.delete(key);
                        }
                    }
                });
            }
        }
    }
}
