package com.jk.module.library.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.jk.module.library.R;

/**
 * 居中显示Toast小图片，比如发送成功 √，或 ×
 */
public class UtilToastImage extends Dialog {
    private final Handler mHandler = new Handler();
    private final Runnable mDismiss = this::dismiss;

    public UtilToastImage(Context context, int resId) {
        super(context, R.style.PLAppDialog_TransBg);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.view_toast_image);
        ImageView mToastImage = findViewById(R.id.toast_img);
        mToastImage.setImageResource(resId);
        // The Handler binds to the constructing thread's looper. The dialog dismisses itself 1500
        // ms after construction, whether or not show() was called, unless its window detaches first.
        mHandler.postDelayed(mDismiss, 1500);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mDismiss);
    }
}
