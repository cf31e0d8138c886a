/*
 * Stand-in for X5's value callback: receives a result such as that of evaluateJavascript.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
