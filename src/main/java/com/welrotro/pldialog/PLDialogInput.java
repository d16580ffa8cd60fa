/*
 * Shows a title, an optional subtitle and an edit field, and on OK passes the text to an
 * OnCallback before closing. The OK handler first checks the must-input flag; on blank text it
 * shows an alert toast and leaves the dialog open. Cancel dismisses without calling the callback.
 * Getters expose the inner views for styling, and the soft keyboard is requested when the window
 * opens.
 */
package com.welrotro.pldialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框：标题、副标题和一个输入框。On OK the callback gets {text as typed, text trimmed}, then
 * the dialog closes; with setMustInput(true) blank text keeps it open.
 */
public class PLDialogInput extends Dialog {

    public interface OnCallback {
        /**
         * In the calls shown here, values holds two Strings: the raw text, then its trimmed form.
         */
        void onCallback(Object... values);
    }

    private final View layout_bg;
    private final TextView tv_title;
    private final TextView tv_title_sub;
    private final EditText edit_content;
    private final TextView btn_cancel;
    private boolean isMustInput;
    private OnCallback mCallback;

    public PLDialogInput(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog_input);
        layout_bg = findViewById(R.id.layout_bg);
        tv_title = findViewById(R.id.tv_title);
        tv_title_sub = findViewById(R.id.tv_title_sub);
        edit_content = findViewById(R.id.edit_content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            String text = edit_content.getText().toString();
            // Whitespace-only text counts as blank: "  " is refused, while " a " passes as {" a ",
            // "a"}.
            if (isMustInput && text.trim().isEmpty()) {
                PLToast.showAlert(getContext(), "请输入内容");
                return;
            }
            // The callback runs before dismiss, so a dismiss listener sees the input already taken.
            if (mCallback != null) mCallback.onCallback(text, text.trim());
            dismiss();
        });
        // Asks for the soft keyboard when the window gains focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public PLDialogInput setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public PLDialogInput setTitleSub(String titleSub) {
        tv_title_sub.setText(titleSub);
        tv_title_sub.setVisibility(TextUtils.isEmpty(titleSub) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PLDialogInput setMustInput(boolean mustInput) {
        isMustInput = mustInput;
        return this;
    }

    public PLDialogInput setOriginContent(String content) {
        edit_content.setText(content);
        // Puts the cursor after the preset text; a null content skips this because it has no
        // length.
        if (content != null) edit_content.setSelection(content.length());
        return this;
    }

    public PLDialogInput setCallback(OnCallback callback) {
        mCallback = callback;
        return this;
    }

    public View getBg() {
        return layout_bg;
    }

    public TextView getTextViewTitle() {
        return tv_title;
    }

    public TextView getTextViewTitleSub() {
        return tv_title_sub;
    }

    public EditText getEditText() {
        return edit_content;
    }

    public TextView getBtnCancel() {
        return btn_cancel;
    }
}
