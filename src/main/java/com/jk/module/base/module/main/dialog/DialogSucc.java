/*
 * Displays a success message with a title, body text and a close button in a
 * transparent-background dialog. Both constructors run init() first, because setTitle and
 * setContent write into views that init() looks up. The setters return the dialog, so calls can be
 * chained before show().
 */
package com.jk.module.base.module.main.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;

public class DialogSucc extends Dialog {
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_content;

    public DialogSucc(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        init();
    }

    public DialogSucc(Context context, String title, String content) {
        super(context, R.style.PLAppDialog_TransBg);
        init();

        setTitle(title);
        setContent(content);
    }

    private void init(){
        setContentView(R.layout.dialog_succ);
        tv_title = findViewById(R.id.succ_title);
        tv_content = findViewById(R.id.succ_content);
        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Because this overload takes a String, a String argument fills the layout's title view
     * instead of the window title set by Dialog.setTitle(CharSequence).
     */
    public DialogSucc setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    public DialogSucc setContent(String content) {
        tv_content.setText(content);
        return this;
    }
}
