/*
 * Fetches coupons from the server and shows either two coupon images with a claim button or an
 * error message with a retry button. onViewCreated starts the first request, and the result
 * arrives in onSuccess or onFailure. Both route through initDataAndDelay, so each result appears
 * no sooner than 1200 ms after startTime. The single button changes role by its label: after
 * initData it claims the coupons, saves them, posts a sync event and closes the activity. After
 * initError it records a new startTime and repeats the request.
 */
package jk.together.module.member.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.common.utils.ACache;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetCouponResponse;
import com.jk.module.library.model.BeanCoupon;

import java.util.ArrayList;

import jk.together.R;
import jk.together.storage.ACacheKey;

import org.greenrobot.eventbus.EventBus;

public class CouponReceiveFragment extends BaseFragment {
    /**
     * Request code passed to request() and matched in doInBackground, onSuccess and onFailure to
     * pick out the coupon call.
     */
    private final int _api_get_coupon = 18;
    private View layout_coupon;
    private AppCompatImageView img_coupon_1;
    private AppCompatImageView img_coupon_2;
    private AppCompatButton btn_fixed;
    private TextView tv_error;
    private long startTime;
    /**
     * Set only from a successful response, and initData reads indices 0 and 1, which the size
     * check in onSuccess guarantees before initData runs.
     */
    private ArrayList<BeanCoupon> listCoupon;

    public CouponReceiveFragment() {
    }

    public static CouponReceiveFragment newInstance() {
        CouponReceiveFragment fragment = new CouponReceiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.member_coupon_receive_fragment, container, false);
        layout_coupon = root.findViewById(R.id.layout_coupon);
        img_coupon_1 = root.findViewById(R.id.img_coupon_1);
        img_coupon_2 = root.findViewById(R.id.img_coupon_2);
        btn_fixed = root.findViewById(R.id.btn_fixed);
        tv_error = root.findViewById(R.id.tv_error);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_fixed.setOnClickListener(v -> {
            // The label is the state: only initData sets this text, so this comparison must stay
            // in step with it, or every tap will trigger a refetch.
            if (TextUtils.equals(btn_fixed.getText().toString(), "一键领取")) {
                long time = System.currentTimeMillis();
                BeanCoupon couponBean1 = listCoupon.get(0);
                BeanCoupon couponBean2 = listCoupon.get(1);
                couponBean1.setReceiveTime(time);
                couponBean2.setReceiveTime(time);
                ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_1, couponBean1);
                ACache.getInstanceUser().put(ACacheKey.COUPON_BEAN_2, couponBean2);
                // Notifies EventBus subscribers that coupon data changed, and the host activity is
                // then closed 800 ms later rather than at once.
                EventBus.getDefault().post(new BaseDataSynEvent(141, null));
                UtilToast.showSucc("领取成功");
                postDelayed(() -> requireActivity().finish(), 800);
            } else {
                // This waiting text replaces the error message until initData hides it or
                // initError writes the error text again.
                tv_error.setText("重新获取中，请稍候...");
                startTime = System.currentTimeMillis();
                request(_api_get_coupon);
            }
        });

        // startTime is set here and again on each retry, so every result waits at least 1200 ms.
        startTime = System.currentTimeMillis();
        request(_api_get_coupon);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == _api_get_coupon) {
            // The returned object is what onSuccess casts to GetCouponResponse.
            return ApiBase.getCoupon(true);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object object) {
        if (requestCode == _api_get_coupon) {
            GetCouponResponse data = (GetCouponResponse) object;
            if (data.isSucc()) {
                // A detached fragment drops the successful result without touching listCoupon or
                // any view.
                if (mContext == null || !isAdded()) {
                    return;
                }
                listCoupon = data.getData();
                // A null list, an empty list or a single coupon counts as an error, the same as a
                // failed response.
                if (listCoupon != null && listCoupon.size() > 1) {
                    initDataAndDelay(false);
                } else {
                    initDataAndDelay(true);
                }
            } else {
                initDataAndDelay(true);
            }
        }
        super.onSuccess(requestCode, object);
    }

    @Override
    public void onFailure(int requestCode, int state, Object response) {
        if (requestCode == _api_get_coupon) {
            initDataAndDelay(true);
            return;
        }
        super.onFailure(requestCode, state, response);
    }

    /**
     * 延时初始化数据
     *
     * @param isError 是否异常场景
     */
    private void initDataAndDelay(boolean isError) {
        // Milliseconds since the request began. For example, a reply after 500 ms gives delay 500,
        // so the result is posted 700 ms later, while a reply after 1500 ms is shown at once. At
        // exactly 1200 it is posted with a 0 ms delay.
        int delay = (int) (System.currentTimeMillis() - startTime);
        //引入一个最少时间
        int min = 1200;
        if (delay > min) {
            if (isError) {
                initError();
            } else {
                initData();
            }
        } else {
            postDelayed(() -> {
                if (isError) {
                    initError();
                } else {
                    initData();
                }
            }, min - delay);
        }
    }

    /**
     * Hides the error text, turns the button into the claim action and shows both coupon images,
     * which relies on listCoupon holding at least two items.
     */
    private void initData() {
        tv_error.setVisibility(View.GONE);
        tv_error.setText("");

        btn_fixed.setText("一键领取");
        img_coupon_1.setVisibility(View.VISIBLE);
        img_coupon_2.setVisibility(View.VISIBLE);

        GlideUtil.show(img_coupon_1, listCoupon.get(0).getImg_(), R.mipmap.default_img);
        GlideUtil.show(img_coupon_2, listCoupon.get(1).getImg_(), R.mipmap.default_img);
        layout_coupon.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps layout_coupon visible but hides both images, so only the error text and the retry
     * button remain, and the new button text makes the next tap refetch.
     */
    private void initError() {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText("优惠券生成失败，点击刷新重试");

        btn_fixed.setText("重新获取");
        img_coupon_1.setVisibility(View.GONE);
        img_coupon_2.setVisibility(View.GONE);

        layout_coupon.setVisibility(View.VISIBLE);
    }
}
