/*
 * Fronts the chat presenter. The constructor builds one ReqTransport shared by the MessageCenter
 * and every engine, so all requests go through it. Message calls go straight to the MessageCenter.
 * Gift, like, report and finish requests each go through an engine that reports to the caller's
 * callback. All of them except finishDM send the certificate held by the MessageCenter. Like
 * results and finish success are posted to the main thread. Report results and finish failure are
 * delivered on whatever thread the engine calls back on.
 */
package com.tencent.grobot.presenter;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.core.FinishDmCallback;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.core.IServiceCallback;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.presenter.business.MessageCenter;
import com.tencent.grobot.presenter.business.callback.EngineCallback;
import com.tencent.grobot.presenter.business.callback.FinishDmEngineCallback;
import com.tencent.grobot.presenter.business.callback.ReportCallback;
import com.tencent.grobot.presenter.business.engine.FinishDMEngine;
import com.tencent.grobot.presenter.business.engine.LikesEngine;
import com.tencent.grobot.presenter.business.engine.ObtainGiftEngine;
import com.tencent.grobot.presenter.business.engine.ReportEngine;
import com.tencent.grobot.presenter.jce.AnswerItem;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.transport.ReqTransport;

import java.util.ArrayList;
import java.util.List;

public class PresenterService implements IService {

    /**
     * Integer codes for the robot message types passed as robotType; DEFAULT is 0 and the others
     * run 1 to 9.
     */
    public static class RobotType {
        public static final int DEFAULT = 0;
        public static final int FIRST_QUES = 1;
        //type 2
        public static final int OPTION = 2;

        //type 3
        public static final int CONTAINER = 3;

        //type 4
        public static final int INPUT_PLUS = 4;

        //type 5
        public static final int ASK_EXTRA = 5;

        //type 6
        public static final int INPUT_RECOMMAND = 6;

        //type 7
        public static final int TEXT_CLICK = 7;

        //type 8
        public static final int ANS_RESULT = 8;

        //type 9
        public static final int VOICE = 9;

    }

    /**
     * Handles the message calls and supplies the certificate sent with engine requests.
     */
    private MessageCenter msgCenter;
    /**
     * The single transport shared by the message center and every engine created below.
     */
    private ReqTransport transport;
    /**
     * The gift, like and finish engine fields hold only the engine from the latest call, while
     * reportEngine is created once and reused.
     */
    private ObtainGiftEngine obtainGiftEngine;
    private LikesEngine likesEngine;
    private ReportEngine reportEngine;
    private FinishDMEngine finishDMEngine;

    /**
     * The transport must exist first, because the MessageCenter takes it as its constructor
     * argument.
     */
    public PresenterService() {
        transport = new ReqTransport();
        msgCenter = new MessageCenter(transport);
    }

    /**
     * Returns whatever the MessageCenter returns, with isRetry and the callback passed through
     * unchanged.
     */
    public int initMessage(boolean isRetry, PresenterCallback presenterCallback) {
        return msgCenter.initMessage(isRetry, presenterCallback);
    }

    public void sendUnfilteredMessage(String question, int robotType) {
        msgCenter.sendUnfilteredMessage(question, robotType);
    }

    public int sendValidMessage(final String questionId, String question, int lastPosition, int robotType) {
        return msgCenter.sendValidMessage(questionId, question, lastPosition, robotType);
    }

    public void loadNextDataFromCache(int index) {
        msgCenter.loadNextDataFromCache(index);
    }

    public String getCertificate() {
        // msgCenter is set in the constructor, so the empty-string fallback is not reached.
        return msgCenter != null ? msgCenter.getCertificate() : "";
    }

    /**
     * Each call gets an engine of its own, so each result reaches only that call's callback.
     */
    public int obtainGift(String amsId, String groupId, IServiceCallback callback) {
        obtainGiftEngine = new ObtainGiftEngine();
        // initEngine runs first, so the engine has the transport and the callback before the
        // request is made.
        obtainGiftEngine.initEngine(transport, callback);
        return obtainGiftEngine.obtainGift(amsId, groupId, getCertificate());
    }

    /**
     * Each call gets an engine of its own, so each result reaches only that call's likeCallback.
     */
    public void sendLikeMessage(String questionId, final String answerId, final byte likeStatus, final IServiceCallback likeCallback) {
        likesEngine = new LikesEngine();
        // The callback and the transport are registered before sendLikeReq sends the request.
        likesEngine.register(new EngineCallback() {
            @Override
            public void onLoadSucceed(int seq, String quesId, String ansId, ArrayList<AnswerItem> answerItems,
                                      ArrayList<OptionItem> options, boolean bAskEnd, long endTime, JceStruct rspData) {
                // The like answer is built with the requested likeStatus. The caller is then
                // notified on the main thread.
                msgCenter.buildLikeAnswer(ansId, quesId, likeStatus, endTime, answerItems, options);
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != likeCallback) {
                            // Success is reported as code 0 with empty strings.
                            likeCallback.onResult(0, "", "");
                        }
                    }
                });
            }

            @Override
            public void onLoadFail(int seq, final int retCode, final String msg, JceStruct rspData) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != likeCallback) {
                            // The engine's retCode and message are passed on unchanged.
                            likeCallback.onResult(retCode, msg, "");
                        }
                    }
                });
            }
        }, transport);
        likesEngine.sendLikeReq(questionId, answerId, likeStatus, getCertificate());
    }

    /**
     * Only the callback from the first call receives report results.
     * They arrive with the engine's error code and a null message.
     */
    public void reportActionInfo(List<String> inList, final IServiceCallback callback) {
        if (null == reportEngine){
            reportEngine = new ReportEngine();
            reportEngine.register(new ReportCallback() {
                @Override
                public void onReportFinish(int seq, int errorCode) {
                    if (null != callback) {
                        callback.onResult(errorCode, null, "");
                    }
                }
            }, transport);
        }
        // Later calls reuse the engine built above, but each report still reads the current
        // certificate.
        reportEngine.reportActionInfo(inList, getCertificate());
    }

    /**
     * Each call gets an engine of its own, so each result reaches only that call's callback.
     */
    public void finishDM(final FinishDmCallback finishDmCallback){
        finishDMEngine = new FinishDMEngine();
        finishDMEngine.register(new FinishDmEngineCallback() {
            @Override
            public void onLoadSucceed(int seq, final int sceneFlag, JceStruct rspData) {
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != finishDmCallback) {
                            // Success reaches the caller as true, posted to the main thread.
                            finishDmCallback.onFinishResult(true);
                        }
                    }
                });
            }

            @Override
            public void onLoadFail(int seq, int retCode, String errMsg, JceStruct rspData) {
                // Unlike success, failure is not posted but reported directly on the engine's
                // callback thread.
                if (null != finishDmCallback) {
                    finishDmCallback.onFinishResult(false);
                }
            }
        }, transport);
        // No certificate is passed here, unlike the other engine requests.
        finishDMEngine.finishDM();
    }
}
