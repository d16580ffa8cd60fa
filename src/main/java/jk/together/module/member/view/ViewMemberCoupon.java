/*
 * Shows two cached coupons as ViewMemberCouponItem rows and keeps at most one of them highlighted
 * as the chosen discount. init inflates the layout and wires each row's click and expiry
 * callbacks, then initData loads both coupons from the per-user cache. setCheck(money) enables or
 * greys out each row against its spending limit. getBeanCoupon hands the chosen coupon to the
 * caller, read from currBeanCoupon, which row clicks and setCheck both write.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.model.BeanCoupon;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.storage.ACacheKey;

public class ViewMemberCoupon extends ConstraintLayout {
    /* ============================================ init ============================================ */
    public interface OnClickCouponListener {
        void onClick(BeanCoupon bean);
    }

    /**
     * Called without a null check whenever a usable row is clicked, so it must be set before the
     * user can tap a row.
     */
    private OnClickCouponListener mOnClickCouponListener;

    public void setOnClickCouponListener(OnClickCouponListener listener) {
        mOnClickCouponListener = listener;
    }

    public ViewMemberCoupon(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberCoupon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberCoupon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private ViewMemberCouponItem mCouponItem1, mCouponItem2;
    private AppCompatTextView btn_jump_kf;
    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_coupon, this);

        mCouponItem1 = findViewById(R.id.layout_coupon_1);
        mCouponItem2 = findViewById(R.id.layout_coupon_2);
        btn_jump_kf = findViewById(R.id.btn_jump_kf);
        // Opens the coupon-receive screen; initData makes this button visible only when both
        // coupons have run out.
        btn_jump_kf.setOnClickListener(view -> CommLayoutActivity.start(EnumLayoutType.COUPON_RECEIVE, "领取优惠券"));

        mCouponItem1.setOnCouponItemListener(new ViewMemberCouponItem.OnCouponItemListener() {
            @Override
            public void onClick() {
                // A click on an unusable row (greyed or expired) does nothing. Otherwise this row
                // becomes the selection, and the other row, if still usable, is unchecked so only
                // one stays highlighted.
                if (mCouponItem1.isEffective()) {
                    mCouponItem1.setCheck(true);
                    currBeanCoupon = bean1;
                    mOnClickCouponListener.onClick(bean1);
                    if (mCouponItem2.isEffective()) {
                        mCouponItem2.setCheck(false);
                    }
                }
            }

            @Override
            public void expired() {
                // When row 1 runs out, row 2 is highlighted instead if a fresh recalculation shows
                // it still has time. That recalculation returns 0 while row 2 has no coupon yet,
                // which happens when row 1 expires inside initData before row 2 is filled.
                if (mCouponItem2.isEffective() && mCouponItem2.getValidTimeSecAndReCalc() > 0) {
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
                    if (mCouponItem1.isEffective()) {
                        mCouponItem1.setCheck(false);
                    }
                }
            }

            @Override
            public void expired() {
                // Same fallback in the other direction: row 1 is highlighted if it still has time
                // left.
                if (mCouponItem1.isEffective() && mCouponItem1.getValidTimeSecAndReCalc() > 0) {
                    mCouponItem1.setCheck(true);
                }
            }
        });

        // Must run after both listeners are attached, because filling a row whose coupon has
        // already expired calls expired() on it straight away.
        initData();
    }

    /* ============================================ func ============================================ */
    BeanCoupon bean1, bean2;

    public void initData() {
        // Each coupon's field is null when its cache entry is missing, and the view then hides
        // itself.
        bean1 = (BeanCoupon) ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_1);
        bean2 = (BeanCoupon) ACache.getInstanceUser().getAsObject(ACacheKey.COUPON_BEAN_2);
        // 没有优惠券的用户隐藏本页面
        if (bean1 == null || bean2 == null) {
            setVisibility(GONE);
            return;
        }

        mCouponItem1.set(bean1);
        mCouponItem2.set(bean2);
        // These are the seconds just computed by set(). The receive button shows only when both
        // are at or below zero (e.g. 0 and -30) and stays hidden if either has time left.
        if (mCouponItem1.getValidTimeSec() <= 0 && mCouponItem2.getValidTimeSec() <= 0) {
            // 已过期
            btn_jump_kf.setVisibility(VISIBLE);
        } else {
            // 未过期
            btn_jump_kf.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    /* ============================================ getter ============================================ */
    private BeanCoupon currBeanCoupon; // 当前选中的优惠券
    public BeanCoupon getBeanCoupon() {
        // Stays null until a row is clicked or setCheck finds row 1 reachable, even when the view
        // is visible.
        if (getVisibility() != VISIBLE) {
            return null;
        }
        if (!mCouponItem1.isEffective() && !mCouponItem2.isEffective()) {
            return null;
        }
        return currBeanCoupon;
    }

    /* ============================================ kf ============================================ */
    // 检查可用的优惠券并选中一张优惠券
    public void setCheck(double curr_money) {
        // bean1 and bean2 are non-null only when the view is visible, so this guard also protects
        // the limit lookups below.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Row 1 takes priority. With limits 50 and 100, a total of 58 checks row 1 and greys row
        // 2, 120 enables both but checks only row 1, and 30 greys both, so getBeanCoupon returns
        // null.
        if (curr_money >= bean1.getLimit_money_()) {
            mCouponItem1.setEffective(true, true);
            currBeanCoupon = bean1;
        } else {
            mCouponItem1.setEffective(false, false);
        }

        // Row 2 is never checked here, even when row 1 is out of reach; it becomes the selection
        // only through a click.
        if (curr_money >= bean2.getLimit_money_()) {
            mCouponItem2.setEffective(true, false);
        } else {
            mCouponItem2.setEffective(false, false);
        }
    }
}
