package com.tencent.grobot.core;

import com.tencent.grobot.common.model.BaseNode;

import java.util.ArrayList;

/**
 * Presenter-service callback for completion of hot queries, page loads, initial loads and cache
 * loads.
 */
public interface PresenterCallback extends IServiceCallback {
    void onQueryHotFinished(ArrayList<? extends Object> arrayList);

    int onLoadedFinished(int i, ArrayList<BaseNode> arrayList, int i2, int i3, String str, int i4);

    int onInitLoadedFinished(int i, ArrayList<BaseNode> arrayList, int i2, int i3, int i4);

    int onLoadedCacheFinished(ArrayList<BaseNode> arrayList, int i, int i2, boolean z, boolean z2);
}
