/*
 * Shows a preview set of questions, chosen by the id string passed to start, as swipeable pages,
 * with a pay lock and a counter of how many can be previewed. onCreate binds the views, builds the
 * pager and adapter, applies the type-specific lock and the theme, and only then loads the
 * questions from the question bank. Page changes update classifyPosition and the counter and stop
 * any question audio. Answer clicks are recorded in the database and drive sound, vibration,
 * auto-advance and the skill dialog. Settings, theme changes and EventBus events redraw only the
 * pages near classifyPosition.
 */
package com.jk.module.base.module.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.adapter.LearnAdapter;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.module.member.view.ViewLockNeedPay;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.controller.PlayAudioController;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBarLearn;
import com.jk.module.library.ui.ViewAnswerRightAnim;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试看题目的练习界面(如最难100题)
 */
public class LearnFreeActivity extends AppCompatActivity {


    public static final String TAG = "LearnFreeActivity";
    protected Context mContext;
    private boolean isLearnMode = false;

    /**
     * 根据不同类型显示不同的效果
     */
    private EnumLearnType showType;
    /**
     * Passed unchanged to DBBankManager.select to choose which questions are shown.
     */
    private String questionIds;

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required for starting an activity
     * from outside an activity. The extra keys must match the ones read in onCreate.
     */
    public static void start(EnumLearnType type, String questionIds) {
        Intent intent = new Intent(BaseApp.getContext(), LearnFreeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", type);
        intent.putExtra("questionIds", questionIds);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_activity_free);
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        mContext = this;
        // Both extras are read before getData, which needs questionIds. A missing extra gives null
        // here.
        showType = (EnumLearnType) getIntent().getSerializableExtra("showType");
        questionIds = getIntent().getStringExtra("questionIds");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before initViewPager and refreshTheme use them. getData runs last so
        // the adapter already exists when data arrives.
        initView();
        initViewPager();
        switchShowByType();
        refreshTheme();
        getData();
    }

