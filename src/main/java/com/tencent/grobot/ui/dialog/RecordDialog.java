/*
 * Recording overlay with two states. showRecordingDialog shows the progress ring and level image,
 * and showWantToCancleView swaps them for a cancel image; each state has its own prompt text.
 * While recording, updateVoiceLevel sets the ring's progress and picks a random level picture.
 * dismissRecordDialog resets the ring and closes the dialog. initView and initData must run before
 * any of these, since they assign the views and the Random.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.ui.view.CircleProgressBar;

import java.util.Random;

public class RecordDialog extends SafeDialog {
    private CircleProgressBar progressbar;
    private RelativeLayout relativeLayout;
    private ImageView voiceView;
    private ImageView cancelView;
    private TextView text;

    private Random random;

    public RecordDialog(@NonNull Context context) {
        // Uses its own theme style instead of the default dialog theme.
        super(context, R.style.Theme_RecordingDialog);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_recording);

        progressbar = (CircleProgressBar) findViewById(R.id.record_progressbar);
        relativeLayout = (RelativeLayout) findViewById(R.id.record_relative);
        voiceView = (ImageView) findViewById(R.id.voice_level);
        cancelView = (ImageView) findViewById(R.id.voice_cancel);
        text = (TextView) findViewById(R.id.record_text);
    }

    @Override
    protected void initData() {
        random = new Random();
    }

    public void showRecordingDialog() {
        relativeLayout.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.GONE);
        text.setText(R.string.dialog_rec_show_text);
        ViewUtils.setTypeface(context, text);
        showCustomDialog();
    }

    public void showWantToCancleView() {
        relativeLayout.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        text.setText(R.string.dialog_rec_cancel_text);
        ViewUtils.setTypeface(context, text);
        // Unlike showRecordingDialog, this shows the dialog only when it is hidden, so it can
        // switch a visible dialog into the cancel state without another show call.
        if (!isShowing()) showCustomDialog();
    }

    public void updateVoiceLevel(float progress) {
        try {
            progressbar.setProgress(progress);
            // nextInt(5) gives 0 to 4, so radomVal is 1 to 5 and the name resolves to
            // input_dialog_voice_1 through input_dialog_voice_5.
            int radomVal = random.nextInt(5) + 1;
            int drawable = context.getResources().getIdentifier(
                    "input_dialog_voice_" + radomVal, "drawable",
                    context.getPackageName());
            voiceView.setImageResource(drawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissRecordDialog() {
        if (isShowing()) {
            // The ring is reset only when the dialog is showing, so the next recording starts from
            // the reset ring.
            progressbar.reset();
            dismissCustomDialog();
        }
    }

    protected void setGravity() {
        Window window = this.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
    }


}
