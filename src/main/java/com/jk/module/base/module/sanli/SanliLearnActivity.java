/*
 * Runs a paged question session in one of two modes: practice over every stored question, or a
 * timed exam over a random selection. onCreate wires the views and ViewPager2 adapter, then
 * getData loads questions on a background task, and refreshData hands them to the adapter and
 * restores the saved position in practice mode. Page changes keep classifyPosition and the
 * progress bar in step, while answer clicks flow through AnswerClick into the database, the
 * per-session right/error records and the adapter. An exam ends from its button or its timer in
 * examOver, which saves the score and opens the score layout.
 */
package com.jk.module.base.module.sanli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnSettingDialog;
import com.jk.module.base.module.learn.LearnSkillPlayDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntitySanliLearnRecord;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.controller.PlayAudioController;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpUtils;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBarLearn;
import com.jk.module.library.ui.ViewAnswerRightAnim;
import com.welrotro.pldialog.PLDialogLoad;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SanliLearnActivity extends AppCompatActivity {
    public static final String TAG = "SanliLearnActivity";

    protected Context mContext;

    protected ViewPager2 mViewPager;
    private ViewActionBarLearn mViewActionBarLearn;
    private ViewAnswerRightAnim mLikeView;

    private SanliLearnAdapter mLearnAdapter;
    private EnumLearnType showType;


    /**
     * Accepts only the practice-all and exam types and returns silently for any other. The intent
     * is started from the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK
     * is required.
     */
    public static void start(EnumLearnType showType) {
        if (showType != EnumLearnType.TYPE_NORMAL_ALL && showType != EnumLearnType.TYPE_EXAM) {
            return;
        }
        Intent intent = new Intent(BaseApp.getContext(), SanliLearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sanli_activity_learn);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        mContext = this;
        showType = (EnumLearnType) getIntent().getSerializableExtra("showType");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters here: initView finds mViewPager and the action bar that initViewPager and
        // switchShowByType use, and getData runs last so its result always finds an adapter
        // already attached.
        initView();
        initViewPager();
        switchShowByType();
        refreshTheme();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The page callback is first registered in initViewPager, dropped in onStop and re-added
        // here, so a returning activity gets exactly one registration again.
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
    }

    private AppCompatButton bottom_btn_exam_over;
    private ProgressBar learnProgress;
    private TextView bottom_tv_progress;
    private TextView bottom_tv_err;

    private void initView() {
        mViewPager = (ViewPager2) findViewById(R.id.mViewPager);
        mLikeView = (ViewAnswerRightAnim) findViewById(R.id.mLikeView);

        learnProgress = (ProgressBar) findViewById(R.id.learn_progress);
        bottom_tv_progress = (TextView) findViewById(R.id.bottom_tv_progress);
        bottom_tv_err = (TextView) findViewById(R.id.bottom_tv_err);
        bottom_btn_exam_over = (AppCompatButton) findViewById(R.id.bottom_btn_exam_over);
        bottom_btn_exam_over.setOnClickListener(view -> {
            examOver(true);
        });
        mViewActionBarLearn = (ViewActionBarLearn) findViewById(R.id.mViewActionBarLearn);
        mViewActionBarLearn.setOnActionBarClickListener(new ViewActionBarLearn.OnActionBarClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSetting() {
                // The dialog's font-size listener only re-binds the visible pages, because text
                // size is applied when the adapter binds an item.
                LearnSettingDialog dialog = new LearnSettingDialog(mContext, showType, true);
                dialog.setOnFontSizeListener(() -> {
                    refreshLearnAdapter();
                });
                dialog.show();
            }

            @Override
            public void onRead() {
                readQuestion();
            }

            @Override
            public void onSwitchMode(boolean isLearnMode) {
                // The mode is kept on the activity as well as the adapter so that refreshData can
                // reapply it after new question data is loaded.
                SanliLearnActivity.this.isLearnMode = isLearnMode;
                mLearnAdapter.setLearnMode(SanliLearnActivity.this.isLearnMode);
                refreshLearnAdapter();
            }


            @Override
            public void onTimeOver() {
                examOver(true);
            }

        });

        // The progress dialog gets the questions, both session records, both history records and
        // the current position; its callback passes the chosen index as objects[0], which becomes
        // the new position and page.
        findViewById(R.id.btn_progress).setOnClickListener(v -> {
            // Only the exam shows the paged step view in the progress dialog.
            boolean showPagerStep = showType == EnumLearnType.TYPE_EXAM;
            SanliProgressDialog dialog = new SanliProgressDialog(SanliLearnActivity.this, showPagerStep, objects -> {
                classifyPosition = (int) objects[0];
                mViewPager.setCurrentItem(classifyPosition);
            });

            dialog.setData(QuestionData, learnRecordRight, learnRecordError, learnRecordRight_His, learnRecordError_His, classifyPosition);
            dialog.show();
        });

    }

    private void initViewPager() {
        mLearnAdapter = new SanliLearnAdapter(this);
        mLearnAdapter.setHasStableIds(true);
        // Called before the adapter is attached, so the first binding already uses this state.
        mLearnAdapter.refreshNiuBi();
        mLearnAdapter.setOnAnswerItemClickListener((data, clickPosition, anchorY) -> AnswerClick(data, clickPosition, anchorY));

        mViewPager.setAdapter(mLearnAdapter);
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    // 刷新当前页面，以及上下的缓冲页面
    private void refreshLearnAdapter() {
        if (QuestionData != null && QuestionData.size() > 0) {
            int size = QuestionData.size();
            if (classifyPosition >= size || classifyPosition < 0) {
                classifyPosition = mViewPager.getCurrentItem();
            }
            mLearnAdapter.notifyItemChanged(classifyPosition);
            if (classifyPosition - 1 >= 0) {
                mLearnAdapter.notifyItemChanged(classifyPosition - 1);
            }
            if (classifyPosition - 2 >= 0) {
                mLearnAdapter.notifyItemChanged(classifyPosition - 2);
            }
            if (classifyPosition + 1 < size) {
                mLearnAdapter.notifyItemChanged(classifyPosition + 1);
            }
            if (classifyPosition + 2 < size) {
                mLearnAdapter.notifyItemChanged(classifyPosition + 2);
            }
        }
    }

    /**
     * In exam mode the action bar counts down from 1200 and starts at once; examOver subtracts the
     * remaining time from the same 1200 to get the time spent.
     */
    private void switchShowByType() {
        if (showType == EnumLearnType.TYPE_NORMAL_ALL) {
            mViewActionBarLearn.switchShowByType(false);
            bottom_btn_exam_over.setVisibility(View.GONE);
        } else if (showType == EnumLearnType.TYPE_EXAM) {
            mViewActionBarLearn.switchShowByType(true);
            mViewActionBarLearn.setExamLastTime(1200);
            mViewActionBarLearn.startExamTime();
            bottom_btn_exam_over.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reassigned wholesale on the background thread in getData and read on the main thread only
     * after onSuccess.
     */
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    //用于区分不同的学习模式，保存学习进度
    private String saveProgressByClassifyName;
    //学习进行到哪一步了
    private int classifyPosition;
    //历史答对题目的ID
    private final Set<Integer> learnRecordRight_His = new HashSet<>();
    //历史答错题目的ID
    private final Set<Integer> learnRecordError_His = new HashSet<>();
    /**
     * Question ids answered correctly in this session; being a set, answering the same question
     * right twice counts once.
     */
    private Set<Integer> learnRecordRight = new HashSet<>();
    /**
     * Maps question id to the option position clicked wrongly, so repeated wrong answers to one
     * question keep a single entry holding the latest choice.
     */
    private SparseArray<Integer> learnRecordError = new SparseArray<>();
    private boolean isLearnMode = false;

    private void getData() {
        PLDialogLoad.show(this, true);
        // The question list is chosen by showType inside doInBackground; for any other type it
        // stays as the empty list, which refreshData then handles. On failure only the loading
        // dialog is dismissed and no data is shown.
        AsyncTaskManager.getInstance(this).request(1, false, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String className) {
                if (showType == EnumLearnType.TYPE_NORMAL_ALL) {
                    QuestionData = DBSlcsManager.getInstance(mContext).selectAll();
                } else if (showType == EnumLearnType.TYPE_EXAM) {
                    QuestionData = DBSlcsManager.getInstance(mContext).selectRandomExamQuestion();
                }
                return null;
            }

            @Override
            public void onSuccess(int requestCode, Object object) {
                PLDialogLoad.dismiss(mContext);
                refreshData();
            }

            @Override
            public void onFailure(int requestCode, int state, Object object) {
                PLDialogLoad.dismiss(mContext);
            }
        });
    }

    /**
     * With no questions, the local question database file is deleted and, only if deletion
     * succeeded, recopied from the bundled assets; then a tips dialog whose button closes the
     * activity is shown.
     */
    private void refreshData() {
        if (QuestionData == null || QuestionData.size() <= 0) {
            File dbFile = getDatabasePath(DBSlcsManager.dbName);
            if (dbFile.exists()) {
                if (dbFile.delete()) {
                    DBSlcsManager.getInstance(BaseApp.getContext()).copyAssetsToFilesystem();
                }
            }
            final PLDialogTips tips = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
            tips.getContentView().setGravity(Gravity.START);
            tips.setOnClickOK(view -> {
                finish();
            });
            tips.setBtnOkText("退出重试");
            tips.show();
            return;
        }
        if (showType == EnumLearnType.TYPE_NORMAL_ALL) {

            if (TextUtils.isEmpty(saveProgressByClassifyName)) {
                // The progress key is the MD5 of the tag joined with the type, so practice
                // progress for this screen and type always lands under the same key.
                saveProgressByClassifyName = HttpUtils.getStringMD5(TAG + "_" + showType.getType());
            }
            int classifyPositionSp = LearnPreferences.getClassifyPosition(saveProgressByClassifyName);
            // A stored position beyond the list is clamped to the last question: a stored 250 with
            // 200 questions becomes 199. Zero or a negative value starts at 0.
            if (classifyPositionSp > 0) {
                if (classifyPositionSp >= QuestionData.size()) {
                    classifyPosition = QuestionData.size() - 1;
                } else {
                    this.classifyPosition = classifyPositionSp;
                }
            } else {
                this.classifyPosition = 0;
            }
            // History records are loaded only in practice mode, so in the exam both history sets
            // stay empty.
            getEntityLearnRecord();
        } else if (showType == EnumLearnType.TYPE_EXAM) {
            this.classifyPosition = 0;
        }

        // Session records start fresh on every load, while the history sets are only added to.
        learnRecordRight = new HashSet<>();
        learnRecordError = new SparseArray<>();
        mLearnAdapter.setQuestionData(QuestionData);
        mLearnAdapter.setLearnMode(isLearnMode);
        refreshLearnAdapter();
        learnProgress.setMax(QuestionData.size());
        updateBehaviorTrueAndFalse();

        // Jumping to the restored position fires onPageSelected, which updates the counter again
        // with the same position.
        mViewPager.setCurrentItem(classifyPosition);
    }

    // UI刷新
    private void refreshTheme() {
        getWindow().setBackgroundDrawableResource(R.color.learn_bg);
        this.getWindow().setNavigationBarColor(getResources().getColor(R.color.learn_bg, null));
        // 实现状态栏图标和文字颜色为暗色
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        mViewActionBarLearn.refreshTheme(false);

        refreshLearnAdapter();
    }

    //EventBus 接收消息
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + this.getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 142) {
            new Handler().postDelayed(() -> {
            }, 500L);
        } else if (event.getEventId() == 1000) {
            finish();
        } else if (event.getEventId() == 114) {
            refreshLearnAdapter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Position 0 is written too, so an older stored position is replaced. The key is only set
        // in TYPE_NORMAL_ALL, so exam progress is never stored.
        if (classifyPosition >= 0) {
            if (!TextUtils.isEmpty(saveProgressByClassifyName))
                LearnPreferences.setClassifyPosition(saveProgressByClassifyName, classifyPosition);
        }
    }

    @Override
    protected void onDestroy() {
        if (readQuestionController != null){
            readQuestionController.stop();
            readQuestionController.setIPlayAudioListener(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    //用于监听切换的题目位置
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            onItemChanged(position);
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * Indexes past the end of the list are ignored, which covers selections reported before data
     * is loaded. Any question being read aloud stops when the page changes.
     */
    private void onItemChanged(int newPosition) {
        if (QuestionData.size() <= newPosition) {
            return;
        }
        classifyPosition = newPosition;
        updateBehaviorTrueAndFalse();

        //切换题目立刻停止播放
        if (readQuestionController != null) {
            readQuestionController.stop();
        }
    }

    // 更新进度
    private void updateBehaviorTrueAndFalse() {
        int rightSize, errSize;
        if (LearnPreferences.isShowHistoryRecord()) {
            rightSize = learnRecordRight_His.size() + learnRecordRight.size();
            errSize = learnRecordError_His.size() + learnRecordError.size();
        } else {
            rightSize = learnRecordRight.size();
            errSize = learnRecordError.size();
        }

        learnProgress.setProgress(rightSize + errSize);
        learnProgress.setSecondaryProgress(errSize);
        bottom_tv_progress.setText((classifyPosition + 1) + "/" + QuestionData.size());
    }

    /**
     * Plays the skill for the current page only when it has non-empty skill text. It plays
     * directly if isNiuBi is set or the question is already in the free list; otherwise one free
     * play is used while the free count is above zero, and the adapter is told only when the id
     * was newly added. With no free plays left, OpenVipDialog opens only if the flag is true, so
     * AnswerClick, passing false, never opens it.
     */
    private void playSkill(boolean cannotFreePlayToastOpenNiuBi) {
        int oldPosition = mViewPager.getCurrentItem();
        if (QuestionData != null && QuestionData.size() > 0 && oldPosition >= 0 && oldPosition < QuestionData.size()) {
            if (readQuestionController != null) {
                readQuestionController.stop();
            }
            BeanLearn questionData = QuestionData.get(oldPosition);
            if (questionData != null && !TextUtils.isEmpty(questionData.getSkill())) {
                if (UserPreferences.isNiuBi() || LearnPreferences.isInFreeQuestionIds(questionData.getId())) {
                    if (readQuestionController != null) {
                        readQuestionController.stop();
                    }
                    LearnSkillPlayDialog.start(false, questionData, true, 0);
                } else {
                    if (LearnPreferences.getLaveFreeCount() > 0) {
                        if (readQuestionController != null) {
                            readQuestionController.stop();
                        }
                        LearnSkillPlayDialog.start(false, questionData, true, 0);
                        if (LearnPreferences.addFreeQuestionIds(questionData.getId())) {
                            mLearnAdapter.addFreeQuestion(questionData.getId());
                            refreshLearnAdapter();
                        }
                    } else {
                        if (cannotFreePlayToastOpenNiuBi) {
                            OpenVipDialog.start(TAG + "_btn_play_skill");
                        }
                    }
                }
            }
        }
    }

    /**
     * Created lazily on the first read and reused afterwards; the page-change, skill and destroy
     * paths stop it only when it exists.
     */
    private PlayAudioController readQuestionController;

    /**
     * Acts as a toggle: a tap while playing stops playback, otherwise the current question's audio
     * URL is routed through the app proxy and played. Positions outside the list do nothing.
     */
    private void readQuestion() {
        int oldPosition = mViewPager.getCurrentItem();
        if (QuestionData == null || QuestionData.size() <= 0 || oldPosition >= QuestionData.size()) {
            return;
        }
        BeanLearn questionData = QuestionData.get(oldPosition);
        if (readQuestionController == null)
            readQuestionController = PlayAudioController.getInstance(mContext);
        if (readQuestionController.isPlay()) {
            readQuestionController.stop();
        } else {
            String path = BaseApp.getProxy(mContext).getProxyUrl(BaseAction.getOssPathReadSanli(questionData.getId()));
            readQuestionController.setAudioPath(path);
            readQuestionController.setIPlayAudioListener(new PlayAudioController.IPlayAudioListener() {
                @Override
                public void onStatus(int status) {
                    // 播放状态变化时切换朗读按钮和动画
                    switch (status) {
                        case PlayAudioController.STATE_STOP_USER:
                        case PlayAudioController.STATE_OVER:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStop();
                            break;
                        case PlayAudioController.STATE_PLAY:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                        case PlayAudioController.STATE_START:
                            mViewActionBarLearn.hideBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                    }
                }

                @Override
                public void onError(String msg) {
                    // Errors restore the same idle state as a stop, so the user can tap read
                    // again.
                    PLToast.showAlert(mContext, "当前网络不稳定，请稍后再试");
                    NLog.d("info", "播放出错啦：" + msg);
                    mViewActionBarLearn.showBtnRead();
                    mViewActionBarLearn.readQuestionPlayAnimStop();
                }
            });
            readQuestionController.start();
        }
    }

    /**
     * The answer is written to the database before any in-memory record changes, so the stored
     * history holds every click, including repeats. A right answer adds the id to the session set,
     * plays a sound and shows the like animation at anchorY; a wrong one records the chosen option
     * and may vibrate for 80 ms or play the skill.
     */
    private void AnswerClick(BeanLearn contentData, int click_position, float anchorY) {
        boolean isCorrect = contentData.isAnswerTrue(click_position);
        ModuleDBUtils.getInstance(mContext).saveSanliLearnRecord(contentData.getId(), isCorrect, click_position);
        if (isCorrect) {
            //答对了
            learnRecordRight.add(contentData.getId());
            mLearnAdapter.addDataAnswerRight(contentData.getId(), click_position);
            if (LearnPreferences.isPlayAnswerRight()) {
                UtilAudio.play(mContext, R.raw.answer_right);
            }
            if (LearnPreferences.isAutoNext()) {
                // After 650 ms the position is read again from the pager, so the step goes from
                // whatever page is visible then, not from the page that was answered.
                new Handler().postDelayed(() -> {
                    classifyPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(classifyPosition + 1);
                }, 650);
            }

            mLikeView.show(anchorY);
        } else {
            //答错了
            learnRecordError.put(contentData.getId(), click_position);
            mLearnAdapter.addDataAnswerError(contentData.getId(), click_position);
            if (showType == EnumLearnType.TYPE_EXAM) {
                bottom_tv_err.setVisibility(View.VISIBLE);
                // The exam's error counter shows distinct wrongly answered questions, since
                // repeats overwrite the same id key.
                bottom_tv_err.setText("" + learnRecordError.size());
            }
            if (LearnPreferences.isAnswerErrVibrator()) {
                Common.vibrate(80L);
            }
            if (LearnPreferences.isAnswerErrPushAudio()) {
                playSkill(false);
            }
        }
        // 刷新显示
        mLearnAdapter.notifyItemChanged(mViewPager.getCurrentItem());
    }


    // 获取学习记录
    private void getEntityLearnRecord() {
        List<EntitySanliLearnRecord> mEntitySanliLearnRecords = ModuleDBUtils.getInstance(mContext).getSanliLearnRecord();
        for (EntitySanliLearnRecord mEntitySanliLearnRecord : mEntitySanliLearnRecords) {
            if (mEntitySanliLearnRecord.isRight()) {
                learnRecordRight_His.add((int) mEntitySanliLearnRecord.getQuestionId());
            } else {
                learnRecordError_His.add((int) mEntitySanliLearnRecord.getQuestionId());
            }
        }
    }

    /**
     * When isTimeOver is false and nothing has been answered, the screen closes without saving.
     * Otherwise the time spent is 1200 minus what remains, 900 when 300 remain, in the timer's
     * units. Each right answer scores 5, so 18 right gives 90.
     */
    private void examOver(boolean isTimeOver) {
        if (!isTimeOver) {
            int haveAnswerCount = learnRecordRight.size() + learnRecordError.size();
            if (haveAnswerCount == 0) {
                finish();
                return;
            }
        }
        int lastTime = mViewActionBarLearn.getExamLastTime();
        int costTime = 1200 - lastTime;
        //答对一道得5分
        int score = learnRecordRight.size() * 5;
        long recordId = ModuleDBUtils.getInstance(mContext).saveSanliExam(costTime, score);
        // The new exam record's id is passed as text so the score layout can load that result.
        CommLayoutActivityBase.start(EnumLayoutType.EXAM_SCORE, "", recordId + "");
        DataSynEvent.send(150);
        finish();
    }

}
