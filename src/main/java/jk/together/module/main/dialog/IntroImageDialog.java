/*
 * Shows one image in a dialog with a close button; callers construct it, then call setImageUrl to
 * load a picture into it.
 */
package jk.together.module.main.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import jk.together.R;

public class IntroImageDialog extends Dialog {

    private final AppCompatImageView image;

    public IntroImageDialog(@NonNull Context context) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.intro_image_dialog);

        findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        image = findViewById(R.id.image);
    }

    public void setImageUrl(Object url) {
        // Any object Glide can load is passed straight through; dontAnimate skips the fade-in.
        Glide.with(image.getContext()).load(url).dontAnimate().into(image);
    }
}
