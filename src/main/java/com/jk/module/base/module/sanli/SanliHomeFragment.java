/*
 * Three-skill home screen with two start buttons and a pair of exam views, a score history and a
 * line chart. The start buttons are the same login gate as the card: a logged-out user gets the
 * WeChat login dialog instead of SanliLearnActivity. Toggling the history view's good-score
 * setting redraws the chart. While registered on EventBus, an event with id 150 makes both views
 * reload using the stored good-score flag.
 */
package com.jk.module.base.module.sanli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.base.R;
import com.jk.module.base.module.exam.view.ViewExamHisScore;
import com.jk.module.base.module.exam.view.ViewExamLineChart;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//三力首页
public class SanliHomeFragment extends BaseFragment {
    private final String TAG = "SanliHomeFragment";
    private ViewExamHisScore mViewExamHisScore;
    private ViewExamLineChart mViewExamLineChart;

    /**
     * Arguments are an empty Bundle; nothing is read back from them.
     */
    public static SanliHomeFragment newInstance() {
        SanliHomeFragment fragment = new SanliHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sanli_home_fragment, container, false);
        root.findViewById(R.id.btn_start_learn_sanli).setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                SanliLearnActivity.start(EnumLearnType.TYPE_NORMAL_ALL);
            }
        });
        root.findViewById(R.id.btn_start_exam_sanli).setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else {
                SanliLearnActivity.start(EnumLearnType.TYPE_EXAM);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewExamLineChart = (ViewExamLineChart) view.findViewById(R.id.mViewExamLineChart);
        mViewExamHisScore = (ViewExamHisScore) view.findViewById(R.id.mViewExamHisScore);
        // Keeps the chart in step with the history view: whichever score filter the history view
        // switches to is passed to the chart.
        mViewExamHisScore.setOnShowChangerListener(showGoodScore -> mViewExamLineChart.refresh(showGoodScore));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the check stops a second registration,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens only in onDestroy, so the fragment keeps receiving events while
        // paused or stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //EventBus消息实体（执行在相同的线程）
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Every event is logged, including ones this screen ignores.
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 150) {
            // Both views are refreshed from the same stored flag, so after this event they show
            // the same score filter.
            boolean isShowGoodScore = LearnPreferences.isExamOnlyShowGoodScore();
            mViewExamLineChart.refresh(isShowGoodScore);
            mViewExamHisScore.refresh(isShowGoodScore);
        }
    }
}
