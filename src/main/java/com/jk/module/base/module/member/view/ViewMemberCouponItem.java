/*
 * Shows one coupon card and counts down its validity. set() binds a BeanCoupon, works out the
 * remaining seconds and starts the Chronometer, whose per-second tick lowers validTimeSec until it
 * reaches zero. Expiry and setEffective(false) both go through setUnUse, which greys the card and
 * stops the timer. setCheck only switches between selected and normal colours. The
 * OnCouponItemListener must be set before set() is called, because expiry can fire during that
 * call.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.model.BeanCoupon;

/**
 * 优惠券布局
 */
public class ViewMemberCouponItem extends ConstraintLayout {
    private AppCompatImageView img_check;
    private Chronometer tv_valid_time;
    private AppCompatImageView line_v;
    private TextView tv_title;
    private TextView tv_money_unit;
    private TextView tv_money;
    /**
     * Set on expiry and cleared only when setValidTimeSec finds time left again; while true,
     * isEffective() returns false.
     */
    private boolean isTimeOutExpired;
    /**
     * Remaining validity in whole seconds, recomputed from the clock and lowered by one on each
     * Chronometer tick.
     */
    private int validTimeSec;
    private BeanCoupon mBeanCoupon;
    private View view_bg;
    private View view_halfoval_top;
    private View view_halfoval_bottom;
    private boolean isEffective = true;
    private OnCouponItemListener mOnCouponItemListener;

    public interface OnCouponItemListener {
        void onClick();
        void expired();
    }

    public void setOnCouponItemListener(OnCouponItemListener onCouponItemListener) {
        this.mOnCouponItemListener = onCouponItemListener;
    }

    public ViewMemberCouponItem(Context context) {
        super(context);
        //noinspection ConstantConditions
        init( null);
    }

    public ViewMemberCouponItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberCouponItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.member_view_coupon_item, this);
        view_bg = findViewById(R.id.view_bg);
        view_halfoval_top = findViewById(R.id.view_halfoval_top);
        view_halfoval_bottom = findViewById(R.id.view_halfoval_bottom);
        line_v = findViewById(R.id.line_v);
        img_check = findViewById(R.id.img_check);
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_unit = findViewById(R.id.tv_money_unit);
        tv_valid_time = findViewById(R.id.tv_valid_time);

        // The Chronometer serves only as a once-per-second tick; its elapsed-time text is
        // overwritten with the remaining time, so the label counts down.
        tv_valid_time.setOnChronometerTickListener(chronometer -> {
            // At zero the coupon expires instead of going negative; setTimeOutExpired stops the
            // Chronometer, so the ticks end.
            if (validTimeSec == 0) {
                setTimeOutExpired();
            } else {
                validTimeSec--;
                chronometer.setText("即将到期 " + UtilTime.convert_sec_hhmmss(validTimeSec));
            }
        });

        // Taps are forwarded with no arguments, so the host must keep track of which coupon this
        // item shows.
        setOnClickListener(v -> mOnCouponItemListener.onClick());
    }

    public void set(BeanCoupon beanCoupon) {
        this.mBeanCoupon = beanCoupon;
        tv_title.setText(beanCoupon.getName_());
        tv_money.setText("-" + Common.double2Money(beanCoupon.getMoney_()));
        setValidTimeSec();
    }

    /**
     * 计算有效期并开始计时
     */
    public void setValidTimeSec() {
        // With no coupon bound, the timer and styling stay untouched.
        if (mBeanCoupon == null) return;
        //计算剩余秒数
        validTimeSec = (int) (mBeanCoupon.getValid_time_() * 60 * 1000 + mBeanCoupon.getReceiveTime() - System.currentTimeMillis()) / 1000;
        if (validTimeSec > 0) {
            tv_valid_time.start();

            // Revives a coupon that had expired but has time left again. The flag is cleared
            // before setEffective(true), so its nested call back into this method ends here
            // instead of looping.
            if (isTimeOutExpired) {
                isTimeOutExpired = false;
                setEffective(true);
            }
        } else {
            // Zero or negative time expires the coupon at once and notifies the listener.
            setTimeOutExpired();
        }
    }

    /**
     * 返回有效期总秒数
     */
    public int getValidTimeSec() {
        return validTimeSec;
    }

    /**
     * 重新计算并返回有效期总秒数
     */
    public int getValidTimeSecAndReCalc() {
        // Only refreshes the count; the timer and styling are not touched.
        if (mBeanCoupon == null) {
            return 0;
        }
        //计算剩余秒数
        validTimeSec = (int) (mBeanCoupon.getValid_time_() * 60 * 1000 + mBeanCoupon.getReceiveTime() - System.currentTimeMillis()) / 1000;
        return validTimeSec;
    }

    /**
     * Ignores isEffective, so callers decide whether an item may be selected; the check icon keeps
     * whatever visibility it had.
     */
    public void setCheck(boolean b) {
        if (b) {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_pre);
            view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_pre_halfoval_bottom);
            view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_pre_halfoval_top);

            tv_money.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_333));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_colorGold);// 线和勾勾颜色
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        } else {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
            view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_bottom);
            view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_top);

            tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);// 线和勾勾颜色
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        }
    }

    /**
     * 调用且false了 一定是不可用的
     *
     * @param isEffective check
     */
    public void setEffective(boolean isEffective) {
        // true shows the check icon and red timer text, then restarts the countdown, which may
        // expire the coupon straight away.
        this.isEffective = isEffective;
        if (isEffective) {
            img_check.setVisibility(View.VISIBLE);
            tv_valid_time.setTextColor(getContext().getResources().getColor(R.color.material_red));

            setValidTimeSec();
        } else {
            setUnUse("不可使用");
        }
    }

    /**
     * 时间到了
     */
    public void setTimeOutExpired() {
        // The flag is set before the callback, so the listener already sees isEffective() as
        // false.
        isTimeOutExpired = true;
        setUnUse("该优惠券已过期");
        mOnCouponItemListener.expired();
    }

    /**
     * Greys the card: normal backgrounds, divider-coloured text and line, the check icon removed
     * from layout, and the reason text in the timer label.
     */
    public void setUnUse(String text) {
        view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
        view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_bottom);
        view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_top);

        tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);
        ImageViewCompat.setImageTintList(line_v, colorStateList);
        img_check.setVisibility(View.GONE);

        tv_valid_time.setText(text);
        tv_valid_time.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        // Stopping the timer ends the ticks, so the countdown cannot overwrite the reason text.
        tv_valid_time.stop();
    }

    public boolean isEffective() {
        return isEffective && !isTimeOutExpired;
    }
}
