/*
 * Drop-down menu for the live room with three buttons. Setting is reported to the caller as item
 * 1, while share and feedback are handled here by the share helper and by opening the live
 * feedback input screen. Every button dismisses the popup after acting.
 */
package com.jk.module.base.module.live.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;

public class LivePopupMore extends PopupWindow {


    private OnMoreListener mListener;

    public LivePopupMore(Context context, OnMoreListener listener) {
        View mainView = View.inflate(context, R.layout.live_popup_more, null);
        this.setContentView(mainView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.PLAnimationFadeInOut);


        mainView.findViewById(R.id.btn_setting).setOnClickListener(v -> {
            // Setting is the only entry reported through OnMoreListener, always with pos 1.
            listener.onItem(1);
            this.dismiss();
        });

        mainView.findViewById(R.id.btn_share).setOnClickListener(v -> {
            ViewHomeShare.shareWeixinFriend(v.getContext());
            this.dismiss();
        });

        mainView.findViewById(R.id.btn_feedback).setOnClickListener(v -> {
            // The button's visible label goes to the feedback screen as the second argument,
            // alongside FEEDBACK_INPUT_LIVE.
            CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT_LIVE, ((AppCompatButton) v).getText().toString());
            this.dismiss();
        });
    }


    public interface OnMoreListener {
        void onItem(int pos);
    }
}
