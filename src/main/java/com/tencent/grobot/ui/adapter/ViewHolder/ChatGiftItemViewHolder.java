/*
 * Shows a gift answer as an image with a claim button whose background shows whether the gift is
 * claimed (status 1). Pressing the button logs a click and asks the presenter service to claim the
 * bound gift. A successful reply marks the node claimed and stores its status through
 * updateStatusToCache. giftNode links bindData and the click handler, so the handler acts on the
 * most recently bound gift.
 */
package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.model.AnsGiftNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.thread.TemporaryThreadPool;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.db.DBService;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.ui.ImageBridge;
import com.tencent.grobot.ui.LogBridge;

public class ChatGiftItemViewHolder extends BaseViewHolder<AnsGiftNode> {
    private ImageView imageView;
    private Button expandView;
    
    /**
     * Node most recently passed to bindData. It is null until the first bind, and then a click
     * only logs with an empty label and requests nothing.
     */
    private AnsGiftNode giftNode;

    public ChatGiftItemViewHolder(Context context, int viewHolderType, OnItemClickListener listener) {
        super(context, null, R.layout.chat_gift_layout, viewHolderType, listener);
        giftNode = null;
        imageView = (ImageView) itemView.findViewById(R.id.git_image);
        expandView = (Button) itemView.findViewById(R.id.img_expand_view);
        expandView.setVisibility(View.VISIBLE);
        expandView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

            	// The log label joins the gift's AMS id and group id with a hyphen, or is empty
            	// when no gift is bound.
            	LogBridge.report(LogBridge.StConst.MODULE_ID_GIFT, LogBridge.StConst.CLICK_ID_ACTION, giftNode != null?giftNode.getAmsId()+"-"+giftNode.getGroupId():"");
                PresenterService service = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
                // The answer goes to the gift clicked, even if the holder is rebound before it comes.
                final AnsGiftNode clicked = giftNode;
                // Nothing is requested if the presenter service is not registered.
                if (service != null && giftNode != null) {
                	service.obtainGift(giftNode.getAmsId(), giftNode.getGroupId(), new IServiceCallback() {

						@Override
						public void onResult(int retCode, String errMsg,
								Object... params) {
							TLog.d("Gift", "result = " + retCode);
							// Code 0 marks the gift claimed, saves that, and swaps the button while it
							// still shows that gift. Codes 400002 and 400004 each show their own
							// message, and all other codes show a general failure message.
							if (retCode == 0) {
								clicked.status = 1;
								updateStatusToCache(clicked);
								if (clicked == giftNode)
									expandView.setBackgroundResource(R.drawable.dialog_btn_getted);
							}else if (retCode == 400002 ) {
								ToastUtils.getInstance().showTextToast(view.getContext(),
										view.getContext().getResources().getString(R.string.chat_get_gift_received) ,
										Toast.LENGTH_SHORT);
							}else if (retCode == 400004) {
								ToastUtils.getInstance().showTextToast(view.getContext(),
										view.getContext().getResources().getString(R.string.chat_get_gift_toomore) ,
										Toast.LENGTH_SHORT);
							}else {
								ToastUtils.getInstance().showTextToast(view.getContext(),
										view.getContext().getResources().getString(R.string.chat_get_gift_fail) ,
										Toast.LENGTH_SHORT);
							}
							
						}
					});

				}
            }
        });
    }

    @Override
    public void bindData(AnsGiftNode ansGiftNode) {
        if (ansGiftNode != null) {
            giftNode = ansGiftNode;
            // Any status other than 1 shows the unclaimed button, which resets a recycled holder
            // that last showed a claimed gift.
            if (giftNode.status == 1) {
                expandView.setBackgroundResource(R.drawable.dialog_btn_getted);
            }else {
            	expandView.setBackgroundResource(R.drawable.dialog_btn_get);
            }
            imageView.setImageResource(-1);
            String url = "";
            // Only the first picture in gifList is used, preferring its full image URL and falling
            // back to the thumbnail when that is empty; with an empty list the URL stays empty.
            if (ansGiftNode.gifList.size() > 0) {
                BaseNode.PicStyleElement picStyleElement = ansGiftNode.gifList.get(0);
                url = TextUtils.isEmpty(picStyleElement.imageUrl) ? picStyleElement.thumbImageUrl : picStyleElement.imageUrl;
            }
            ImageBridge.loadImage(GRobotApplication.self(), url, -1, -1, 3, imageView);
        }
    }
    
    /**
     * Saves the given node's status under its timestamp in the "extra" field, on a pool thread off
     * the UI thread.
     */
    public void updateStatusToCache(final AnsGiftNode giftNode){
        if(giftNode != null){
            TemporaryThreadPool.get().start(new Runnable() {
                @Override
                public void run() {
                    DBService service = (DBService) GRobotManager.getInstance().getServices(DBService.class.getSimpleName());
                    if(service != null){
                        // The status is written as text, so a claimed gift stores "1"; nothing is
                        // saved when the DB service is not registered.
                        service.update(String.valueOf(giftNode.getTimestamp()),"extra", String.valueOf(giftNode.status));
                    }
                }
            });
        }
    }
    
}
