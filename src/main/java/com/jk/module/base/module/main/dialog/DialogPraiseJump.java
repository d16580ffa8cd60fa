/*
 * Shows a transparent-background dialog with three choices: close, praise or feedback. Praise
 * reports back through the caller's listener with which set to 0. Feedback opens the feedback
 * input screen, passing along the button's label. Each choice dismisses the dialog.
 */
package com.jk.module.base.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivity;
import com.jk.module.base.module.main.EnumLayoutType;

public class DialogPraiseJump extends Dialog {

    public DialogPraiseJump(@NonNull Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.dialog_praise_jump);

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.btn_praise).setOnClickListener(v -> {
            // The listener is called without a null check, so callers must supply one; it runs
            // before dismissal.
            listener.onClick(this, 0);
            dismiss();
        });
        findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            AppCompatButton button = (AppCompatButton) v;
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT, button.getText().toString());
            dismiss();
        });
    }
}
