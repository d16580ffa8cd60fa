/*
 * Builds a confirm dialog from pl_dialog and wires both buttons in the constructor, so each runs
 * its listener, if one is set, and then dismisses. Listeners are read at click time, so they can
 * be set after the dialog is built. The text setters return the dialog for chaining; the listener
 * setters do not.
 */
package com.welrotro.pldialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 确认框：标题、内容，取消和确定两个按钮。Either button closes the dialog after its listener.
 */
public class PLDialog extends Dialog {

    private final TextView tv_title;
    private final TextView tv_content;
    private final TextView btn_ok;
    private final TextView btn_cancel;
    private View.OnClickListener mOnClickOK;
    private View.OnClickListener mOnClickCancel;

    public PLDialog(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(v -> {
            // With no listener set, the button only closes the dialog; with one, the listener runs
            // while the dialog is still showing.
            if (mOnClickOK != null) mOnClickOK.onClick(v);
            dismiss();
        });
        btn_cancel.setOnClickListener(v -> {
            if (mOnClickCancel != null) mOnClickCancel.onClick(v);
            dismiss();
        });
    }

    /**
     * These calls resolve to this class's String setTitle, which also hides an empty title.
     */
    public PLDialog(Context context, String title, String content) {
        this(context);
        setTitle(title);
        setContent(content);
    }

    public PLDialog setTitle(String title) {
        tv_title.setText(title);
        // A null or empty title hides the title view, so no blank row is left.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PLDialog setContent(String content) {
        tv_content.setText(content);
        return this;
    }

    public PLDialog setBtnOkText(String text) {
        btn_ok.setText(text);
        return this;
    }

    public PLDialog setBtnCancelText(String text) {
        btn_cancel.setText(text);
        return this;
    }

    public void setOnClickOK(View.OnClickListener listener) {
        mOnClickOK = listener;
    }

    public void setOnClickCancel(View.OnClickListener listener) {
        mOnClickCancel = listener;
    }
}
