/*
 * Lets the user pick between two VIP plans. initData picks the commodities with id 3 and id 1 (or
 * built-in defaults), binds them to the two item views and selects the first. Taps on either item
 * go through switchMoneyShowType, which gives the chosen item the gold border and tells
 * OnClickMoneyListener. currBeanCommodity holds the choice for checkout. A listener set before
 * initData also receives the initial selection.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewPayUserRoll;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.EnumFlavor;
import com.jk.module.library.ui.web.WebActivity;

import java.util.List;

/**
 * 用户中心VIP认购布局
 */
public class ViewMemberMoney2 extends ConstraintLayout {
    private final ViewMemberMoney2Item layout_money_1;
    private final ViewMemberMoney2Item layout_money_2;
    private final ViewPayUserRoll mViewPayUserRoll;
    private BeanCommodity currBeanCommodity;
    /**
     * Plan shown in layout_money_1 (id 3); bean2 holds the plan shown in layout_money_2 (id 1).
     */
    BeanCommodity bean1;
    BeanCommodity bean2;
    private final AppCompatTextView tv_tag;

    public interface OnClickMoneyListener {
        void onClick(BeanCommodity beanCommodity);
    }

    private OnClickMoneyListener mOnClickMoneyListener;

    public void setOnClickMoneyListener(OnClickMoneyListener mOnClickMoneyListener) {
        this.mOnClickMoneyListener = mOnClickMoneyListener;
    }

    public ViewMemberMoney2(Context context) {
        this(context, null);
    }

    public ViewMemberMoney2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberMoney2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        long start = System.currentTimeMillis();
        inflate(context, R.layout.member_view_money2, this);
        // Logs how long inflation took, in milliseconds.
        NLog.w("ViewMemberMoney2", ">>time = " + (System.currentTimeMillis() - start));
        layout_money_1 = findViewById(R.id.layout_money_1);
        layout_money_2 = findViewById(R.id.layout_money_2);
        mViewPayUserRoll = findViewById(R.id.mViewPayUserRoll);
        tv_tag = findViewById(R.id.tv_tag);

        findViewById(R.id.btn_help_vip_compared).setOnClickListener(v -> {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/index2.html");
        });

        layout_money_1.setOnClickListener(v -> {
            switchMoneyShowType(bean1);
        });
        layout_money_2.setOnClickListener(v -> {
            switchMoneyShowType(bean2);
        });

        // Start with the first item highlighted, so the view looks selected even before any data
        // arrives.
        layout_money_1.setBackgroundResource(R.drawable.yq_btn_r6_stroke_gold_b);
        layout_money_2.setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey_b);
    }

    public void initData(List<BeanCommodity> beans) {
        // If several beans share an id, the last one wins; beans with other ids are ignored.
        if (beans != null && beans.size() > 0) {
            for (BeanCommodity bean: beans) {
                if (bean.getId_() == 3) {
                    bean1 = bean;
                }
                if (bean.getId_() == 1) {
                    bean2 = bean;
                }
            }
        }
        // If either id is missing, both plans are replaced by defaults. Values kept from an
        // earlier initData call count as present.
        if (bean1 == null || bean2 == null) {//用默认的
            bean1 = new BeanCommodity(3, 68, "永久版",
                    "永久使用<br/>科一科四技巧<br/>科一科四包过<br/>精简速成题库<br/>技巧小视频<br/>真实考场模拟", 198);
            bean2 = new BeanCommodity(1, 38, "一个月",
                    "使用30天<br/>科一科四技巧", 68);
        }
        //华为渠道
        if (EnumFlavor.isHuawei()) {
            // The text changes only where the content holds that exact phrase.
            bean1.setContent_(bean1.getContent_().replace("不过包退", "不过补偿"));
            tv_tag.setText("推荐");
        } else {
            tv_tag.setText("包过");
        }

        layout_money_1.set(bean1);
        layout_money_2.set(bean2);

        // Selecting bean1 here also sends it to any listener that is already set.
        currBeanCommodity = bean1;
        switchMoneyShowType(bean1);
        mViewPayUserRoll.initData();
    }

    public BeanCommodity getCurrBeanCommodity() {
        // Before initData this still returns null, because bean1 is unset.
        if (currBeanCommodity == null) {
            currBeanCommodity = bean1;
        }
        return currBeanCommodity;
    }

    private void switchMoneyShowType(BeanCommodity beanCommodity) {
        if (beanCommodity == null) {
            return;
        }
        // The highlight follows the id, not which view was tapped; a bean with any other id leaves
        // both items grey.
        layout_money_1.setBackgroundResource(beanCommodity.getId_() == 3 ? R.drawable.yq_btn_r6_stroke_gold_b : R.drawable.yq_btn_r6_stroke_grey_b);
        layout_money_2.setBackgroundResource(beanCommodity.getId_() == 1 ? R.drawable.yq_btn_r6_stroke_gold_b : R.drawable.yq_btn_r6_stroke_grey_b);

        currBeanCommodity = beanCommodity;

        // The listener is optional; the selection is kept whether or not one is set.
        if (mOnClickMoneyListener != null) {
            mOnClickMoneyListener.onClick(beanCommodity);
        }
    }
}
