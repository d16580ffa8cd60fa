/*
 * Shows one image in a dialog with a close button; the image is loaded through Glide from whatever
 * source setImageUrl receives.
 */
package com.jk.module.base.module.login.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;

public class IntroImageDialog extends Dialog {
    private final AppCompatImageView image;

    public IntroImageDialog(Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.intro_image_dialog);
        findViewById(R.id.btn_close).setOnClickListener(view -> {
            dismiss();
        });
        image = findViewById(R.id.image);
    }

    /**
     * The source goes straight to Glide's load, so any model Glide accepts can be passed, such as
     * a URL string or a resource id; dontAnimate skips the fade-in.
     */
    public void setImageUrl(Object res) {
        Glide.with(image.getContext()).load(res).dontAnimate().into(image);
    }
}
