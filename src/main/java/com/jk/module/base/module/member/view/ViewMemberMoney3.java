/*
 * Shows three membership package cards, highlights the selected one and reports each selection to
 * an optional listener. initData matches the incoming commodities to the cards by id 1, 2 and 3,
 * substitutes a built-in set if any id is missing, fills each ViewMemberMoney3Item and then
 * selects package 2. Card clicks and that initial selection both go through switchMoneyShowType,
 * which recolours all three backgrounds, records the current commodity and notifies the listener.
 * Set the listener before calling initData if it should also see the initial selection.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewPayUserRoll;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.EnumFlavor;
import com.jk.module.library.ui.web.WebActivity;

import java.util.List;

public class ViewMemberMoney3 extends ConstraintLayout {

    /**
     * Card n always displays the commodity whose id is n, and switchMoneyShowType relies on that
     * pairing to pick the gold card.
     */
    private final ViewMemberMoney3Item layout_money_1;
    private final ViewMemberMoney3Item layout_money_2;
    private final ViewMemberMoney3Item layout_money_3;
    private final ViewPayUserRoll mViewPayUserRoll;

    public interface OnClickMoneyListener {
        void onClick(BeanCommodity beanCommodity);
    }

    /**
     * Holds the highlighted commodity; it stays null until initData or a card click runs
     * switchMoneyShowType.
     */
    private BeanCommodity currBeanCommodity;

    /**
     * The click lambdas read these fields when a click happens, so they use whatever initData
     * assigned last.
     */
    BeanCommodity bean1;
    BeanCommodity bean2;
    BeanCommodity bean3;

    private OnClickMoneyListener mOnClickMoneyListener;

    public void setOnClickMoneyListener(OnClickMoneyListener onClickMoneyListener) {
        mOnClickMoneyListener = onClickMoneyListener;
    }

    public ViewMemberMoney3(Context context) {
        this(context, null);
    }

    public ViewMemberMoney3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberMoney3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.member_view_money3, this);

        layout_money_1 = findViewById(R.id.layout_money_1);
        layout_money_2 = findViewById(R.id.layout_money_2);
        layout_money_3 = findViewById(R.id.layout_money_3);
        mViewPayUserRoll = findViewById(R.id.mViewPayUserRoll);

        // The comparison page URL is BaseAction.getOSSPath() followed by a fixed relative path.
        findViewById(R.id.btn_help_vip_compared).setOnClickListener(v -> {
            WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/index.html");
        });

        // A click before initData passes a null bean, which switchMoneyShowType ignores.
        layout_money_1.setOnClickListener(v -> switchMoneyShowType(bean1));
        layout_money_2.setOnClickListener(v -> switchMoneyShowType(bean2));
        layout_money_3.setOnClickListener(v -> switchMoneyShowType(bean3));

        // The middle card starts gold to match the default selection that initData makes later.
        layout_money_1.setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey_b);
        layout_money_2.setBackgroundResource(R.drawable.yq_btn_r6_stroke_gold_b);
        layout_money_3.setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey_b);
    }

    public void initData(List<BeanCommodity> beanList) {

        // A later bean with the same id replaces an earlier one, and ids outside 1 to 3 are
        // ignored. The fields are never cleared, so a second call keeps beans from the first call
        // for ids it lacks.
        if (beanList != null && beanList.size() > 0) {
            for (BeanCommodity bean : beanList) {
                if (bean.getId_() == 1) {
                    this.bean1 = bean;
                }
                if (bean.getId_() == 2) {
                    this.bean2 = bean;
                }
                if (bean.getId_() == 3) {
                    this.bean3 = bean;
                }
            }
        }

        // Fall back to built-in packages when any of the three is missing
        if (bean1 == null || bean2 == null || bean3 == null) {
            // All three are replaced together, so a list holding only ids 1 and 2 still ends up
            // showing the built-in versions of all three.
            bean1 = new BeanCommodity(1, 38, "实惠版", "科一科四技巧<br/>使用30天", 68);
            bean2 = new BeanCommodity(2, 68, "超值版", "科一科四技巧<br/>有效期1年<br/><font color=red>不过包退</font>", 148);
            bean3 = new BeanCommodity(3, 98, "永久版", "科一科四技巧<br/>永久使用<br/><font color=red>不过包退</font><br/>满分学习<br/>学法减分<br/>拿证后也能用", 198);
        }
        // This runs after the fallback, so for this flavor the phrase is also rewritten in the
        // built-in text. It changes the content of the bean objects the caller passed in.
        if (EnumFlavor.isHuawei()) {
            bean2.setContent_(bean2.getContent_().replace("不过包退", "不过补偿"));
            bean3.setContent_(bean3.getContent_().replace("不过包退", "不过补偿"));
        }


        layout_money_1.set(bean1);
        layout_money_2.set(bean2);
        layout_money_3.set(bean3);
        currBeanCommodity = bean2;
        // Selects package 2, which also fires the listener once during initData.
        switchMoneyShowType(bean2);
        mViewPayUserRoll.initData();

    }

    /**
     * Defaults to bean2 when nothing is selected yet, and returns null if initData has not run.
     */
    public BeanCommodity getCurrBeanCommodity() {
        if (currBeanCommodity == null) {
            currBeanCommodity = bean2;
        }
        return currBeanCommodity;
    }

    /**
     * Only the card whose position equals the commodity id turns gold. An id outside 1 to 3 leaves
     * all three grey but still becomes the current commodity and reaches the listener.
     */
    private void switchMoneyShowType(BeanCommodity beanCommodity) {
        if (beanCommodity == null) return;

        layout_money_1.setBackgroundResource(
                beanCommodity.getId_() == 1 ?
                        R.drawable.yq_btn_r6_stroke_gold_b :
                        R.drawable.yq_btn_r6_stroke_grey_b
        );
        layout_money_2.setBackgroundResource(
                beanCommodity.getId_() == 2 ?
                        R.drawable.yq_btn_r6_stroke_gold_b :
                        R.drawable.yq_btn_r6_stroke_grey_b
        );
        layout_money_3.setBackgroundResource(
                beanCommodity.getId_() == 3 ?
                        R.drawable.yq_btn_r6_stroke_gold_b :
                        R.drawable.yq_btn_r6_stroke_grey_b
        );

        currBeanCommodity = beanCommodity;
        if (mOnClickMoneyListener != null) {
            mOnClickMoneyListener.onClick(beanCommodity);
        }
    }
}
