/*
 * One coupon row: shows the coupon's name, amount and a countdown, and switches between a checked,
 * an unchecked and an unusable look. set() stores the coupon and derives the remaining seconds.
 * The Chronometer tick counts these down once per second until the row expires and calls expired()
 * on its listener. setEffective and setTimeOutExpired set the two flags behind isEffective(),
 * which the parent checks before letting a click select the row.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.model.BeanCoupon;

import jk.together.R;

public class ViewMemberCouponItem extends ConstraintLayout {
    /* ============================================ init ============================================ */
    public interface OnCouponItemListener {
        void onClick();
        void expired(); // 有效期到达
    }

    private OnCouponItemListener mOnCouponItemListener;

    public void setOnCouponItemListener(OnCouponItemListener listener) {
        mOnCouponItemListener = listener;
    }

    public ViewMemberCouponItem(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberCouponItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberCouponItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Cleared by setEffective(false, ...). The row counts as usable only while this is true and
     * isTimeOutExpired is false.
     */
    private boolean isEffective = true; // 是否可用
    private View view_bg, view_halfoval_top, view_halfoval_bottom;
    private AppCompatImageView line_v, img_check;
    private TextView tv_title, tv_money, tv_money_unit;
    private Chronometer tv_valid_time;

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_coupon_item, this);

        view_bg = findViewById(R.id.view_bg);
        view_halfoval_top = findViewById(R.id.view_halfoval_top);
        view_halfoval_bottom = findViewById(R.id.view_halfoval_bottom);
        line_v = findViewById(R.id.line_v);
        img_check = findViewById(R.id.img_check);
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_unit = findViewById(R.id.tv_money_unit);
        tv_valid_time = findViewById(R.id.tv_valid_time);

        // 有效期计时器
        tv_valid_time.setOnChronometerTickListener(chronometer -> {
            // At zero the row expires, which also stops the chronometer. Otherwise one second is
            // taken off and shown, e.g. 3661 becomes 3660, formatted by
            // UtilTime.convert_sec_hhmmss.
            if (validTimeSec == 0) {
                setTimeOutExpired();
            } else {
                validTimeSec --;
                chronometer.setText("即将到期 " + UtilTime.convert_sec_hhmmss(validTimeSec));
            }
        });
        // Every tap is passed on, even on an unusable row; the parent decides whether it counts.
        setOnClickListener(view -> mOnCouponItemListener.onClick());
    }

    /* ============================================ func ============================================ */
    private BeanCoupon mBeanCoupon;

    public void set(BeanCoupon coupon) {
        mBeanCoupon = coupon;
        tv_title.setText(coupon.getName_());
        tv_money.setText(Common.double2Money(coupon.getMoney_()));
        // Starts the countdown, or calls expired() at once if the coupon has already run out.
        setValidTimeSec();
    }

    private boolean isTimeOutExpired; // 已过期
    private int validTimeSec; // 有效期时间 单位：秒
    // 设置有效期并计时
    public void setValidTimeSec() {
        if (mBeanCoupon == null) {
            return;
        }
        // Remaining seconds are valid_time_ in minutes turned into ms, plus the receive time,
        // minus now, divided by 1000. Example: 30 minutes, received 10 minutes ago, gives
        // 1,800,000 - 600,000 = 1,200,000 ms, which is 1200 s.
        validTimeSec = (int) (mBeanCoupon.getValid_time_() * 60 * 1000 + mBeanCoupon.getReceiveTime() - System.currentTimeMillis()) / 1000;
        if (validTimeSec <= 0) {
            setTimeOutExpired();
        } else {
            tv_valid_time.start();
            // A row that was expired but now has time again is restored as usable but unchecked.
            // The flag is cleared first, so the nested setValidTimeSec call from setEffective does
            // not repeat this step.
            if (isTimeOutExpired) {
                isTimeOutExpired = false;
                setEffective(true, false);
            }
        }
    }

    // 获取有效期时间 单位：秒
    public int getValidTimeSec() {
        return validTimeSec;
    }

    // 重新计算有效期时间 单位：秒
    public int getValidTimeSecAndReCalc() {
        // Unlike getValidTimeSec, this refreshes the stored value from the clock. It returns 0
        // when no coupon has been set yet.
        if (mBeanCoupon == null) {
            return 0;
        }
        validTimeSec = (int) (mBeanCoupon.getValid_time_() * 60 * 1000 + mBeanCoupon.getReceiveTime() - System.currentTimeMillis()) / 1000;
        return validTimeSec;
    }

    // 设置是否选中
    public void setCheck(boolean isCheck) {
        // Only changes colours. The usable flags, the check icon's visibility and the countdown
        // are left as they are.
        if (isCheck) {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_pre);
            view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_pre_halfoval_bottom);
            view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_pre_halfoval_top);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.material_red));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_333));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_colorGold);
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        } else {
            view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
            view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_bottom);
            view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_top);
            tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_text_666));
            ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);
            ImageViewCompat.setImageTintList(line_v, colorStateList);
            ImageViewCompat.setImageTintList(img_check, colorStateList);
        }
    }

    // 设置有效性
    public void setEffective(boolean isEffective, boolean isCheck) {
        this.isEffective = isEffective;
        if (isEffective) {
            // Calling setValidTimeSec restarts the countdown that setUnUse stopped. If the time is
            // already up, the expired look immediately replaces this styling.
            setCheck(isCheck);
            img_check.setVisibility(VISIBLE);
            tv_valid_time.setTextColor(getContext().getResources().getColor(R.color.material_red));
            setValidTimeSec();
        } else {
            // isTimeOutExpired is left unchanged, so a row greyed for a too-low total differs from
            // an expired one only by its text.
            setUnUse("不可使用");
        }
    }

    // 设置过期
    public void setTimeOutExpired() {
        // The row stays unusable from here until setValidTimeSec finds time left again.
        isTimeOutExpired = true;
        setUnUse("该优惠券已过期");
        // Reached from the tick, from set() and from setEffective(true, ...), so the listener must
        // be attached before any coupon is set.
        mOnCouponItemListener.expired();
    }

    // 设置不可用
    public void setUnUse(String expiredStr) {
        // Shared greyed-out look for expired and unusable rows. It hides the check mark, shows the
        // reason in the countdown text and stops the chronometer so later ticks cannot overwrite
        // that text.
        view_bg.setBackgroundResource(R.drawable.bg_coupon_nor);
        view_halfoval_top.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_bottom);
        view_halfoval_bottom.setBackgroundResource(R.drawable.bg_coupon_nor_halfoval_top);
        tv_money.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        tv_money_unit.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        tv_title.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        ColorStateList colorStateList = AppCompatResources.getColorStateList(getContext(), R.color.yq_divider);
        ImageViewCompat.setImageTintList(line_v, colorStateList);
        img_check.setVisibility(GONE);
        tv_valid_time.setText(expiredStr);
        tv_valid_time.setTextColor(getContext().getResources().getColor(R.color.yq_divider));
        tv_valid_time.stop();
    }

    /* ============================================ getter ============================================ */
    // 是否可用且未过期
    public boolean isEffective() {
        return isEffective && !isTimeOutExpired;
    }
}
