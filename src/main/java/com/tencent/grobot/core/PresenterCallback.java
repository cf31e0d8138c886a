/*
 * Receiver for presenter results: hot-question lists, loaded message nodes with an error code and
 * scene flag, the initial load, and nodes read from cache with a next-page flag.
 */
package com.tencent.grobot.core;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

public interface PresenterCallback extends IServiceCallback {
    void onQueryHotFinished(ArrayList<? extends Object> hotQuestions);

    int onLoadedFinished(int errCode, ArrayList<BaseNode> nodes, int position, int questionOrderId, String errMsg, int sceneFlag);

    int onInitLoadedFinished(int errCode, ArrayList<BaseNode> nodes, int position, int questionOrderId, int sceneFlag);

    int onLoadedCacheFinished(ArrayList<BaseNode> nodes, int position, int questionOrderId, boolean isInit, boolean hasNextPage);
}
