/*
 * Shows a three-button dialog on a transparent-background style: close only dismisses, praise
 * hands control to the caller's listener, and feedback opens the feedback input screen with the
 * button's own label as the second argument. Every button ends by dismissing the dialog.
 */
package jk.together.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;

public class DialogPraiseJump extends Dialog {

    public DialogPraiseJump(@NonNull Context context, DialogInterface.OnClickListener listener) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.dialog_praise_jump);

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_praise).setOnClickListener(v -> {
            // The listener runs before dismiss, receiving this dialog and which value 0.
            listener.onClick(DialogPraiseJump.this, 0);
            dismiss();
        });
        findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            CommLayoutActivity.start(EnumLayoutType.FEEDBACK_INPUT, ((AppCompatButton) v).getText().toString());
            dismiss();
        });
    }
}
