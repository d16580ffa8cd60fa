/*
 * A transparent-style dialog shows the read-question intro layout, and its close button dismisses
 * it.
 */
package jk.together.module.learn;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import jk.together.R;

/**
 * 朗读题目的引导弹窗
 */
public class LearnIntroDialogReadQuestion extends Dialog {

    public LearnIntroDialogReadQuestion(@NonNull Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.learn_dialog_read_question_intro);

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

    }
}
