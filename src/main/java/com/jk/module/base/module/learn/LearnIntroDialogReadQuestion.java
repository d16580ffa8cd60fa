/*
 * A dialog with a transparent background that shows the read-question intro layout and closes when
 * its close button is tapped.
 */
package com.jk.module.base.module.learn;

import android.app.Dialog;
import android.content.Context;

import com.jk.module.base.R;

public class LearnIntroDialogReadQuestion extends Dialog {

    public LearnIntroDialogReadQuestion(Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.learn_dialog_read_question_intro);

        findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
    }
}
