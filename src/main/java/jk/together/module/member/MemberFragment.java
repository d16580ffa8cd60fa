/*
 * Builds the member screen: a user-info header showing the membership expiry date, a
 * member-service view, and an upgrade panel that hosts a PayUpgradeFragment only for certain
 * stored membership types. onCreateView binds the views, and onViewCreated styles the header and
 * links its refresh callback to the service view and showUpgrade. onResume registers with EventBus
 * and refreshes, while onDestroy unregisters, so events still arrive while the fragment is paused
 * or stopped. Payment events go to the current upgrade fragment, and event 122 rewrites the expiry
 * text and runs showUpgrade again.
 */
package jk.together.module.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;

import jk.together.R;
import jk.together.common.view.ViewUserInfo;
import jk.together.module.member.view.ViewMemberService2;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberFragment extends BaseFragment {
    public final static String TAG = MemberFragment.class.getSimpleName();

    private ViewUserInfo mViewUserInfo;
    private ViewMemberService2 mViewMemberService2;

    /**
     * The upgrade fragment most recently created by showUpgrade; payment events are forwarded to
     * it only while it is non-null.
     */
    private PayUpgradeFragment mFragmentUpgrade;
    private FrameLayout layout_upgrade;
    private AppCompatTextView tv_upgrade_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_member, container, false);

        // Views are kept in fields because onViewCreated, onResume, the event handler and
        // showUpgrade all reach them later.
        mViewUserInfo = (ViewUserInfo) view.findViewById(R.id.mViewUserInfo);
        mViewMemberService2 = (ViewMemberService2) view.findViewById(R.id.mViewMemberService2);
        tv_upgrade_title = view.findViewById(R.id.tv_upgrade_title);
        layout_upgrade = view.findViewById(R.id.layout_upgrade);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * 刷新用户信息
         */
        mViewUserInfo.getTextViewName().setTextColor(getResources().getColor(R.color.colorWhite));
        mViewUserInfo.getTextViewNameTips().setTextColor(getResources().getColor(R.color.colorWhite));
        // The expiry date is read from UserPreferences once here; event 122 writes it again when
        // user data changes.
        mViewUserInfo.setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
        // When the header reports a refresh, the service view is refreshed and the upgrade panel
        // is re-evaluated, since the stored membership type may have changed.
        mViewUserInfo.setOnRefreshListener(() -> {
            mViewMemberService2.refresh();
            showUpgrade();
        });
        mViewUserInfo.getUserInfo();

        mViewMemberService2.setActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to the fragment, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // Refreshing on each resume lets the screen show the current state after returning from a
        // payment screen.
        mViewUserInfo.refresh();
        showUpgrade();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers synchronously on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info","["+getClass().getSimpleName()+"][EventBUS]--->"+event.getEventId());

        if(event.getEventId() == 1080){//支付成功
            // A payment result only matters once showUpgrade has created an upgrade fragment.
            if(mFragmentUpgrade != null){
                mFragmentUpgrade.onPaySuccess();
            }
        }else if(event.getEventId() == 1081){//支付失败
            if(mFragmentUpgrade != null){
                // The payload is type-checked before unboxing so non-Integer data is skipped; -2
                // only produces a log line here.
                if(event.getData() instanceof Integer) {
                    if ((int) event.getData() == -2) {//已取消支付
                        NLog.d(TAG, "已取消支付");
                    }
                }
            }
        }else if (event.getEventId() == 122) {//刷新用户信息
            mViewUserInfo.setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
            showUpgrade();
        }
    }

    private void showUpgrade() {
        // Types 11 and 12 show the upgrade panel; every other value hides it.
        int type = UserPreferences.getNiuBiType();
        if(type==11 || type==12){
            // A new fragment is built on each call, and replace swaps out any previous one in
            // layout_upgrade, so one stays hosted at a time. commitAllowingStateLoss avoids the
            // exception commit() throws when this runs from an event after the state has been
            // saved.
            mFragmentUpgrade = new PayUpgradeFragment();
            mFragmentUpgrade.setPayJoin(TAG);
            getChildFragmentManager().beginTransaction().replace(R.id.layout_upgrade, mFragmentUpgrade).commitAllowingStateLoss();
            tv_upgrade_title.setVisibility(View.VISIBLE);
        } else {
            // Hiding removes the hosted fragment and then clears any views still left in the
            // container.
            if(mFragmentUpgrade != null){
                getChildFragmentManager().beginTransaction().remove(mFragmentUpgrade).commitAllowingStateLoss();
            }
            if(layout_upgrade.getChildCount()>0){
                layout_upgrade.removeAllViews();
            }
            tv_upgrade_title.setVisibility(View.GONE);
        }
    }
}
