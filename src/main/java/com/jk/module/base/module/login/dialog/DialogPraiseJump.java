/*
 * Shows a dialog with three buttons. Close only dismisses; praise calls the caller's listener with
 * this dialog and the value 0; feedback opens the feedback input screen, passing the button's own
 * label. Praise and feedback then dismiss the dialog.
 */
package com.jk.module.base.module.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;

public class DialogPraiseJump extends Dialog {

    public DialogPraiseJump(Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.dialog_praise_jump);

        findViewById(R.id.btn_close).setOnClickListener(view -> this.dismiss());
        findViewById(R.id.btn_praise).setOnClickListener(view -> {
            // The listener is called without a null check, so callers must pass one.
            listener.onClick(this, 0);
            this.dismiss();
        });
        findViewById(R.id.btn_feedback).setOnClickListener(view -> {
            CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, ((AppCompatButton) view).getText().toString());
            this.dismiss();
        });
    }

}
