/*
 * Shows three membership products in fixed slots and keeps one selected with a gold border.
 * getData fills the slots from a cached commodity response if one exists, otherwise from a
 * background request. initData then maps products to slots by id, substitutes built-in defaults
 * for any missing id and selects the second product. Slot clicks and that default selection both
 * go through switchMoneyShowType, which updates the borders, records currBeanCommodity and
 * notifies the optional listener.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCommodityResponse;
import com.jk.module.library.model.BeanCommodity;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.controller.SendApiController;
import jk.together.module.web.WebActivity;

public class ViewMemberMoney extends ConstraintLayout {

    /* ============================================ init ============================================ */
    public interface OnClickMoneyListener {
        void onClick(BeanCommodity bean);
    }

    private OnClickMoneyListener mOnClickMoneyListener;

    public void setOnClickMoneyListener(OnClickMoneyListener listener) {
        mOnClickMoneyListener = listener;
    }

    public ViewMemberMoney(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberMoney(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private ViewMemberMoneyItem layout_money_1, layout_money_2, layout_money_3;

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_money, this);

        layout_money_1 = findViewById(R.id.layout_money_1);
        layout_money_2 = findViewById(R.id.layout_money_2);
        layout_money_3 = findViewById(R.id.layout_money_3);

        // The help button opens a fixed page under the OSS base path in WebActivity.
        findViewById(R.id.btn_help_vip_compared).setOnClickListener(view ->
                WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/index.html"));
        // bean1 to bean3 stay null until data arrives, so until then switchMoneyShowType ignores
        // these clicks.
        layout_money_1.setOnClickListener(view -> switchMoneyShowType(bean1));
        layout_money_2.setOnClickListener(view -> switchMoneyShowType(bean2));
        layout_money_3.setOnClickListener(view -> switchMoneyShowType(bean3));

        // These starting borders match the slot-2 selection that initData makes later.
        layout_money_1.setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey_b);
        layout_money_2.setBackgroundResource(R.drawable.yq_btn_r6_stroke_gold_b);
        layout_money_3.setBackgroundResource(R.drawable.yq_btn_r6_stroke_grey_b);
    }

    /* ============================================ func ============================================ */
    BeanCommodity bean1, bean2, bean3;

    // 获取商品信息
    public void getData() {
        // A cached response is shown at once. A refresh is then requested with the cached
        // response's time, and this method does not wait for its result.
        GetCommodityResponse response = (GetCommodityResponse) ACache.getInstance().getAsObject("jkBase.getCommodity");
        if (response != null) {
            initData(response.getData());
            // 更新商品数据
            SendApiController.getInstance().getCommodity(response.getLocTime());
        } else {
            // Without a cache, the data is fetched in the background with request code 1. A failed
            // call and an unsuccessful response both fall back to an empty list, which initData
            // turns into the defaults.
            AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String key) throws HttpException {
                    return ApiBase.getCommodity();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    GetCommodityResponse response = (GetCommodityResponse) result;
                    if (response.isSucc()) {
                        initData(response.getData());
                    } else {
                        initData(new ArrayList<>());
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    initData(new ArrayList<>());
                }
            });
        }
    }

    // 初始化商品信息
    private void initData(List<BeanCommodity> beanList) {
        // 如果商品信息有问题的话使用默认数据
        if (beanList != null && beanList.size() > 0) {
            // Only ids 1, 2 and 3 are used, and with duplicates the last one in the list wins. The
            // fields are never cleared, so an id missing from a later list keeps the product from
            // an earlier call.
            for (BeanCommodity bean : beanList) {
                if (bean.getId_() == 1) {
                    bean1 = bean;
                }
                if (bean.getId_() == 2) {
                    bean2 = bean;
                }
                if (bean.getId_() == 3) {
                    bean3 = bean;
                }
            }
        }

        // Defaults keep all three slots filled. For example, a list holding only id 2 still shows
        // built-in products in slots 1 and 3.
        if (bean1 == null) {
            bean1 = new BeanCommodity(1, 28.0, "实惠版", "体验尝鲜价<br/>实惠又好用<br/>", 1, 68.0);
        }
        if (bean2 == null) {
            bean2 = new BeanCommodity(2, 58.0, "超值版", "性价比极高<br/>一年足够用<br/>不过包退", 1, 148.0);
        }
        if (bean3 == null) {
            bean3 = new BeanCommodity(3, 78.0, "永久版", "放心无忧虑<br/>永久使用慢慢学<br/>不过包退", 1, 198.0);
        }

        layout_money_1.set(bean1);
        layout_money_2.set(bean2);
        layout_money_3.set(bean3);

        // Every load resets the selection to slot 2 and notifies the listener, replacing any
        // earlier user choice.
        currBeanCommodity = bean2;
        switchMoneyShowType(currBeanCommodity);
    }

    /* ============================================ getter ============================================ */
    private BeanCommodity currBeanCommodity; // 当前选中的会员信息
    public BeanCommodity getCurrBeanCommodity() {
        // Falls back to slot 2's product, which is still null if initData has not run yet.
        if (currBeanCommodity == null) {
            currBeanCommodity = bean2;
        }
        return currBeanCommodity;
    }

    /* ============================================ kf ============================================ */
    private void switchMoneyShowType(BeanCommodity bean) {
        if (bean == null) {
            return;
        }
        // A slot gets the gold border when its position equals the product's id. For example, id 3
        // turns slot 3 gold and slots 1 and 2 grey.
        layout_money_1.setBackgroundResource(bean.getId_() == 1 ? R.drawable.yq_btn_r6_stroke_gold_b : R.drawable.yq_btn_r6_stroke_grey_b);
        layout_money_2.setBackgroundResource(bean.getId_() == 2 ? R.drawable.yq_btn_r6_stroke_gold_b : R.drawable.yq_btn_r6_stroke_grey_b);
        layout_money_3.setBackgroundResource(bean.getId_() == 3 ? R.drawable.yq_btn_r6_stroke_gold_b : R.drawable.yq_btn_r6_stroke_grey_b);
        currBeanCommodity = bean;
        // The listener may be null; the borders and the selection still update.
        if (mOnClickMoneyListener != null) {
            mOnClickMoneyListener.onClick(bean);
        }
    }
}
