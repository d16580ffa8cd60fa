/*
 * Builds a tips dialog from its layout and lets callers fill in the title, content and button text
 * through setters; setTitle and setContent return the dialog for chaining. The OK button runs the
 * optional listener first and then dismisses, so the listener cannot keep the dialog open. The
 * corner close button only dismisses.
 */
package com.welrotro.pldialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 提示框：可选标题、内容和一个按钮。The button closes the dialog after its listener; the close
 * mark in the corner shows only after setShowBtnClose.
 */
public class PLDialogTips extends Dialog {

    private final TextView tv_title;
    private final TextView tv_content;
    private final TextView btn_ok;
    private final TextView btn_close;
    /**
     * Read at click time, so a listener set after construction, or null to clear it, still takes
     * effect.
     */
    private View.OnClickListener mOnClickOK;

    public PLDialogTips(Context context) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog_tips);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        btn_ok = findViewById(R.id.btn_ok);
        btn_close = findViewById(R.id.btn_close);
        btn_ok.setOnClickListener(v -> {
            if (mOnClickOK != null) mOnClickOK.onClick(v);
            dismiss();
        });
        btn_close.setOnClickListener(v -> dismiss());
    }

    public PLDialogTips(Context context, String content) {
        this(context);
        setContent(content);
    }

    public PLDialogTips setTitle(String title) {
        tv_title.setText(title);
        // Empty or null text hides the view with GONE so no blank line is left, and setContent
        // follows the same rule.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public PLDialogTips setContent(CharSequence content) {
        tv_content.setText(content);
        tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TextView getTitleView() {
        return tv_title;
    }

    public TextView getContentView() {
        return tv_content;
    }

    public void setBtnOkText(String text) {
        btn_ok.setText(text);
    }

    public void setOnClickOK(View.OnClickListener listener) {
        mOnClickOK = listener;
    }

    public void setShowBtnClose() {
        btn_close.setVisibility(View.VISIBLE);
    }
}
