/*
 * Shows a title and a message in a dialog with a single close button; both setters return the
 * dialog, so calls can be chained before show().
 */
package com.jk.module.base.module.login.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;

/**
 * 通知对话框
 */
public class DialogSucc extends Dialog {
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_content;

    public DialogSucc(Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        init();
    }

    public DialogSucc(Context context, String title, String content) {
        super(context, R.style.PLAppDialog_TransBg);
        init();
        setTitle(title);
        setContent(content);
    }

    /**
     * Both constructors call this first, because setTitle and setContent use the views it looks
     * up.
     */
    private void init() {
        setContentView(R.layout.dialog_succ);
        tv_title = findViewById(R.id.succ_title);
        tv_content = findViewById(R.id.succ_content);

        findViewById(R.id.btn_close).setOnClickListener(view -> DialogSucc.this.dismiss());
    }

    /**
     * Returns the same instance, so a call like new
     * DialogSucc(ctx).setTitle(a).setContent(b).show() works.
     */
    public DialogSucc setTitle(String title) {
        this.tv_title.setText(title);
        return DialogSucc.this;
    }

    public DialogSucc setContent(String content) {
        this.tv_content.setText(content);
        return DialogSucc.this;
    }
}
