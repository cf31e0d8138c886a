/*
 * Starts asynchronous sends. Each send() takes a fresh sequence number, wraps the requests, this
 * instance's Chain and the listener in a ChainProcessor, and queues it on an executor shared by
 * all instances. The seq is returned at once, and results arrive only through TransportListener.
 */
package com.tencent.grobot.presenter.transport;

import com.qq.taf.jce.JceStruct;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.thread.CommonThreadFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class ReqTransport {
    private static final String TAG = "Presenter.ReqTransport";

    static final int MAX_RUNNING_THREAD = 2;

    protected Chain chain = new Chain();
    /**
     * Static pool of MAX_RUNNING_THREAD (2) threads, so at most two ChainProcessor calls run at
     * once across all ReqTransport objects; later ones wait in the queue.
     */
    private static ExecutorService executors = Executors.newFixedThreadPool(MAX_RUNNING_THREAD, new CommonThreadFactory("ReqTransport"));
    /**
     * Only the most recently submitted task is kept, so cancel() reaches just that one.
     */
    private Future<?> future;

    /**
     * 异步发送请求
     * @param req 请求协议列表
     * @param listen 返回给上层的结果回调
     * @return 序列号
     */
    public int send(List<JceStruct> req, TransportListener listen){
        int seq = SeqGenerator.get();
        ChainProcessor cp = new ChainProcessor(seq, req, chain, listen);
        TLog.d(TAG, "send, seq:" + seq);
        future = executors.submit(cp);
        return seq;
    }

    public boolean cancel(){
        if(future != null && !future.isDone()){
            // Passing true lets a running call() be interrupted. The method returns false when
            // nothing was submitted or the task has already finished.
            return future.cancel(true);
        }
        return false;
    }

    public static class SeqGenerator {
        /**
         * The counter is static and atomic, so seq values are unique across the process and start
         * at 1.
         */
        private static AtomicInteger SEQ = new AtomicInteger(1);
        public static int get() {
            return SEQ.getAndIncrement();
        }
    }

    /**
     * 传输流程结果回调接口
     */
    public interface TransportListener{
        void onFail(int seq, int errno, String errmsg, List<? extends JceStruct> reqs);
        void onSuccess(int seq, List<Object> resp, List<? extends JceStruct> reqs);
    }
}
