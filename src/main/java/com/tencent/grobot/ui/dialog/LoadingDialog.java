/*
 * Shows a loading layout in a centered window with a transparent background; initView builds it
 * and setGravity centers it.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.tencent.grobot.R;

public class LoadingDialog extends SafeDialog {
    private TextView textView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_loading);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        textView = (TextView) window.findViewById(R.id.connect_text);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    protected void setGravity(){
        Window window = this.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
    }

}
