/*
 * Comment input dialog for the live room. The user types text, and either the keyboard's send
 * action or the send button hands the trimmed text to OnCallBackListener and closes the dialog.
 * The layout is set in the constructor, the views are wired in onCreate, and show opens the soft
 * keyboard 300 ms after the dialog appears. Blank or whitespace-only input is never delivered.
 */
package com.jk.module.base.module.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.base.R;

import java.util.Timer;
import java.util.TimerTask;

public class LiveCommentInputDialog extends Dialog {

    private final OnCallBackListener mListener;
    private AppCompatEditText editInput;
    private AppCompatImageButton btnSend;

    public LiveCommentInputDialog(Context context, OnCallBackListener listener) {
        super(context, R.style.PLAppDialog_TransBg_PushInOut);
        mListener = listener;
        setContentView(R.layout.live_comment_input_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog a full-width strip of content height pinned to the bottom of the
        // screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        editInput = findViewById(R.id.et_input);
        btnSend = findViewById(R.id.btn_send);
        editInput.setFocusable(true);
        editInput.requestFocus();
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only switches the send icon. The check uses untrimmed text, so spaces alone
                // show the red icon while sending still rejects them.
                if (!TextUtils.isEmpty(s)) {
                    btnSend.setImageResource(R.drawable.live_ic_chat_send_red);
                } else {
                    btnSend.setImageResource(R.drawable.live_ic_chat_send);
                }
            }
        });
        editInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the send action only when text was delivered; otherwise
            // false lets the editor handle the action as usual.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                Editable editable = editInput.getText();
                if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                    mListener.callBack(editable.toString().trim());
                    dismiss();
                    return true;
                }
            }
            return false;
        });
        // Uses the same trim-and-empty rule as the send action, so both paths deliver identical
        // strings.
        btnSend.setOnClickListener(v -> {
            Editable editable = editInput.getText();
            if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                mListener.callBack(editable.toString().trim());
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        //延时300毫秒后弹出软键盘
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread after super.show has already run onCreate, so
        // editInput is assigned by then; cancel stops the timer after its single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                timer.cancel();
            }
        }, 300);
        super.show();
    }


    /**
     * Receives the trimmed, non-empty comment just before the dialog dismisses itself.
     */
    public interface OnCallBackListener {
        void callBack(String content);
    }
}
