/*
 * Shows one image in a closable transparent-background dialog. setImageUrl hands any Object to
 * Glide's load, so a URL string or resource id both work, and it turns off the fade-in animation.
 */
package com.jk.module.base.module.main.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;

public class IntroImageDialog extends Dialog {

    private final AppCompatImageView image;

    public IntroImageDialog(@NonNull Context context) {
        super(context, R.style.PLAppDialog_TransBg);
        setContentView(R.layout.intro_image_dialog);

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());

        image = findViewById(R.id.image);
    }

    public void setImageUrl(Object url) {
        Glide.with(image.getContext())
                .load(url)
                .dontAnimate()
                .into(image);
    }
}
