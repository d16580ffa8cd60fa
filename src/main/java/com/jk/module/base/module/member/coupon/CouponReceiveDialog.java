/*
 * Shows one or two coupons the user has received and saves them to the per-user ACache when a
 * button is pressed. onCreate picks an animated full-screen layout with a sound for the first
 * receipt, or a plain layout with a close button otherwise. Both layouts route their buttons to
 * startReceiveCoupon, which stamps the coupons, stores them and dismisses the dialog; only the
 * confirm path shows a toast and calls the callback. listCoupon must hold at least one coupon, as
 * index 0 is read unconditionally.
 */
package com.jk.module.base.module.member.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.ICallBack;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.model.BeanCoupon;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

public class CouponReceiveDialog extends Dialog {

    /**
     * May be null; invoked only after the confirm button, never after close.
     */
    private final ICallBack callback;
    private final ArrayList<BeanCoupon> listCoupon;
    private final boolean isFirstReceiveCoupon;

    public CouponReceiveDialog(Context context, ArrayList<BeanCoupon> listCoupon, boolean isFirstReceiveCoupon, ICallBack callback) {
        super(context, R.style.PLAppDialog_TransBg_FadeInOut);
        this.listCoupon = listCoupon;
        this.isFirstReceiveCoupon = isFirstReceiveCoupon;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirstReceiveCoupon)//第一次生成优惠券时，有动画
            style1();
        else
            style2();
    }

    private void style1() {
        setContentView(R.layout.member_coupon_receive_dialog1);
        TextView tv_title = findViewById(R.id.tv_title);
        AppCompatImageView img_coupon_1 = findViewById(R.id.img_coupon_1);
        AppCompatImageView img_coupon_2 = findViewById(R.id.img_coupon_2);
        LinearLayout layout_main = findViewById(R.id.layout_main);

        // Makes the window transparent and drawn behind the status and navigation bars, then
        // stretches it to the full screen so the animation covers everything.
        Window window = getWindow();
        View decofView = window.getDecorView();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decofView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        WindowManager.LayoutParams linearParams = getWindow().getAttributes();
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(linearParams);

        // Only the first two coupons are shown; further entries are ignored here and in
        // startReceiveCoupon.
        GlideUtil.show(img_coupon_1, listCoupon.get(0).getImg_(), R.mipmap.default_img);
        if (listCoupon.size() >= 2) {
            tv_title.setText("哇哦，天上掉下了两张优惠券");
            img_coupon_2.setVisibility(View.VISIBLE);
            GlideUtil.show(img_coupon_2, listCoupon.get(1).getImg_(), R.mipmap.default_img);
        } else {
            tv_title.setText("哇哦，天上掉下优惠券了哟~");
            img_coupon_2.setVisibility(View.GONE);
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // layout_main is made visible when the slide-in starts, so it appears together
                // with the animation.
                layout_main.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout_main.startAnimation(anim);
        // This layout wires no close button; confirming is the only button path here.
        findViewById(R.id.btn_fixed).setOnClickListener(v -> startReceiveCoupon(false));

        // The sound plays only in normal ringer mode, so silent and vibrate modes stay quiet.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
            UtilAudio.play(getContext(), R.raw.wao_more);
    }

    private void style2() {
        setContentView(R.layout.member_coupon_receive_dialog2);
        AppCompatImageView img_coupon_1 = findViewById(R.id.img_coupon_1);
        AppCompatImageView img_coupon_2 = findViewById(R.id.img_coupon_2);
        GlideUtil.show(img_coupon_1, listCoupon.get(0).getImg_(), R.mipmap.default_img);
        if (listCoupon.size() >= 2) {
            img_coupon_2.setVisibility(View.VISIBLE);
            GlideUtil.show(img_coupon_2, listCoupon.get(1).getImg_(), R.mipmap.default_img);
        } else {
            img_coupon_2.setVisibility(View.GONE);
        }
        findViewById(R.id.btn_fixed).setOnClickListener(v -> startReceiveCoupon(false));
        findViewById(R.id.btn_close).setOnClickListener(v -> startReceiveCoupon(true));
    }

    /**
     * Both coupons get the same receive time. With a single coupon the second cache slot is
     * removed, so a coupon saved by an earlier receipt is not left behind. Closing also saves the
     * coupons, but without toast or callback.
     */
    private void startReceiveCoupon(boolean isCLoseClick) {
        long nowTime = System.currentTimeMillis();
        BeanCoupon bean = listCoupon.get(0);
        bean.setReceiveTime(nowTime);
        ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_1, bean);

        if (listCoupon.size() >= 2) {
            bean = listCoupon.get(1);
            bean.setReceiveTime(nowTime);
            ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_2, bean);
        } else {
            ACache.getInstanceUser().remove(ACacheKey.COUPON_BEAN_2);
        }
        if (!isCLoseClick) {
            PLToast.showSucc(getContext(), "领取成功");
            if (callback != null)
                callback.onCallBack();
        }
        dismiss();
    }
}
