/*
 * Shows custom toasts through a double-checked singleton, using either a text-only layout or a
 * layout with text and an image. Each layout is inflated once and then reused, and each call only
 * updates the text, typeface and image. Every show method ends in showCustomToast, which keeps one
 * Toast object and sets it to null 3000 ms after each show, so a later call may build a fresh one.
 * clear() resets the singleton, the toast and the text-only view.
 */
package com.tencent.grobot.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;

public class ToastUtils {
    private volatile static ToastUtils instance = null;
    private Toast toast;
    private TextView justTextContent;
    private ImageView imageView;
    private TextView textView;
    private View justTextView;
    private View pictureTextView;

    private ToastUtils() { }

    public static ToastUtils getInstance() {
        if(instance == null) {
            synchronized (ToastUtils.class) {
                if(instance == null) {
                    instance = new ToastUtils();
                }
            }
        }

        return instance;
    }

    public void showTextToast(final Context context, String text, int duration) {
        if(TextUtils.isEmpty(text))
            return;

        // The view is inflated with the first caller's context and then reused for later calls,
        // whatever context they pass.
        if(justTextView == null) {
            justTextView = LayoutInflater.from(context).inflate(R.layout.toast_text_layout, null);
            justTextContent = (TextView)justTextView.findViewById(R.id.toast_title);
        }
        justTextContent.setText(text);
        ViewUtils.setTypeface(context, justTextContent);

        showCustomToast(context, justTextView, duration);
    }

    public void showTextAndImageToast(Context context, String text, int imgRes,int duration) {
        if(TextUtils.isEmpty(text))
            return;

        if(pictureTextView == null) {
            pictureTextView = LayoutInflater.from(context).inflate(R.layout.toast_picture_layout, null);
            textView = (TextView)pictureTextView.findViewById(R.id.toast_text);
            imageView = (ImageView)pictureTextView.findViewById(R.id.toast_image);
        }

        textView.setText(text);
        ViewUtils.setTypeface(context, textView);
        imageView.setImageResource(imgRes);
        showCustomToast(context, pictureTextView, duration);
    }

    /**
     * Behaves exactly like showTextAndImageToast and shares the same cached view and toast.
     */
    public void showMicroTextAndImageToast(Context context, String text, int imgRes,int duration) {
        if(TextUtils.isEmpty(text))
            return;

        if(pictureTextView == null) {
            pictureTextView = LayoutInflater.from(context).inflate(R.layout.toast_picture_layout, null);
            textView = (TextView)pictureTextView.findViewById(R.id.toast_text);
            imageView = (ImageView)pictureTextView.findViewById(R.id.toast_image);
        }

        textView.setText(text);
        ViewUtils.setTypeface(context, textView);
        imageView.setImageResource(imgRes);
        showCustomToast(context, pictureTextView, duration);
    }

    private void showCustomToast(Context context, View view, int duration) {
        TLog.d("toast", "showCustomToast toast = " + toast);

        if(toast == null) {
            toast = new Toast(context);
            // Duration is applied only when a Toast is created; values other than 0 (short) or 1
            // (long) become 0, and a reused toast keeps its earlier duration.
            toast.setDuration((duration == 0 || duration == 1) ? duration : 0);

            // Centers the toast and shifts it by half the difference of the app's margins; for
            // example, left 100 and right 20 move it 40 pixels right of center.
            int xOffset = (GRobotApplication.getInstance().layoutParams.leftMargin - GRobotApplication.getInstance().layoutParams.rightMargin)/2;
            toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, xOffset, 0);
        }

        // Swapping the view only when it differs lets one toast switch between the text and
        // picture layouts.
        if(toast.getView() != view) {
            toast.setView(view);
        }

        toast.show();

        // Every show schedules its own reset on the main handler, so the timer of an earlier show
        // can clear the field while a later toast is showing.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                toast = null;
            }
        },3000);

    }

    public void clear() {
        instance = null;
        toast = null;
        justTextView = null;
    }
}
