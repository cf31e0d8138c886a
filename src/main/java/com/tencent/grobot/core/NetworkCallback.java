package com.tencent.grobot.core;

/**
 * Result of a network request: the code and the reply body as data.
 */
public interface NetworkCallback extends IServiceCallback {
}
