package com.welrotro.pldialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片预览：the picture of a url or file path over the whole screen; a tap closes it.
 */
public class PLDialogPhotoPreview extends Dialog {

    public PLDialogPhotoPreview(Context context, String url) {
        super(context, R.style.PLDialogStyle);
        setContentView(R.layout.pl_dialog_photo_preview);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView img_photo = findViewById(R.id.img_photo);
        img_photo.setOnClickListener(v -> dismiss());
        Glide.with(context).load(url).into(img_photo);
    }
}
