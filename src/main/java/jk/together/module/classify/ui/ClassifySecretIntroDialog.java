/*
 * Dialog with a single button that either starts LearnActivity in TYPE_ERROR_PRONE mode or opens
 * OpenVipActivity, depending on UserPreferences.isNiuBi().
 */
package jk.together.module.classify.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatImageButton;

import jk.together.R;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.UserPreferences;

public class ClassifySecretIntroDialog extends Dialog {
    private final String TAG = "ClassifySecretIntroDialog";
    public ClassifySecretIntroDialog(Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.classify_secret_intro_dialog);
        AppCompatImageButton btn_pay = findViewById(R.id.btn_pay);
        // The button image is picked once, when the dialog is constructed.
        if (UserPreferences.isNiuBi()) {
            btn_pay.setBackgroundResource(R.drawable.btn_classify_secret_learn);
        } else {
            btn_pay.setBackgroundResource(R.drawable.btn_classify_secret_vip);
        }
        btn_pay.setOnClickListener(v -> {
            // The flag is read again on click, so the action follows its value at that moment even
            // if it changed after construction. The dialog is dismissed in both branches.
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_ERROR_PRONE, null);
            } else {
                OpenVipActivity.start(TAG);
            }
            dismiss();
        });
    }
}
