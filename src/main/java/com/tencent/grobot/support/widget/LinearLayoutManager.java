/*
 * Exposes the support LinearLayoutManager under this package, adding only the constructor that
 * takes the orientation and reverse-layout flag.
 */
package com.tencent.grobot.support.widget;

import android.content.Context;

/**
 * The support library's LinearLayoutManager under the SDK's own package.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
