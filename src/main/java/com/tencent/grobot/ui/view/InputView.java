/*
 * A chat input bar that sends what the user types to the main screen's Handler as a QueryParam
 * message. When the field is empty, it sends the current suggested question instead and then moves
 * to the next one. A toggle swaps the text field and send button for a hold-to-talk RecordBtn.
 * Depending on DMManager's DM state, the bar shows either the input row or a single quit button;
 * that button opens a confirm dialog that asks PresenterService to finish DM, and a successful
 * callback restores the input row. Nothing is sent until setMainHandler supplies a Handler.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.core.FinishDmCallback;
import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.dm.DMManager;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.ui.MainView;
import com.tencent.grobot.ui.dialog.ConfirmTwoBtnDialog;

import java.util.ArrayList;

public class InputView extends RelativeLayout {

    private EditText inputText;
    private ImageView switchBtn;
    private RecordBtn recordBtn;
    private Button flowBtn;
    private Button sendBtn;
    private Context context;
    /**
     * Starts false, so the constructor opens in keyboard mode; only switchBtn flips it.
     */
    private boolean isRecordMode = false;
    /**
     * Stays null until setMainHandler; sendMessage and the flow button check for null and drop the
     * message.
     */
    private Handler handler = null;

    /**
     * Holds only the non-null AssocQuestion entries passed to setHintSource. currentQuery points
     * into this list and serves both as the field hint and as the question sent on empty input.
     */
    ArrayList<AssocQuestion> hintSoucrce = new ArrayList<>();
    /**
     * Null means there is no suggestion, so an empty send shows a toast instead of sending.
     */
    private AssocQuestion currentQuery = null;
    private View inputLayout;
    private Button dmQuitBtn;
    /**
     * Created on the first quit tap and reused for every later tap.
     */
    private ConfirmTwoBtnDialog dmDialog;

    /**
     * The input row is restored and the DM state cleared only on success; on failure the quit
     * button stays visible.
     */
    private FinishDmCallback finishDmCallback = new FinishDmCallback() {
        @Override
        public void onFinishResult(boolean success) {
            if (success) {
                invisibleDM();
                DMManager.getInstance().setDMState(false);
            }
        }
    };

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        buildSubview();
        switchInputMode(isRecordMode);
        // Must follow buildSubview, because setInputMode touches inputLayout and dmQuitBtn, which
        // are found there.
        setInputMode(DMManager.getInstance().isDMState());
    }

    public void setInputMode(boolean isDm) {
        if (isDm) {
            inputLayout.setVisibility(View.GONE);
            dmQuitBtn.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            dmQuitBtn.setVisibility(View.GONE);
        }
    }

    private void invisibleDM() {
        inputLayout.setVisibility(View.VISIBLE);
        dmQuitBtn.setVisibility(View.GONE);
    }

    private void buildSubview() {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this, so the findViewById calls below search the inflated children.
        View layout = LayoutInflater.from(context).inflate(R.layout.input_view_layout, this);
        inputText = (EditText) layout.findViewById(R.id.container_inputView);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the send and done keyboard actions send. Returning false leaves the action
                // unconsumed, so the editor still applies its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                }
                return false;
            }
        });
        ViewUtils.setTypeface(context, inputText);
        switchBtn = (ImageView) layout.findViewById(R.id.container_switch);
        switchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecordMode = !isRecordMode;
                switchInputMode(isRecordMode);
            }
        });
        recordBtn = (RecordBtn) layout.findViewById(R.id.container_record);
        flowBtn = (Button) layout.findViewById(R.id.container_flow);
        flowBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    String flowText = flowBtn.getText().toString();
                    // An empty button label falls back to a fixed default text, so the flow
                    // message never carries an empty string.
                    if (TextUtils.isEmpty(flowText)) {
                        flowText = "自助工具";
                    }
                    handler.sendMessage(handler.obtainMessage(MainView.MSG_FLOW_EVENT, flowText));
                }
            }
        });
        // The flow button is shown for one npc id only. getNpcId() is dereferenced here, so it
        // must already be non-null when the view is built.
        if (GRobotApplication.getInstance().getNpcId().equals("60")) {
            flowBtn.setVisibility(View.VISIBLE);
        } else {
            flowBtn.setVisibility(View.GONE);
        }
        sendBtn = (Button) layout.findViewById(R.id.container_send);
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        inputLayout = layout.findViewById(R.id.inputLayout);
        // The quit button replaces the whole input row while in DM state (see setInputMode).
        dmQuitBtn = (Button) layout.findViewById(R.id.dm_quit);
        dmQuitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dmDialog == null) {
                    initDMDialog();
                }
                dmDialog.showCustomDialog();
            }
        });
    }

    public void setMainHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Accepts any list but keeps only AssocQuestion items; for example, [null, "x", q1] keeps just
     * q1. The list is cleared first, so a null or fully filtered input empties it.
     */
    public void setHintSource(ArrayList<? extends Object> hint) {
        hintSoucrce.clear();
        if (hint != null) {
            for (Object obj : hint) {
                if (obj != null && obj instanceof AssocQuestion) {
                    hintSoucrce.add((AssocQuestion) obj);
                }
            }
        }
        // When nothing is kept, currentQuery and the hint keep their previous values and are not
        // reset.
        if (hintSoucrce.size() > 0) {
            currentQuery = hintSoucrce.get(0);
            if (currentQuery != null)
                inputText.setHint(currentQuery.question);
        }
    }

    /**
     * The send button is hidden together with the text field, since in record mode RecordBtn sends
     * on its own.
     */
    private void switchInputMode(boolean isRecord) {
        if (isRecord) {
            switchBtn.setImageResource(R.drawable.input_btn_switch_keyboard);
            inputText.setVisibility(GONE);
            recordBtn.setVisibility(VISIBLE);
            sendBtn.setVisibility(GONE);
        } else {
            switchBtn.setImageResource(R.drawable.input_btn_switch_voice);
            inputText.setVisibility(VISIBLE);
            recordBtn.setVisibility(GONE);
            sendBtn.setVisibility(VISIBLE);
        }
    }

    private void sendMessage() {
        // The field is cleared before the debug check, so debug commands and empty sends also
        // leave it empty.
        String message = inputText.getText().toString().trim();
        inputText.setText("");
        String questionId = "";
        int sourceFlag = PresenterService.RobotType.DEFAULT;
        // 在支持debug的触发字符串情况下 需要走这个分支
        if (checkDebug(message)) {
            return;
        }
        // Input is trimmed first, so "   " counts as empty. With no suggestion the user gets a
        // toast; with one, its text and id are sent as INPUT_RECOMMAND.
        if (TextUtils.isEmpty(message) && currentQuery == null) {
            ToastUtils.getInstance().showTextToast(context,
                    context.getString(R.string.toast_send_empty_message), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(message) && currentQuery != null) {
            sourceFlag = PresenterService.RobotType.INPUT_RECOMMAND;
            message = currentQuery.question;
            questionId = currentQuery.question_id;
            // Advancing here makes the next empty send use the following suggestion and updates
            // the hint to match.
            switchToNextQuery();
        }
        // Without a handler the message is dropped, even though the field is already cleared and
        // the suggestion has already advanced.
        if (handler != null) {
            QueryParam query = new QueryParam();
            query.question = message;
            query.questionId = questionId;
            query.robotType = sourceFlag;
            handler.sendMessage(handler.obtainMessage(MainView.MSG_TEXT_EVENT, query));
        }
    }

    private void quitDm() {

    }

    /**
     * A non-static inner class, so each instance keeps a reference to this InputView; it travels
     * as the obj of MSG_TEXT_EVENT.
     */
    public class QueryParam {
        public String questionId = "";
        public String question = "";
        public int robotType = 0;
    }

    /**
     * Cycles through the hints. For example, with 3 hints, index 2 wraps to 0. A currentQuery that
     * is no longer in the list (indexOf gives -1) restarts at 0. With an empty list (see
     * setHintSource) currentQuery stays.
     */
    private void switchToNextQuery() {
        if (currentQuery != null && hintSoucrce.size() > 0) {
            int index = hintSoucrce.indexOf(currentQuery);
            if (index >= 0 && index < hintSoucrce.size() - 1) {
                index++;
            } else {
                index = 0;
            }
            currentQuery = hintSoucrce.get(index);
        }
        // The hint is refreshed even when nothing advanced, such as when the list is empty.
        if (currentQuery != null)
            inputText.setHint(currentQuery.question);
    }

    /**
     * Both buttons carry empty text and rely on background drawables. Cancel only dismisses.
     * Confirm does not dismiss the dialog itself; the outcome is handled by finishDmCallback.
     */
    private void initDMDialog() {
        TLog.d("MainView", "initConnectNetDialog: isRetry:" + true);
        dmDialog = new ConfirmTwoBtnDialog(context);
        dmDialog.setContentText(context.getString(R.string.dialog_dm_finish));
        dmDialog.setCancelBg(R.drawable.dm_finish_cancel);
        dmDialog.setCancel("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dmDialog.dismiss();
            }
        });
        dmDialog.setConfirmBg(R.drawable.dm_finish_exit);
        dmDialog.setConfirm("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                PresenterService precenter = (PresenterService) GRobotManager
                        .getInstance()
                        .getServices(PresenterService.class.getSimpleName());
                // If no PresenterService is registered, confirm does nothing.
                if (precenter != null) {
                    precenter.finishDM(finishDmCallback);
                }
            }
        });
    }

    /**
     * 处理以下特殊字符串 来 打开或者关闭debug的配置开关 xy_debug_log:open 打开本地日志 xy_debug_log:close
     * 关闭本地日志 xy_debug_server:open 打开服务器调试接口 xy_debug_server:close 关闭服务器调试接口
     * xy_debug_show:ver 显示SDK版本号
     */
    private boolean checkDebug(String inputText) {
        // Uses an exact, case-sensitive match on the trimmed text. Returning true marks the input
        // as a debug command, and sendMessage then returns without sending.
        if (!TextUtils.isEmpty(inputText)) {
            if (inputText.equals("xy_debug_log:open")) {
                TLog.setDebugSwitch(true);
                return true;
            } else if (inputText.equals("xy_debug_log:close")) {
                TLog.setDebugSwitch(false);
                return true;
            } else if (inputText.equals("xy_debug_server:open")) {
                TLog.setServerDebug(true);
                return true;
            } else if (inputText.equals("xy_debug_server:close")) {
                TLog.setServerDebug(false);
                return true;
            } else if (inputText.equals("xy_debug_show:ver")) {
                // The version is only written to logcat under the SDKInfo tag; nothing appears in
                // the UI.
                String sdkVer = DeviceUtils.getVersion();
                Log.e("SDKInfo", sdkVer);
                return true;
            }
        }
        return false;
    }
}
