/*
 * Single-method callback that receives one boolean finish result.
 */
package com.tencent.grobot.core;

public interface FinishDmCallback {
    void onFinishResult(boolean isFinish);
}
