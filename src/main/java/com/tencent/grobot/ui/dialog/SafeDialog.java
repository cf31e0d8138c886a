/*
 * Base dialog whose subclasses build their views through hooks, and which gives them show, dismiss
 * and fullscreen helpers that check the current state first.
 */
package com.tencent.grobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the panel's dialogs: the constructor runs initView, initData and setGravity; show and
 * dismiss do nothing once the activity is going away, or when already shown or dismissed.
 */
public abstract class SafeDialog extends Dialog {

    protected Context context;

    public SafeDialog(Context context) {
        super(context);
        setUp(context);
    }

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        setUp(context);
    }

    /**
     * The hooks run from the base constructor, before any subclass field initializer or
     * constructor body, so initView, initData and setGravity must not rely on fields the subclass
     * sets itself.
     */
    private void setUp(Context context) {
        // Assigned before the hooks run so they can use it.
        this.context = context;
        initView();
        initData();
        setGravity();
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void setGravity() {
    }

    public void showCustomDialog() {
        // Showing a dialog over a finishing or destroyed activity can throw, so the call is
        // dropped instead. Contexts that are not activities skip this check.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }

    public void dismissCustomDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Full screen: the dialog covers the whole screen and hides the status bar; otherwise it keeps
     * its own size.
     */
    public void setFullScreen(boolean fullScreen) {
        // Turning fullscreen off only clears the flag and leaves the window layout as it is.
        Window window = getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
