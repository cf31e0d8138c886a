/*
 * Stand-in for the QQ SDK's entry (QQ is not to be had here). A share is handed to QQ, which here
 * means keeping {appId, "qzone" or "qq", the share's Bundle} in shares so the start and tests can
 * show what was shared; the listener is told it completed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    /** Each share QQ received, oldest first: {appId, target, params}. */
    public static final List<Object[]> shares = new ArrayList<Object[]>();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || appId.isEmpty() ? null : new Tencent(appId);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        synchronized (shares) {
            shares.add(new Object[] {appId, target, params});
        }
        listener.onComplete(params);
    }
}
