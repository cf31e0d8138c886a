/*
 * Confirmation dialog with a message and two buttons, built on SafeDialog. initView inflates the
 * layout into the window and looks up the views. The setters then fill in text, backgrounds and
 * handlers, so they must only be called after initView has run. Each button first dismisses the
 * dialog through dismissCustomDialog and then calls the caller's listener, if one was given.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;

/**
 * 两个按钮的弹框
 */
public class ConfirmTwoBtnDialog extends SafeDialog {
    private TextView titleView;
    private Button exitBtn;
    private Button conformBtn;

    public ConfirmTwoBtnDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        Window window = getWindow();
        // requestFeature must come before setContentView, otherwise Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_two_btn);
        // Replaces the window's default background so only what the layout draws is visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        titleView = (TextView) window.findViewById(R.id.dialog_title);
        exitBtn = (Button) window.findViewById(R.id.dialog_exit);
        conformBtn = (Button) window.findViewById(R.id.dialog_conform);
    }

    @Override
    protected void initData() {
        // A tap outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
    }

    public void setContentText(String content) {
        titleView.setText(content);
        ViewUtils.setTypeface(context, titleView);
    }

    public void setConfirmBg(int drawableId) {
        conformBtn.setBackgroundResource(drawableId);
    }

    public void setConfirm(String btnText, final View.OnClickListener conformListener) {
        conformBtn.setText(btnText);
        conformBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal runs before the listener, so anything the listener opens appears after
                // this dialog is gone.
                dismissCustomDialog();

                if (conformListener != null)
                    conformListener.onClick(v);
            }
        });
    }

    public void setCancelBg(int drawableId) {
        exitBtn.setBackgroundResource(drawableId);
    }

    public void setCancel(String btnText, final View.OnClickListener exitListener) {
        exitBtn.setText(btnText);
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissCustomDialog();

                if (exitListener != null) {
                    exitListener.onClick(v);
                }
            }
        });
    }

    /**
     * Centers the dialog window by editing its layout attributes directly.
     */
    protected void setGravity(){
        Window window = this.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
    }
}
