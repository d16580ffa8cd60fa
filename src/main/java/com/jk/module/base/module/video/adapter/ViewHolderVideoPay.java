/*
 * View holder for the payment row. On construction, it links coupon changes to the bottom pay bar,
 * presets the pay type from the stored default and loads the commodity list. That list comes from
 * the cache if present, otherwise from a network request. showMoney picks a two- or three-column
 * price view by counting commodities with id up to 3, inflates that ViewStub, then selects a
 * coupon for the current price and fills the bottom bar. The adapter reads the pay type, commodity
 * and coupon through the getters when the pay button is tapped.
 */
package com.jk.module.base.module.video.adapter;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.member.view.ViewMemberBottomPay;
import com.jk.module.base.module.member.view.ViewMemberCoupon;
import com.jk.module.base.module.member.view.ViewMemberMoney2;
import com.jk.module.base.module.member.view.ViewMemberMoney3;
import com.jk.module.base.module.member.view.ViewPayType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.GetCommodityResponse;
import com.jk.module.library.model.BeanCommodity;
import com.jk.module.library.model.BeanCoupon;

import java.util.ArrayList;
import java.util.List;

public class ViewHolderVideoPay extends RecyclerView.ViewHolder {

    private final ViewStub viewStub_money2;
    private final ViewStub viewStub_money3;
    private final ViewMemberCoupon mViewMemberCoupon;
    private final ViewMemberBottomPay mViewMemberBottomPay;
    private final ViewPayType mViewPayType;

    private ViewMemberMoney2 mViewMemberMoney2;
    private ViewMemberMoney3 mViewMemberMoney3;

    public ViewHolderVideoPay(@NonNull View itemView) {
        super(itemView);
        viewStub_money2 = itemView.findViewById(R.id.viewStub_money2);
        viewStub_money3 = itemView.findViewById(R.id.viewStub_money3);
        mViewMemberCoupon = itemView.findViewById(R.id.mViewMemberCoupon);
        mViewMemberBottomPay = itemView.findViewById(R.id.mViewMemberBottomPay);
        mViewPayType = itemView.findViewById(R.id.mViewPayType);

        // Choosing a coupon recomputes the bottom bar with the current commodity and the new
        // coupon.
        mViewMemberCoupon.setOnClickCouponListener(beanCoupon -> mViewMemberBottomPay.set(getBeanCommodity(), mViewMemberCoupon.getBeanCoupon()));
        // The WeChat option is preselected only when Alipay is not the stored default.
        mViewPayType.setUsePayType(!DefaultPreferences.isDefaultAlipay());

        // Loading starts in the constructor, so each newly created holder fetches or reads
        // commodities once; showMoney must not run twice, since a ViewStub inflates only once.
        getData();
    }

    public ViewMemberBottomPay getBottomPay() {
        return mViewMemberBottomPay;
    }

    public boolean isUseWxPay() {
        return mViewPayType.isUseWxPay();
    }

    public BeanCommodity getBeanCommodity() {
        // Valid only after showMoney has inflated one of the stubs; the two-column view wins when
        // it exists.
        return null != mViewMemberMoney2 ? mViewMemberMoney2.getCurrBeanCommodity() : mViewMemberMoney3.getCurrBeanCommodity();
    }

    public BeanCoupon getBeanCoupon() {
        return mViewMemberCoupon.getBeanCoupon();
    }

    private void getData() {
        // 获取缓存数据
        GetCommodityResponse commodityResponse = (GetCommodityResponse) ACache.getInstance().getAsObject("apiBase.phpjkBase.getCommodity");
        if (null != commodityResponse) {
            showMoney(commodityResponse.getData());
            // 重新请求更新缓存
            SendApiController.getInstance().getCommodity(commodityResponse.getLocTime());
        } else {
            // With no cache, request code 1 fetches in the background; a failed or unsuccessful
            // response renders an empty list, which showMoney routes to the three-column view.
            AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String locTime) throws HttpException {
                    return ApiBase.getCommodity();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    GetCommodityResponse commodityResponse = (GetCommodityResponse) result;
                    if (commodityResponse.isSucc()) {
                        showMoney(commodityResponse.getData());
                    } else {
                        showMoney(new ArrayList<>());
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    showMoney(new ArrayList<>());
                }
            });
        }
    }

    private void initCouponData() {
        // 处理优惠券及金额
        mViewMemberCoupon.initData();
        // Runs after a price view is inflated, so getBeanCommodity has a source; the coupon check
        // uses that commodity's money.
        mViewMemberCoupon.setCheck(getBeanCommodity().getMoney_());
        mViewMemberBottomPay.set(getBeanCommodity(), mViewMemberCoupon.getBeanCoupon());
    }

    private void showMoney(List<BeanCommodity> data) {
        // Ids 1, 2, 5 count 2 and get two columns, while 1, 2, 3 count 3 and get three; null or
        // empty data also gets three columns.
        if (null != data && data.size() > 0) {
            // 统计id不大于3的商品个数，不超过2个时用两列样式
            int count = 0;
            for (BeanCommodity beanCommodity : data) {
                count += beanCommodity.getId_() <= 3 ? 1 : 0;
            }
            if (count <= 2) {
                showMoney2(data);
            } else {
                showMoney3(data);
            }
        } else {
            showMoney3(data);
        }

        initCouponData();
    }

    private void showMoney2(List<BeanCommodity> data) {
        // ViewStub.inflate replaces the stub, and a second call on it throws, so each holder
        // inflates only one of the two.
        View inflate = viewStub_money2.inflate();
        mViewMemberMoney2 = inflate.findViewById(R.id.mViewMemberMoney2);
        mViewMemberMoney2.initData(data);
        // Tapping a price rechecks the coupon against that price and refreshes the bottom bar with
        // the new commodity.
        mViewMemberMoney2.setOnClickMoneyListener(beanCommodity -> {
            if (null != mViewMemberCoupon) mViewMemberCoupon.setCheck(beanCommodity.getMoney_());
            if (null != mViewMemberBottomPay) mViewMemberBottomPay.set(beanCommodity, null == mViewMemberCoupon ? null : mViewMemberCoupon.getBeanCoupon());
        });
    }

    private void showMoney3(List<BeanCommodity> data) {
        View inflate = viewStub_money3.inflate();
        mViewMemberMoney3 = inflate.findViewById(R.id.mViewMemberMoney3);
        mViewMemberMoney3.initData(data);
        mViewMemberMoney3.setOnClickMoneyListener(beanCommodity -> {
            if (null != mViewMemberCoupon) mViewMemberCoupon.setCheck(beanCommodity.getMoney_());
            if (null != mViewMemberBottomPay) mViewMemberBottomPay.set(beanCommodity, null == mViewMemberCoupon ? null : mViewMemberCoupon.getBeanCoupon());
        });
    }

}
