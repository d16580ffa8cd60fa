/*
 * Coupon picker for up to two coupons loaded from the per-user ACache. At most one item is checked
 * at a time, and the chosen BeanCoupon is reported through OnClickCouponListener and can be read
 * back with getBeanCoupon. initData decides what is visible: the whole view is hidden without a
 * first coupon, and a link to the coupon-receive screen replaces the items when every loaded
 * coupon has no time left. setCheck(price) marks each coupon usable when the price reaches its
 * limit and selects one, preferring the second coupon. When one item reports that it expired, the
 * check moves to the other item if that item is still usable and has time left.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.model.BeanCoupon;

/**
 * 优惠券选择
 */
public class ViewMemberCoupon extends ConstraintLayout {

    private final ViewMemberCouponItem mCouponItem1;
    private final ViewMemberCouponItem mCouponItem2;
    private final AppCompatTextView btn_jump_kf;
    private OnClickCouponListener mOnClickCouponListener;
    /**
     * Last selected coupon, set by item clicks and by setCheck; null until a selection happens.
     */
    private BeanCoupon currBeanCoupon;

    public interface OnClickCouponListener {
        void onClick(BeanCoupon beanCoupon);
    }

    public void setOnClickCouponListener(OnClickCouponListener listener) {
        this.mOnClickCouponListener = listener;
    }

    public ViewMemberCoupon(@NonNull Context context) {
        this(context, null);
    }

    public ViewMemberCoupon(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberCoupon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.member_view_coupon, this);
        mCouponItem1 = findViewById(R.id.layout_coupon_1);
        mCouponItem2 = findViewById(R.id.layout_coupon_2);
        btn_jump_kf = findViewById(R.id.btn_jump_kf);
        // Opens the shared layout activity on the coupon-receive layout with the given title.
        btn_jump_kf.setOnClickListener(v -> {
            CommLayoutActivityBase.start(EnumLayoutType.COUPON_RECEIVE, "领取优惠券");
        });

        mCouponItem1.setOnCouponItemListener(new ViewMemberCouponItem.OnCouponItemListener() {
            @Override
            public void onClick() {
                // Clicking an item that is not effective does nothing; the other item is unchecked
                // only when it is effective.
                if (mCouponItem1.isEffective()) {
                    mCouponItem1.setCheck(true);
                    currBeanCoupon = bean1;
                    // The coupon listener must be set before a user can click an effective item.
                    mOnClickCouponListener.onClick(bean1);
                    if (mCouponItem2.isEffective())
                        mCouponItem2.setCheck(false);
                }
            }

            @Override
            public void expired() {
                // When coupon 1 runs out, coupon 2 gets the check if it exists, is effective and
                // still has time after its remaining seconds are recalculated.
                if (bean2 != null && mCouponItem2.isEffective()
                        && mCouponItem2.getValidTimeSecAndReCalc() > 0) {
                    mCouponItem2.setCheck(true);
                }
            }
        });
        mCouponItem2.setOnCouponItemListener(new ViewMemberCouponItem.OnCouponItemListener() {
            @Override
            public void onClick() {
                if (mCouponItem2.isEffective()) {
                    mCouponItem2.setCheck(true);
                    currBeanCoupon = bean2;
                    mOnClickCouponListener.onClick(bean2);
                    if (mCouponItem1.isEffective())
                        mCouponItem1.setCheck(false);
                }
            }

            @Override
            public void expired() {
                // Mirror of the case above: when coupon 2 expires, the check moves to coupon 1
                // under the same conditions.
                if (mCouponItem1.isEffective()
                        && mCouponItem1.getValidTimeSecAndReCalc() > 0) {
                    mCouponItem1.setCheck(true);
                }
            }
        });
    }

    /**
     * Filled by initData from the cache; bean1 being null means nothing is loaded yet or no first
     * coupon is cached.
     */
    BeanCoupon bean1;
    BeanCoupon bean2;

    public void initData() {
        // The cached objects are cast to BeanCoupon, so the COUPON_BEAN keys must hold that type.
        bean1 = (BeanCoupon) ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_1);
        bean2 = (BeanCoupon) ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_2);
        // Without a first coupon the whole view is hidden and bean2 is not shown even if it is
        // cached.
        if (bean1 == null) {
            setVisibility(GONE);
            return;
        }
        mCouponItem1.set(bean1);
        if (bean2 != null) {
            mCouponItem2.set(bean2);
            // The link replaces the items only when both have no time left; e.g. 0 seconds on item
            // 1 and 3600 on item 2 keeps both items visible.
            if (mCouponItem1.getValidTimeSec() <= 0 && mCouponItem2.getValidTimeSec() <= 0) {
                btn_jump_kf.setVisibility(VISIBLE);
                mCouponItem1.setVisibility(GONE);
                mCouponItem2.setVisibility(GONE);
            } else {
                btn_jump_kf.setVisibility(GONE);
                mCouponItem1.setVisibility(VISIBLE);
                mCouponItem2.setVisibility(VISIBLE);
            }
        } else {
            if (mCouponItem1.getValidTimeSec() <= 0) {
                btn_jump_kf.setVisibility(VISIBLE);
                mCouponItem1.setVisibility(GONE);
            } else {
                btn_jump_kf.setVisibility(GONE);
                mCouponItem1.setVisibility(VISIBLE);
            }
            // With only one cached coupon, the second item is always hidden.
            mCouponItem2.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    public BeanCoupon getBeanCoupon() {
        // Returns null when the view is hidden or when no loaded coupon is effective; otherwise it
        // returns the last selection, which may still be null.
        if (getVisibility() != View.VISIBLE) return null;
        if (bean2 != null) {
            if (!mCouponItem1.isEffective() && !mCouponItem2.isEffective())
                return null;
        } else {
            if (!mCouponItem1.isEffective())
                return null;
        }
        return currBeanCoupon;
    }

    public void setCheck(double price) {
        // Loads lazily on first use; if no coupon is cached, bean1 stays null and the cache is
        // read again on every call.
        if (bean1 == null)
            initData();
        // initData hides the view when bean1 is null, so this return also keeps the code below
        // from reading limits on a null bean1.
        if (getVisibility() != View.VISIBLE) return;
        mCouponItem1.setEffective(price >= bean1.getLimit_money_());
        if (bean2 != null) {
            mCouponItem2.setEffective(price >= bean2.getLimit_money_());
            // The second coupon wins when its limit is met; e.g. limits 50 and 100: price 120
            // checks bean2, 80 checks bean1, and 30 makes both ineffective and leaves
            // currBeanCoupon unchanged.
            if (price >= bean2.getLimit_money_()) {
                currBeanCoupon = bean2;
                mCouponItem2.setCheck(true);
                if (mCouponItem1.isEffective())
                    mCouponItem1.setCheck(false);
            } else if (price >= bean1.getLimit_money_()) {
                currBeanCoupon = bean1;
                mCouponItem1.setCheck(true);
                if (mCouponItem2.isEffective())
                    mCouponItem2.setCheck(false);
            }
        } else if (price >= bean1.getLimit_money_()) {
            currBeanCoupon = bean1;
            mCouponItem1.setCheck(true);
        }
    }
}
