/*
 * Dialog introducing a secret question set. Its single button either opens learning in TYPE_SECRET
 * mode or opens the VIP purchase page, depending on UserPreferences.isNiuBi(). The button image is
 * picked once when the dialog is built, but the click re-reads the flag, so the action follows the
 * value current at tap time. Either way the dialog closes after the click.
 */
package com.jk.module.base.module.classify.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.UserPreferences;

public class ClassifySecretIntroDialog extends Dialog {

    public static final String TAG = "ClassifySecretIntroDialog";

    public ClassifySecretIntroDialog(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.classify_secret_intro_dialog);

        final AppCompatImageButton imageButton = findViewById(R.id.btn_pay);
        if (UserPreferences.isNiuBi()) {
            imageButton.setBackgroundResource(R.drawable.btn_classify_secret_learn);
        } else {
            imageButton.setBackgroundResource(R.drawable.btn_classify_secret_vip);
        }

        imageButton.setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {
                LearnActivity.start(EnumLearnType.TYPE_SECRET, null);
            } else {
                OpenVipActivity.start(TAG);
            }
            dismiss();
        });
    }
}
