/*
 * Fetches coupons when the view is created and shows them, or an error with a retry, no sooner
 * than 1200 ms after the request started. The button's text doubles as state: after a successful
 * load it reads 一键领取, and a click saves the coupons to the per-user cache, sends an event and
 * finishes the activity 800 ms later; otherwise each click refetches. startTime is reset before
 * every request, so the minimum delay counts from that request.
 */
package com.jk.module.base.module.member.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.storage.ACacheKey;
import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.model.BeanCoupon;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;

/**
 * 领取会员优惠卷
 */
public class CouponReceiveFragment extends BaseFragment {

    /**
     * Request id for the coupon fetch, matched in doInBackground, onSuccess and onFailure.
     */
    private final int _api_get_coupon = 18;
    private View layout_coupon;
    private AppCompatButton btn_fixed;
    private AppCompatImageView img_coupon_1, img_coupon_2;
    private TextView tv_error;
    /**
     * Null until a successful response; the save branch of the button reads it, and that branch is
     * only reachable after initData has run.
     */
    private ArrayList<BeanCoupon> listCoupon;
    private long startTime;

    public static CouponReceiveFragment newInstance() {
        CouponReceiveFragment fragment = new CouponReceiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_coupon_receive_fragment, container, false);
        layout_coupon = view.findViewById(R.id.layout_coupon);
        img_coupon_1 = view.findViewById(R.id.img_coupon_1);
        img_coupon_2 = view.findViewById(R.id.img_coupon_2);
        btn_fixed = view.findViewById(R.id.btn_fixed);
        tv_error = view.findViewById(R.id.tv_error);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btn_fixed.setOnClickListener(v -> {
            // Comparing the label tells the loaded state apart from the error state set by
            // initError.
            if (TextUtils.equals(btn_fixed.getText().toString(), "一键领取")) {
                long nowTime = System.currentTimeMillis();
                BeanCoupon bean = listCoupon.get(0);
                bean.setReceiveTime(nowTime);
                ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_1, bean);

                // As in the dialog's save, a single coupon clears the second slot so an old second
                // coupon is dropped.
                if (listCoupon.size() >= 2) {
                    bean = listCoupon.get(1);
                    bean.setReceiveTime(nowTime);
                    ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_2, bean);
                } else {
                    ACache.getInstanceUser().remove(ACacheKey.COUPON_BEAN_2);
                }
                DataSynEvent.send(141);
                PLToast.showSucc(mContext, "领取成功");
                // The short delay leaves the success toast visible before the activity closes.
                postDelayed(() -> requireActivity().finish(), 800);
            } else {
                tv_error.setText("重新获取中，请稍候...");
                startTime = System.currentTimeMillis();
                request(_api_get_coupon);
            }
        });

        startTime = System.currentTimeMillis();
        request(_api_get_coupon);
    }

    @Override
    public Object doInBackground(int what, String url) throws HttpException {
        if (what == _api_get_coupon) {
            return ApiBase.getCoupon(true);
        }
        return super.doInBackground(what, url);
    }

    @Override
    public void onSuccess(int what, Object data) {
        if (what == _api_get_coupon) {
            GetCouponResponse response = (GetCouponResponse) data;
            if (response.isSucc()) {
                // Only the success path checks attachment; a detached fragment drops the result
                // without touching views.
                if (mContext == null || !isAdded())
                    return;
                listCoupon = response.getData();
                // A null or empty list is shown as the error state, the same as a failed response.
                if (listCoupon != null && listCoupon.size() > 0)
                    initDataAndDelay(false);
                else
                    initDataAndDelay(true);
            } else {
                initDataAndDelay(true);
            }
        }
        super.onSuccess(what, data);
    }

    @Override
    public void onFailure(int what, int errCode, Object data) {
        if (what == _api_get_coupon) {
            // Failures of this request are handled here and never reach the base class.
            initDataAndDelay(true);
            return;
        }
        super.onFailure(what, errCode, data);
    }

    /**
     * 保证从开始请求起至少1200ms后才显示结果，
     * 已超过1200ms则直接显示
     */
    private void initDataAndDelay(boolean isErrorData) {
        // Example: a response after 300 ms waits another 900 ms; one after 1500 ms is shown at
        // once.
        int timeDiff = (int) (System.currentTimeMillis() - startTime);
        if (timeDiff > 1200) {
            if (isErrorData)
                initError();
            else
                initData();
        } else {
            postDelayed(() -> {
                if (isErrorData)
                    initError();
                else
                    initData();
            }, 1200 - timeDiff);
        }
    }

    private void initData() {
        tv_error.setVisibility(View.GONE);
        tv_error.setText("");
        btn_fixed.setText("一键领取");
        img_coupon_1.setVisibility(View.VISIBLE);
        // img_coupon_2 is shown only with two or more coupons and is not hidden otherwise;
        // initError hides both images on every error.
        GlideUtil.show(img_coupon_1, listCoupon.get(0).getImg_(), R.mipmap.default_img);
        if (listCoupon.size() >= 2) {
            img_coupon_2.setVisibility(View.VISIBLE);
            GlideUtil.show(img_coupon_2, listCoupon.get(1).getImg_(), R.mipmap.default_img);
        }
        layout_coupon.setVisibility(View.VISIBLE);
    }

    private void initError() {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText("优惠券生成失败，点击刷新重试");
        btn_fixed.setText("重新获取");
        img_coupon_1.setVisibility(View.GONE);
        img_coupon_2.setVisibility(View.GONE);
        // The container stays visible so the error text and retry button can be seen.
        layout_coupon.setVisibility(View.VISIBLE);
    }
}
