/*
 * A hold-to-talk button. A long press starts recording through VoiceService, shows RecordDialog,
 * starts a one-second counter that updates the dialog and times out at 60 ticks, and polls the
 * voice service every 500 ms. Dragging out of bounds switches to a cancel state. Releasing stops
 * recording and tells VoiceService whether the finger was in the cancel state. The service's
 * onSpeechToText result goes to PresenterService as a voice message. Timer threads only post to
 * the Handler, which makes the state and dialog changes; clear, also run on detach, stops the
 * timers and drops pending messages.
 */
package com.tencent.grobot.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.core.VoiceCallback;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.ui.LogBridge;
import com.tencent.grobot.ui.dialog.RecordDialog;
import com.tencent.grobot.voice.VoiceService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecordBtn extends RelativeLayout implements VoiceCallback {

    /**
     * The states are distinct bit values but are only ever compared with ==, never combined.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_WANT_TO_CANCEL = 4;
    private static final int STATE_TIME_OUT = 8;
    private static final int MSG_AUDIO_START = 8;
    private static final int MSG_VOICE_CHANGED = 16;
    private static final int MSG_AUDIO_TIMEOUT = 32;
    private static final int MSG_AUDIO_DONE = 64;
    /**
     * Measured in the counter's units. time rises by whole ticks and the first tick runs at once,
     * so time < 0.2 holds only before the first tick.
     */
    private static final float LEAST_RECORD_TIME = 0.2f;
    private static final int MAX_RECORD_TIME = 60;
    /**
     * In pixels, added above and below the button's height in wantToCancel.
     */
    private static final int DISTANCE_Y_CANCEL = 50;
    private int currState = STATE_NORMAL;
    /**
     * Volatile because the timer thread increments it while the main thread reads it.
     */
    private volatile float time = 0;
    /**
     * Reused across recordings and set to null only by shutdownGvoiceTimer, after which poll
     * builds a new executor.
     */
    private ScheduledExecutorService gvoicePollTimer = null;
    /**
     * Shut down but never set to null; startRecordTime replaces it with a fresh executor.
     */
    private ScheduledExecutorService recordTimeTimer = null;
    private RecordDialog recordDialog;
    private Context context;

    public RecordBtn(Context context) {
        this(context, null);
    }

    public RecordBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
        recordDialog = new RecordDialog(context);
        recordDialog.setFullScreen(false);
    }

    private void initData() {
        // Sets up the voice service once at construction; each long press repeats the lookup.
        setUpVoiceService();

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                VoiceService voiceService = setUpVoiceService();
                // MSG_AUDIO_START is posted only when startRecode accepts. Returning true consumes
                // the long click either way, so a refused start shows nothing.
                if (voiceService != null && voiceService.startRecode(RecordBtn.this)) {
                    handler.sendEmptyMessage(MSG_AUDIO_START);
                }
                return true;
            }
        });
    }

    /**
     * The open chat's voice service, set up for the player (initVoice sets up each service once).
     * Closing the chat replaces the services while a reopened panel keeps this button, so each
     * long press looks the service up again.
     */
    private VoiceService setUpVoiceService() {
        VoiceService voiceService = (VoiceService) GRobotManager.getInstance()
                .getServices(VoiceService.class.getSimpleName());
        if (voiceService != null) {
            voiceService.initVoice(context, GRobotApplication.getInstance().getOpenId());
        }
        return voiceService;
    }

    private void poll() {
        if (gvoicePollTimer == null) {
            gvoicePollTimer = Executors.newSingleThreadScheduledExecutor();
        }
        // Starts immediately and repeats every 500 ms. The service is looked up on each tick, and
        // a tick is skipped if no service is registered.
        gvoicePollTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                VoiceService voiceService = (VoiceService) GRobotManager.getInstance()
                        .getServices(VoiceService.class.getSimpleName());
                if (voiceService != null) {
                    voiceService.pollVoice();
                }
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    private void startRecordTime() {
        // The previous counter is shut down first, so only one counter ever ticks at a time.
        shutdownTimer(recordTimeTimer);
        recordTimeTimer = Executors.newSingleThreadScheduledExecutor();
        recordTimeTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Ticks at 0, 1, ..., 59 s give time = 1..60, so the timeout is posted on the tick
                // at about 59 s; the timer then stops itself.
                time++;
                if (0 + time >= MAX_RECORD_TIME) {
                    handler.sendEmptyMessage(MSG_AUDIO_TIMEOUT);
                    shutdownTimer(recordTimeTimer);
                } else {
                    handler.sendEmptyMessage(MSG_VOICE_CHANGED);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Built with the constructing thread's Looper; handleMessage runs there, so the state and
     * dialog changes happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_START:
                    currState = STATE_RECORDING;
                    recordDialog.showRecordingDialog();
                    LogBridge.report(LogBridge.StConst.MODULE_ID_VOICE, LogBridge.StConst.CLICK_ID_EXPOSURE, null);
                    startRecordTime();
                    poll();
                    break;
                case MSG_VOICE_CHANGED:
                    // Receives the elapsed tick count, not a measured volume.
                    recordDialog.updateVoiceLevel(time);
                    break;
                case MSG_AUDIO_TIMEOUT:
                    // The state is set before dismissing, so dismissDialog stops recording with 0
                    // and reports the action event. The later release then sees TIME_OUT and skips
                    // its own handling.
                    currState = STATE_TIME_OUT;
                    dismissDialog(true);
                    break;
                // Posted when recognition reports an error or returns empty text.
                case MSG_AUDIO_DONE:
                    dismissDialog(false);
                    ToastUtils.getInstance().showTextAndImageToast(context,
                            context.getString(R.string.toast_translate_voice_fail),
                            R.drawable.toast_error, Toast.LENGTH_SHORT);
                    break;
                default:
                    dismissDialog(false);
                    break;
            }
        };
    };

    private void dismissDialog(boolean isTimeout) {
        shutdownTimer(recordTimeTimer);
        recordDialog.dismissRecordDialog();
        VoiceService voiceService = (VoiceService) GRobotManager.getInstance()
                .getServices(VoiceService.class.getSimpleName());
        if (voiceService != null) {
            // Passes 1 only when the release happens in the cancel state, and 0 otherwise.
            voiceService.stopRecode(currState == STATE_WANT_TO_CANCEL ? 1 : 0);
        }
        // Only a timeout outside the cancel state reports the action event; every other stop
        // reports close.
        if (isTimeout && currState != STATE_WANT_TO_CANCEL)
            LogBridge.report(LogBridge.StConst.MODULE_ID_VOICE, LogBridge.StConst.CLICK_ID_ACTION, null);
        else
            LogBridge.report(LogBridge.StConst.MODULE_ID_VOICE, LogBridge.StConst.CLICK_ID_CLOSE, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN resets to NORMAL with time 0. The recording state is set only later, when
                // the long press's start message is handled.
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only RECORDING is checked, so once in the cancel state further moves are ignored
                // and the cancel holds until release.
                if (currState == STATE_RECORDING) {
                    if (wantToCancel(x, y)) {
                        currState = STATE_WANT_TO_CANCEL;
                        recordDialog.showWantToCancleView();
                    } else {
                        currState = STATE_RECORDING;
                        recordDialog.showRecordingDialog();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a timeout, the release neither stops anything again nor resets; the next
                // DOWN resets.
                if (currState == STATE_TIME_OUT)
                    return super.onTouchEvent(event);
                // Releasing before the long press started recording (state still NORMAL) shows the
                // long-press hint. dismissDialog still runs, so stopRecode is called even though
                // nothing was recording.
                if (currState == STATE_NORMAL || time < LEAST_RECORD_TIME) {
                    dismissDialog(false);
                    ToastUtils.getInstance().showTextAndImageToast(context,
                            context.getString(R.string.toast_need_long_press), R.drawable.toast_error,
                            Toast.LENGTH_SHORT);
                } else if (currState == STATE_WANT_TO_CANCEL || currState == STATE_RECORDING) {
                    // Whether to cancel or keep the recording is decided inside dismissDialog from
                    // currState.
                    dismissDialog(false);
                }
                reset();
                break;
            default:
                // Any other action code also stops recording and resets.
                dismissDialog(false);
                reset();
                break;
        }
        // Passing every event to the superclass keeps the View's long-press detection running, and
        // that detection is what calls onLongClick.
        return super.onTouchEvent(event);
    }

    private boolean wantToCancel(int x, int y) {
        // The horizontal limit is the screen width, not the button's width. Vertically, with a
        // height of 120, y=-60 or y=175 cancels while y=160 does not.
        if (x < 0 || x >= ViewUtils.getScreenWithPixels(context))
            return true;
        return y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    private void reset() {
        currState = STATE_NORMAL;
        time = 0;
    }

    private void sendRecordMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            // A null or empty result is shown as a translation failure through MSG_AUDIO_DONE.
            handler.sendEmptyMessage(MSG_AUDIO_DONE);
            return;
        }
        // 去掉语音翻译结果文本末尾句号
        if (text.substring(text.length() - 1, text.length()).equals("。")) {
            text = text.substring(0, text.length() - 1);
        }
        PresenterService presenter = (PresenterService) GRobotManager.getInstance()
                .getServices(PresenterService.class.getSimpleName());
        if (presenter != null) {
            // Voice text goes straight to the presenter, bypassing InputView's handler and
            // QueryParam path.
            presenter.sendUnfilteredMessage(text, PresenterService.RobotType.VOICE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    @Override
    public void onSpeechToText(int error, String text) {
        // Polling stops as soon as a result arrives, whether it succeeded or failed.
        shutdownGvoiceTimer();
        // Only error 0 counts as success.
        if (error == 0) {
            sendRecordMessage(text);
        } else {
            handler.sendEmptyMessage(MSG_AUDIO_DONE);
        }
    }

    @Override
    public void onResult(int type, String file, Object... results) {
    }

    public void clear() {
        reset();
        shutdownTimer(recordTimeTimer);
        shutdownGvoiceTimer();
        // Removing every pending message keeps queued start, tick or timeout messages from
        // reaching the dialog after clear.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void shutdownTimer(ScheduledExecutorService timer) {
        if (timer != null) {
            // shutdown stops future periodic runs and lets a running tick finish. The field is
            // left set, so a repeated call is harmless.
            timer.shutdown();
        }
    }

    private void shutdownGvoiceTimer() {
        if (gvoicePollTimer != null) {
            gvoicePollTimer.shutdown();
            gvoicePollTimer = null;
        }
    }
}