    private ViewActionBarLearn mViewActionBarLearn;
    protected ViewPager2 mViewPager;
    private ViewLockNeedPay mViewLockNeedPay;
    private AppCompatTextView tv_tips;
    private View bottom_line;
    private ViewAnswerRightAnim mLikeView;
    private AppCompatImageButton btn_play_skill;


    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the page callback removed in onStop. The first registration happens in
        // initViewPager, so registrations stay balanced across stop and restart.
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
    }


    private void initView() {
        mViewActionBarLearn = findViewById(R.id.mViewActionBarLearn);
        mViewPager = findViewById(R.id.mViewPager);
        mViewLockNeedPay = findViewById(R.id.mViewLockNeedPay);
        tv_tips = findViewById(R.id.tv_tips);
        bottom_line = findViewById(R.id.bottom_line);
        mLikeView = findViewById(R.id.mLikeView);
        btn_play_skill = findViewById(R.id.btn_play_skill);

        btn_play_skill.setOnClickListener(v -> playSkill());
        mViewActionBarLearn.setOnActionBarClickListener(new ViewActionBarLearn.OnActionBarClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSetting() {
                LearnSettingDialog dialog = new LearnSettingDialog(mContext, showType);
                dialog.setOnFontSizeListener(() -> refreshLearnAdapter());
                dialog.setOnThemeListener(() -> refreshTheme());
                // Applies the play-button visibility from the dialog at once, without waiting for
                // a mode switch.
                dialog.setOnSettingListener(isShowPlayBtn -> {
                    btn_play_skill.setVisibility(isShowPlayBtn ? View.VISIBLE : View.GONE);
                });
                dialog.show();
            }

            @Override
            public void onTimeOver() {

            }

            @Override
            public void onRead() {
                readQuestion();
            }

            @Override
            public void onSwitchMode(boolean isLearnMode) {
                LearnFreeActivity.this.isLearnMode = isLearnMode;
                mLearnAdapter.setLearnMode(LearnFreeActivity.this.isLearnMode);
                refreshLearnAdapter();
                btn_play_skill.setVisibility(LearnPreferences.isShowPlayBtn() ? View.VISIBLE : View.GONE);
            }
        });
    }


    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Page selection is the only route by which classifyPosition and the counter text
            // follow swipes.
            onItemChanged(position);
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };


    private LearnAdapter mLearnAdapter;

    private void initViewPager() {
        // The adapter is always built with TYPE_EXPERIENCE, whatever showType was passed in.
        // Stable ids are enabled before the adapter is attached to the pager, which is required.
        mLearnAdapter = new LearnAdapter(this, EnumLearnType.TYPE_EXPERIENCE);
        mLearnAdapter.setHasStableIds(true);
        mLearnAdapter.refreshNiuBi();
        mLearnAdapter.setOnAnswerItemClickListener(
                (beanLearn, answer, anchorY) -> {
                    AnswerClick(beanLearn, answer, anchorY);
                });
        mViewPager.setAdapter(mLearnAdapter);
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    /**
     * Redraws the current page and up to two on each side, skipping indexes outside the list. For
     * example, with 5 questions and classifyPosition 4, pages 4, 3 and 2 are notified. An
     * out-of-range position, such as the -1 set by getData, is first replaced with the pager's
     * current item.
     */
    private void refreshLearnAdapter() {
        if (QuestionData == null || QuestionData.size() <= 0) {
            return;
        }
        int count = QuestionData.size();
        if (classifyPosition >= count || classifyPosition < 0) {
            classifyPosition = mViewPager.getCurrentItem();
        }
        mLearnAdapter.notifyItemChanged(classifyPosition);
        if (classifyPosition - 1 >= 0) {
            mLearnAdapter.notifyItemChanged(classifyPosition - 1);
        }
        if (classifyPosition - 2 >= 0) {
            mLearnAdapter.notifyItemChanged(classifyPosition - 2);
        }

        if (classifyPosition + 1 < count) {
            mLearnAdapter.notifyItemChanged(classifyPosition + 1);
        }
        if (classifyPosition + 2 < count) {
            mLearnAdapter.notifyItemChanged(classifyPosition + 2);
        }
    }

    /**
     * 根据showType来切换显示
     */
    private void switchShowByType() {
        // Only the hardest-problem type configures the lock view. Other types leave it with its
        // layout defaults.
        if (showType == EnumLearnType.TYPE_HARD_PROBLEM) {
            mViewLockNeedPay.set("点击查看全部题目", "大数据精选最难100题，最难的题都会了，考试没问题！");
            mViewLockNeedPay.setOnClickListener(v -> {
                OpenVipDialog.start(TAG);
            });
        }
    }

    /**
     * 获取数据
     */
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    // 位置
    private int classifyPosition;

    private void getData() {
        classifyPosition = -1;
        // Replaces the list. The result may be null, so later readers guard against null as well
        // as empty.
        QuestionData = DBBankManager.getInstance(mContext)
                .select(questionIds);
        // An empty result is treated as a broken local bank. The database file is deleted and
        // re-copied from assets, but only if the delete succeeds. The user is asked to exit, and
        // the OK button finishes this screen.
        if (QuestionData == null || QuestionData.size() <= 0) {
            // 重建数据库
            File file = getDatabasePath(DBBankManager.dbName);
            if (file.exists()) {
                boolean isDelete = file.delete();
                if (isDelete) {
                    DBBankManager.getInstance(BaseApp.getContext()).copyAssetsToFilesystem();
                }
            }
            PLDialogTips tips = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
            tips.getContentView().setGravity(Gravity.START);
            tips.setOnClickOK(v -> finish());
            tips.setBtnOkText("退出重试");
            tips.show();
            return;
        }

        mLearnAdapter.setQuestionData(QuestionData);
        mLearnAdapter.setLearnMode(isLearnMode);
        // Runs while classifyPosition is -1, so it takes the pager's current item first.
        // setCurrentItem then receives that valid index.
        refreshLearnAdapter();
        mViewPager.setCurrentItem(classifyPosition);
        // The counter always starts at question 1. Later values come from onItemChanged.
        tv_tips.setText("可试看" + QuestionData.size() + "题，当前为第" + 1 + "题");
    }

    private void refreshTheme() {
        boolean isThemeBlack = LearnPreferences.isThemeColorBlack();
        getWindow().setBackgroundDrawableResource(isThemeBlack ? R.color.learn_bg_black : R.color.learn_bg);
        // The navigation bar takes the same colour as the window background, so the two match in
        // both themes.
        getWindow().setNavigationBarColor(getResources().getColor(isThemeBlack ? R.color.learn_bg_black : R.color.learn_bg, null));
        if (isThemeBlack) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | // 设置状态栏浅色模式
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Reads back the flags just set and only toggles the light-navigation-bar bit. The
        // status-bar and layout flags set above are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            if (isThemeBlack) {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // 设置导航栏浅色模式
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        if (isThemeBlack) {
            bottom_line.setBackgroundColor(getResources().getColor(R.color.divider_black, null));
            tv_tips.setTextColor(getResources().getColor(R.color.text_ccc, null));
        } else {
            bottom_line.setBackgroundColor(getResources().getColor(R.color.divider, null));
            tv_tips.setTextColor(getResources().getColor(R.color.text_333, null));
        }
        mViewActionBarLearn.refreshTheme(isThemeBlack);
        refreshLearnAdapter();
    }


    /**
     * POSTING runs this on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 142) {
            // 打开完整的最难100题练习，并关闭当前界面
            new Handler().postDelayed(() -> {
                LearnActivity.start(EnumLearnType.TYPE_HARD_PROBLEM, null);
                finish();
            }, 500);
        } else if (event.getEventId() == 1000) {
            finish();
        } else if (event.getEventId() == 114) {
            refreshLearnAdapter();
        }
    }


    /***
     * 界面销毁时，停止播放并注销EventBus
     */
    @Override
    protected void onDestroy() {
        // Stops playback and drops the listener, because the listener updates this activity's
        // action bar views.
        if (readQuestionController != null) {
            readQuestionController.stop();
            readQuestionController.setIPlayAudioListener(null);
        }
        // Unregistering here matches the registration in onCreate, so no events reach a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 题目切换(题目总数、当前题目位置)
     */
    private void onItemChanged(int position) {
        // Ignores positions past the end of the list, which also covers an empty list.
        if (QuestionData.size() <= position) {
            return;
        }
        classifyPosition = position;
        tv_tips.setText("可试看" + QuestionData.size() + "题，当前为第" + (classifyPosition + 1) + "题");

        // 停止播放音频
        if (readQuestionController != null) {
            readQuestionController.stop();
        }
    }

    private void playSkill() {
        // Uses the pager's current item rather than classifyPosition, so it works even before any
        // page-selected callback.
        int position = mViewPager.getCurrentItem();
        if (QuestionData != null
                && QuestionData.size() > 0
                && position >= 0
                && position < QuestionData.size()) {

            // Question reading is stopped before the skill dialog opens, so the two audio sources
            // don't overlap.
            if (readQuestionController != null) {
                readQuestionController.stop();
            }
            BeanLearn beanLearn = QuestionData.get(position);
            if (beanLearn == null) {
                return;
            }
            LearnSkillPlayDialog.start(true, beanLearn, -1);
        }
    }


    private PlayAudioController readQuestionController;

    /**
     * 播放题目
     */
    private void readQuestion() {
        // Acts as a toggle: a press while playing only stops playback. Otherwise it plays the
        // current question's audio through the proxy URL.
        int position = mViewPager.getCurrentItem();
        if (QuestionData != null && QuestionData.size() > 0
                && position < QuestionData.size()) {
            BeanLearn beanLearn = QuestionData.get(position);
            if (readQuestionController == null) {
                // Created on first use and reused afterwards, so onItemChanged, playSkill and
                // onDestroy can stop it.
                readQuestionController = PlayAudioController.getInstance(mContext);
            }
            if (readQuestionController.isPlay()) {
                readQuestionController.stop();
                return;
            }
            String ossPathReadQuestion =
                    BaseApp.getProxy(mContext).getProxyUrl(beanLearn.getOssPathReadQuestion());
            readQuestionController.setAudioPath(ossPathReadQuestion);
            // The listener is replaced on every start, so status updates always drive the current
            // action bar. Started and playing states animate, while user stop and end-of-track
            // restore the read button.
            readQuestionController.setIPlayAudioListener(new PlayAudioController.IPlayAudioListener() {
                @Override
                public void onStatus(int status) {
                    switch (status) {
                        case PlayAudioController.STATE_START:
                            mViewActionBarLearn.hideBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                        case PlayAudioController.STATE_STOP_USER:
                        case PlayAudioController.STATE_OVER:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStop();
                            break;
                        case PlayAudioController.STATE_PLAY:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                    }
                }

                @Override
                public void onError(String errString) {
                    PLToast.showAlert(mContext, "当前网络不稳定，请稍后再试");
                    NLog.d("info", "播放出错啦：" + errString);
                    mViewActionBarLearn.showBtnRead();
                    mViewActionBarLearn.readQuestionPlayAnimStop();
                }
            });
            readQuestionController.start();
        }
    }

    /**
     * answer is the picked answer code, passed unchanged to the record calls.
     */
    private void AnswerClick(BeanLearn beanLearn, int answer, float anchorY) {
        // Every answer is saved as a learn record and passed to the adapter, whether right or
        // wrong.
        boolean isAnswerTrue = beanLearn.isAnswerTrue(answer);
        ModuleDBUtils.getInstance(mContext).saveLearnRecord(beanLearn.getId(), isAnswerTrue, answer);
        mLearnAdapter.addDataAnswerError(beanLearn.getId(), answer);
        if (isAnswerTrue) {
            if (LearnPreferences.isPlayAnswerRight()) {
                UtilAudio.play(mContext, R.raw.answer_right);
            }
            if (LearnPreferences.isAutoNext()) {
                // After 650 ms, moves one page past whichever page is current at that moment, so a
                // swipe made during the delay is honoured.
                new Handler().postDelayed(() -> {
                    classifyPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(classifyPosition + 1);
                }, 650);
            }
            mLikeView.show(anchorY);
        } else if (!isAnswerTrue) {
            // Only wrong answers also add an error record.
            ModuleDBUtils.getInstance(mContext).saveLearnError(beanLearn.getId(), answer);

            if (LearnPreferences.isAnswerErrVibrator()) {
                Common.vibrate(80);
            }
            if (LearnPreferences.isAnswerErrPushAudio()) {
                // playSkill opens the skill dialog for the current page, which is the page just
                // answered.
                playSkill();
            }
        }
        //做完需要刷新
        mLearnAdapter.notifyItemChanged(mViewPager.getCurrentItem());
    }
}
