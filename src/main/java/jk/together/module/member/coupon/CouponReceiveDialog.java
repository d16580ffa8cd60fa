/*
 * Shows a full-screen dialog with a transparent background that presents two coupons from the list
 * it is given and lets the user claim both at once. onCreate sets up the window, loads the two
 * coupon images and plays a drop-in animation on the main panel. When the ringer is in normal mode
 * it also plays a sound. Tapping the button stamps both coupons with one receive time, saves them
 * in the per-user cache and dismisses the dialog.
 */
package jk.together.module.member.coupon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.model.BeanCoupon;

import java.util.ArrayList;

import jk.together.R;
import jk.together.storage.ACacheKey;

public class CouponReceiveDialog extends Dialog {
    /**
     * The list must hold at least two coupons, because indices 0 and 1 are read both when the
     * images load and when the claim button is tapped.
     */
    private final ArrayList<BeanCoupon> listCoupon;

    public CouponReceiveDialog(@NonNull Context context, ArrayList<BeanCoupon> list) {
        super(context, R.style.AppDialog_TransBg_FadeInOut);
        this.listCoupon = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.member_coupon_receive_dialog);
        AppCompatImageView img_coupon_1 = findViewById(R.id.img_coupon_1);
        AppCompatImageView img_coupon_2 = findViewById(R.id.img_coupon_2);
        LinearLayout layout_main = findViewById(R.id.layout_main);

        Window window = getWindow();
        View decorView = window.getDecorView();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//关键就是设置了透明色，底层颜色就会显示出来了
        // Lets the content lay out beneath the status and navigation bars, and the transparent bar
        // colours below let the dialog cover the whole screen edge to edge.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Setting both dimensions to match parent keeps the dialog window from wrapping its
        // content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);

        GlideUtil.show(img_coupon_1, listCoupon.get(0).getImg_(), R.mipmap.default_img);
        GlideUtil.show(img_coupon_2, listCoupon.get(1).getImg_(), R.mipmap.default_img);

        Animation pushIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
        // layout_main is made visible only when the animation starts, so the panel appears
        // together with its entrance motion.
        pushIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layout_main.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout_main.startAnimation(pushIn);

        findViewById(R.id.btn_fixed).setOnClickListener(v -> {
            // One timestamp is taken and applied to both coupons so they carry the same receive
            // time.
            long time = System.currentTimeMillis();
            BeanCoupon couponBean1 = listCoupon.get(0);
            BeanCoupon couponBean2 = listCoupon.get(1);
            couponBean1.setReceiveTime(time);
            couponBean2.setReceiveTime(time);
            // The two coupons are stored under two separate keys in the per-user cache, and the
            // fragment's claim path writes the same keys.
            ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_1, couponBean1);
            ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_2, couponBean2);
            UtilToast.showSucc("领取成功");
            dismiss();
        });

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The sound plays only in normal ringer mode, so silent and vibrate settings keep the
        // dialog quiet.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            UtilAudio.play(getContext(), R.raw.wao_more);
        }
    }
}
