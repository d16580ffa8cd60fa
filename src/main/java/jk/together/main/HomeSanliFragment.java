/*
 * Shows a home tab whose two buttons start SanliLearnActivity, one in normal full-practice mode
 * and one in exam mode, above a score line chart and a history-score view. The history view drives
 * the chart through its change listener, so both follow one good-score filter. After an
 * exam-finished event, both views re-read that flag from LearnPreferences and refresh together.
 * The fragment registers with EventBus when resumed and unregisters when destroyed.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jk.module.base.module.exam.view.ViewExamHisScore;
import com.jk.module.base.module.exam.view.ViewExamLineChart;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.sanli.SanliLearnActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;

import jk.together.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>功能描述：首页 三力测试 tab</p>
 */

public class HomeSanliFragment extends BaseFragment {

    /**
     * Both views are looked up in onViewCreated, so they stay null until then; the listener and
     * the event handler below both use them.
     */
    private ViewExamLineChart mViewExamLineChart;
    private ViewExamHisScore mViewExamHisScore;

    /**
     * Creates the fragment with an empty argument bundle; no argument is read back anywhere in
     * this class.
     */
    public static HomeSanliFragment newInstance() {
        Bundle args = new Bundle();
        HomeSanliFragment fragment = new HomeSanliFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The landscape layout is chosen when the host is LandMainActivity and the other one for
        // any other host; both must contain the button ids used below and the view ids used in
        // onViewCreated.
        int layoutId = 0;
        if (requireActivity() instanceof LandMainActivity) {
            layoutId = R.layout.land_fragment_home_sanli;
        } else {
            layoutId = R.layout.fragment_home_sanli;
        }
        View mRootView = inflater.inflate(layoutId, container, false);

        mRootView.findViewById(R.id.btn_start_learn_sanli)
                .setOnClickListener(v -> {
                    SanliLearnActivity.start(EnumLearnType.TYPE_NORMAL_ALL);
                });
        mRootView.findViewById(R.id.btn_start_exam_sanli)
                .setOnClickListener(v -> {
                    SanliLearnActivity.start(EnumLearnType.TYPE_EXAM);
                });

        return mRootView;
    }

    // 当调用View创建成功了
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewExamLineChart = (ViewExamLineChart) view.findViewById(R.id.mViewExamLineChart);
        mViewExamHisScore = (ViewExamHisScore) view.findViewById(R.id.mViewExamHisScore);
        // Keeps the chart in step with the history view: when the good-score filter is toggled
        // there, the chart is refreshed with the same flag.
        mViewExamHisScore.setOnShowChangerListener(showGoodScore -> {
            mViewExamLineChart.refresh(showGoodScore);
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the isRegistered check keeps the
        // fragment from registering twice.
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


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent mEvent) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + mEvent.getEventId());
        // Only event 150 is acted on. Both views refresh with the stored preference rather than a
        // listener value, so they agree with each other after an exam.
        switch (mEvent.getEventId()) {
            case 150:       //考试结束
                boolean showGoodScore = LearnPreferences.isExamOnlyShowGoodScore();
                mViewExamLineChart.refresh(showGoodScore);
                mViewExamHisScore.refresh(showGoodScore);
                break;
        }
    }
}
