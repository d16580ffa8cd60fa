/*
 * Member page fragment: a member-service view, an optional user-info header inflated from a
 * ViewStub, and an upgrade section. The upgrade section hosts a PayUpgradeFragment only while the
 * stored member type is 11 or 12. showUpgrade is re-run on every resume, on a user-info refresh
 * and on event 122, so the section follows the stored type. EventBus registration starts in
 * onResume and ends in onDestroy, and payment-success event 1080 is forwarded to the current
 * upgrade fragment.
 */
package com.jk.module.base.module.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewUserInfo;
import com.jk.module.base.module.member.view.ViewMemberService2;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberFragment extends BaseFragment {

    public static final String TAG = MemberFragment.class.getSimpleName();
    /**
     * Boolean argument key; when it is absent or false, the user-info header is never inflated.
     */
    public static final String EXTRA_IS_SHOW_USER = "extra_show_userInfo";
    private ViewMemberService2 mViewMemberService2;
    private PayUpgradeFragment mFragmentUpgrade;
    private ViewUserInfo mViewUserInfo;
    private AppCompatTextView tv_upgrade_title;
    private FrameLayout layout_upgrade;

    /**
     * A null bundle is accepted and leaves the fragment without arguments.
     */
    public static MemberFragment newInstance(Bundle bd) {
        MemberFragment fragment = new MemberFragment();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_member, container, false);
        mViewMemberService2 = rootView.findViewById(R.id.mViewMemberService2);
        tv_upgrade_title = rootView.findViewById(R.id.tv_upgrade_title);
        layout_upgrade = rootView.findViewById(R.id.layout_upgrade);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bd = getArguments();
        boolean isShowUserInfo = false;
        if (bd != null) {
            isShowUserInfo = bd.getBoolean(EXTRA_IS_SHOW_USER, false);

        }
        // mViewUserInfo is assigned only here, so it stays null when the header is off; the null
        // checks in onResume and the event handler rely on that.
        if (isShowUserInfo) {
            ViewStub viewStub = view.findViewById(R.id.viewStub_userInfo);
            View viewUserInfo = viewStub.inflate();
            mViewUserInfo = viewUserInfo.findViewById(R.id.mViewUserInfo);
            mViewUserInfo.setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
            // A refresh from the header reloads the service view and re-checks whether the upgrade
            // section should show.
            mViewUserInfo.setOnRefreshListener(() -> {
                mViewMemberService2.refresh();
                showUpgrade();
            });
            mViewUserInfo.getUserInfo();
        }
        // Runs whether or not the header is shown.
        mViewMemberService2.setActivity(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume repeats, and registering an already registered subscriber makes EventBus throw,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mViewUserInfo != null) {
            mViewUserInfo.refresh();
        }
        showUpgrade();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onPause means events are still handled while the
        // fragment is paused or stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // Event 1080 reaches the upgrade fragment only if one has been created; event 1081 with
        // data -2 is only logged.
        if (event.getEventId() == 1080) {
            if (mFragmentUpgrade != null) {
                mFragmentUpgrade.onPaySuccess();
            }
        } else if (event.getEventId() == 1081) {
            if (mFragmentUpgrade != null) {
                if (event.getData() instanceof Integer) {
                    int data = (int) event.getData();
                    if (data == -2) {
                        NLog.d(TAG, "已取消支付");
                    }
                }
            }
        } else if (event.getEventId() == 122) {
            if (mViewUserInfo != null) {
                mViewUserInfo.setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
            }
            showUpgrade();
        }
    }

    /**
     * For member types 11 or 12, each call creates a new PayUpgradeFragment and replaces the
     * container contents, so every resume installs a fresh one. For any other type, the previous
     * fragment is removed and the title is hidden.
     */
    private void showUpgrade() {
        int niuBiType = UserPreferences.getNiuBiType();
        if (
                niuBiType == 11
                        || niuBiType == 12
        ) {
            mFragmentUpgrade = new PayUpgradeFragment();
            mFragmentUpgrade.setPayJoin(TAG);
            // commitAllowingStateLoss lets this run even after state has been saved, for example
            // when an event arrives while the fragment is stopped, without throwing
            // IllegalStateException.
            getChildFragmentManager().beginTransaction().replace(R.id.layout_upgrade, mFragmentUpgrade).commitAllowingStateLoss();
            tv_upgrade_title.setVisibility(View.VISIBLE);
        } else {
            if (mFragmentUpgrade != null) {
                getChildFragmentManager().beginTransaction().remove(mFragmentUpgrade).commitAllowingStateLoss();
            }
            // Clears any views still left in the container after the fragment is removed.
            if (layout_upgrade.getChildCount() > 0) {
                layout_upgrade.removeAllViews();
            }
            tv_upgrade_title.setVisibility(View.GONE);
        }
    }
}
