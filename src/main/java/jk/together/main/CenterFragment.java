/*
 * Hosts the center tab and places one child page in its container. That page is the course page
 * when courses are enabled; otherwise it is the member page when UserPreferences.isNiuBi() is true
 * and the pay page when it is false. switchFragment makes this choice when the view is created and
 * again when certain EventBus events arrive. The cached pay page also receives coupon reloads and
 * payment results forwarded from the bus. Bus registration starts in onResume and ends in
 * onDestroy.
 */
package jk.together.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.module.member.MemberFragment;
import com.jk.module.base.module.member.PayFragment;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.model.BeanStaticParam;

import jk.together.R;
import com.jk.module.base.module.course.CourseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 中心区域
 */
public class CenterFragment extends BaseFragment {
    public final static String TAG = "CenterFragment";

    /**
     * Cached so that repeated switches reuse one member page, which is created with
     * extra_show_userInfo set to true.
     */
    private MemberFragment mMemberFragment;
    /**
     * Kept so that bus events for coupons and payment results can reach the pay page; it stays
     * null until the pay page is first chosen.
     */
    private PayFragment mFragmentPay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the landscape layout when the host is a LandMainActivity.
        return inflater.inflate(requireActivity() instanceof LandMainActivity ? R.layout.land_fragment_center : R.layout.fragment_center, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar styling is skipped in LandMainActivity. With courses enabled the bar is white
        // with dark icons; otherwise it is transparent and the layout draws under it.
        if (getActivity() != null && !(requireActivity() instanceof LandMainActivity)) {
            if (BeanStaticParam.isEnableCourse()) {
                getActivity().getWindow().setStatusBarColor(Color.WHITE);
                //设置状态栏字体颜色
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        switchFragment();
    }

    /**
     * Chooses the child page and then has the host, cast to MainActivity, refresh its bottom
     * navigation menu so the menu matches the page now shown.
     */
    private void switchFragment() {
        if (isDetached()) return;
        if (BeanStaticParam.isEnableCourse()) {
            // The tag lookup stops a page that is already shown from being replaced again.
            // commitAllowingStateLoss lets the swap run even when a bus event arrives after state
            // has been saved, which can happen because the fragment stays registered until
            // onDestroy.
            if (getChildFragmentManager().findFragmentByTag(CourseFragment.TAG) == null) {
                getChildFragmentManager().beginTransaction().replace(R.id.container, new CourseFragment(), CourseFragment.TAG).commitAllowingStateLoss();
            }
        } else {
            if (UserPreferences.isNiuBi()) {
                if (mMemberFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("extra_show_userInfo", true);
                    mMemberFragment = MemberFragment.newInstance(bundle);
                }

                if (getChildFragmentManager().findFragmentByTag(MemberFragment.TAG) == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.container, mMemberFragment, MemberFragment.TAG).commitAllowingStateLoss();
                }
            } else {
                if (mFragmentPay == null) {
                    mFragmentPay = new PayFragment();
                }

                if (getChildFragmentManager().findFragmentByTag(PayFragment.TAG) == null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.container, mFragmentPay, PayFragment.TAG).commitAllowingStateLoss();
                }
            }
        }

        //刷新底部导航菜单
        ((MainActivity) requireActivity()).refreshNavigationMenu();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is needed because onResume runs on every return to the foreground, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EventBus
    @SuppressWarnings({"unused"})
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent dataSynEvent) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + dataSynEvent.getEventId());

        switch (dataSynEvent.getEventId()) {
            case 120:
            case 121:
            case 130:
            case 131:
            case 1000:
                // These event ids re-run the member-or-pay choice. When courses are enabled
                // nothing changes, because the course page stays.
                if (!BeanStaticParam.isEnableCourse()) {
                    switchFragment();
                }
                break;
            case 141:
                // Event 141 reloads coupon data, but only if a pay page has already been created.
                if (mFragmentPay != null) {
                    mFragmentPay.initCouponData();
                }
                break;
            case 1080://支付成功
                if (mFragmentPay != null) {
                    mFragmentPay.onPaySuccess();
                }
                break;
            case 1081://支付失败
                if (mFragmentPay != null) {
                    // A data value of -2 is only logged. In every failure case where
                    // isQuitShowPayConfirmTips is set, the pay page's confirm-tips state is reset.
                    if (dataSynEvent.getData() instanceof Integer && ((Integer) dataSynEvent.getData()) == -2) {//用户取消支付
                        NLog.d(TAG, "已取消支付");
                    }
                    if (mFragmentPay.isQuitShowPayConfirmTips) {
                        mFragmentPay.quitShowPayConfirmTips(false, true);
                    }
                }
                break;
        }
    }
}
