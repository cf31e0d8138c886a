/*
 * Each method returns an OutContext; Chain passes its outContext onward and stops on null or a
 * non-zero result.
 */
package com.tencent.grobot.presenter.transport.codec;

import com.tencent.grobot.presenter.transport.OutContext;

/**
 * One step of the request chain: encodes what the step before gave, and decodes the reply the
 * other way.
 */
public interface IInterceptor {
    OutContext encoderProcess(int seq, Object data);

    OutContext decoderProcess(Object data);
}
