/*
 * Runs one question-practice or mock-exam session. The static starters put the session type and
 * its source in an intent: question ids, a chapter, an exam id and a progress key. onCreate builds
 * the views, and getData asks the async manager to load questions through doInBackground.
 * onSuccess turns that result into QuestionData and a start index, then refreshData binds the
 * pager and the answer sheet. Answers flow from the page adapter into AnswerClick, which writes
 * records to the database, updates the session right/error sets and notifies the pager and both
 * sheet adapters. classifyPosition is shared by all of these as the current page, with -1 meaning
 * "restore the saved index" until refreshData resolves it.
 */
package jk.together.module.learn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityLearnRecord;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.utils.YqjkUtil;
import com.jk.module.library.common.view.StickyHeaderGridLayoutManager;
import com.jk.module.library.controller.PlayAudioController;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBarLearn;
import com.welrotro.pldialog.PLDialogLoad;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jk.together.App;
import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.module.exam.ExamDialogSubmit;
import jk.together.module.learn.adapter.LearnAdapter;
import jk.together.module.learn.adapter.LearnSerialAdapter;
import jk.together.module.learn.adapter.LearnSerialStickyAdapter;
import jk.together.module.learn.view.ViewAnswerRightAnim;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.main.dialog.IntroImageDialog;
import jk.together.module.member.OpenVipDialog;
import jk.together.storage.GuidePreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the bottom bar and the exam buttons. It is also the
 * OnDataListener whose doInBackground, onSuccess and onFailure callbacks the AsyncTaskManager
 * drives for the single load request made in getData.
 */
public class LearnActivity extends AppCompatActivity implements View.OnClickListener, OnDataListener {

    /**
     * Also used as the prefix of the source tag passed to OpenVipDialog from playSkill.
     */
    public static final String TAG = "LearnActivity";

    /**
     * Opens the full question bank with progress saving turned on and no key suffix passed. The
     * saved position is therefore keyed on the TYPE_NORMAL_ALL name alone.
     */
    public static void startAll() {
        start(EnumLearnType.TYPE_NORMAL_ALL, null, true, null);
    }

    /**
     * Chapter practice always saves progress, keyed on the type name plus the chapter id, so each
     * chapter resumes at its own question. NEW_TASK is needed because the intent is started from
     * the application context rather than an activity.
     */
    public static void startChapter(int chapterId) {
        Intent intent = new Intent(App.getContext(), LearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", EnumLearnType.TYPE_NORMAL_CHAPTER);
        intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(EnumLearnType.TYPE_NORMAL_CHAPTER.name() + chapterId));
        intent.putExtra("chapterId", chapterId);
        App.getContext().startActivity(intent);
    }

    /**
     * saveProgressByClassifyName is only put in the intent when isSaveProgress is true; without it
     * onPause skips storing the position. questionIds is left out when empty, so id-based types
     * then read it back as null.
     */
    public static void start(EnumLearnType showType, String questionIds, boolean isSaveProgress, String saveProgressSuffix) {
        Intent intent = new Intent(App.getContext(), LearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        if (isSaveProgress) {
            intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(showType.name() + Common.doNullStr(saveProgressSuffix)));
        }
        if (!TextUtils.isEmpty(questionIds))
            intent.putExtra("questionIds", questionIds);
        App.getContext().startActivity(intent);
    }

    /**
     * Shortcut for id-based sessions that do not remember their position.
     */
    public static void start(EnumLearnType showType, String questionIds) {
        start(showType, questionIds, false, null);
    }

    /**
     * Only TYPE_EXAM_CONTINUE gets a progress key, made from the type name and the exam id, so a
     * resumed exam reopens at its last page. Fresh exams start at the first question because
     * onSuccess sets index 0 for them.
     */
    public static void startExam(EnumLearnType showType, long examId) {
        Intent intent = new Intent(App.getContext(), LearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", showType);
        intent.putExtra("examId", examId);
        if (showType == EnumLearnType.TYPE_EXAM_CONTINUE)
            intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(showType.name() + examId));
        App.getContext().startActivity(intent);
    }

    /**
     * Session kind. It selects the query in doInBackground and the start-index rule in onSuccess,
     * and it switches exam-only behaviour on or off throughout the activity.
     */
    private EnumLearnType showType;
    /**
     * For id-based types this comes from the starter. For other types it is rebuilt from the
     * loaded list, so that getEntityLearnRecord can query history by the same ids.
     */
    private String questionIds; //题目集合
    private int chapterId;  //章节ID
    private long examId;
    /**
     * Index of the current page in QuestionData. After onSuccess, -1 means refreshData should
     * restore the saved index instead.
     */
    private int classifyPosition; //分类位置
    /**
     * Null when the starter did not ask for progress saving; onPause then stores nothing.
     */
    private String saveProgressByClassifyName;  //存储该分类下标记录
    /**
     * Filled in doInBackground for exam types. onSuccess replays its saved picks when an exam is
     * being continued.
     */
    private List<EntityExamQuestion> listExamQuestion; //考试题目
    /**
     * True only for TYPE_NORMAL_ALL. It chooses the sectioned sticky answer sheet over the plain
     * grid in initBottomView.
     */
    private boolean isNeedShowChapterSerialSticky;

    /**
     * Toggled from the action bar and forced on for the read-exam types. While it is on, the skill
     * button stays hidden.
     */
    private boolean isLearnMode = false;  //学习模式
    /**
     * Questions shown in the pager, in page order. onSuccess replaces the whole list rather than
     * editing it.
     */
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();

    protected Context mContext;
    public AsyncTaskManager mAsyncTaskManager;

    /**
     * Ids answered right or wrong before this session, loaded by getEntityLearnRecord. They count
     * only while the history checkbox is checked.
     */
    private final Set<Integer> learnRecordRight_His = new HashSet<>();  //正确记录缓存
    private final Set<Integer> learnRecordError_His = new HashSet<>();  //错误记录缓存
    /**
     * Ids answered right in this session; getData resets this set.
     */
    private Set<Integer> learnRecordRight = new HashSet<>();
    /**
     * Maps a question id to the answer picked for wrong answers in this session. Its size() is the
     * session error count.
     */
    private SparseArray<Integer> learnRecordError = new SparseArray<>();
    /**
     * Collected ids loaded from the database in getData. The favourite button keeps this set in
     * step with the database.
     */
    private Set<Integer> learnRecordCollect = new HashSet<>();
    /**
     * Set when the user chooses to keep going from the submit dialog. Once set, AnswerClick stops
     * handing the exam in automatically.
     */
    private boolean isExamNotPassContinue; //是考试未通过选择继续答题模式
    /**
     * Created lazily by readQuestion. It is stopped on page change, before skill playback and in
     * onDestroy.
     */
    private PlayAudioController readQuestionController;

    private ViewActionBarLearn mViewActionBarLearn;
    protected ViewPager2 mViewPager;
    private ViewAnswerRightAnim mLikeView;

    private AppCompatImageView img_guide;

    private View blackView;
    private View bottom_layout_bar_collapsed, bottom_layout_bar_expanded, bottom_layout_bar_expanded_his;
    private CheckBox bottom_check_show_history;
    private View bottom_divider_1, bottom_divider_2;
    private TextView bottom_tv_right1, bottom_tv_err1, bottom_tv_right2, bottom_tv_err2, bottom_tv_progress, bottom_tv_sheet_title;
    private ProgressBar learnProgress;
    private AppCompatImageButton bottom_btn_fav;
    private AppCompatImageButton btn_play_skill;
    private AppCompatButton bottom_btn_exam_over;
    private AppCompatImageView bottom_ic_right1, bottom_ic_right2, bottom_ic_error1, bottom_ic_error2, bottom_ic_progress;
    private AppCompatButton btn_exam_real_pre, btn_exam_real_next;
    private RecyclerView mSerialRecyclerView;
    private LearnSerialAdapter mLearnSerialAdapter;
    private LearnSerialStickyAdapter mLearnSerialStickyAdapter;
    private BottomSheetBehavior<View> behavior;
    private LearnAdapter mLearnAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters. initView must bind the views the others use, and
        // initBottomView creates the sheet adapter that refreshTheme styles. getData runs last
        // because its result is bound to the pager and sheet set up here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_activity);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        mAsyncTaskManager = AsyncTaskManager.getInstance(this.getApplicationContext());

        showType = (EnumLearnType) getIntent().getSerializableExtra("showType");
        saveProgressByClassifyName = getIntent().getStringExtra("saveProgressByClassifyName");
        questionIds = getIntent().getStringExtra("questionIds");
        chapterId = getIntent().getIntExtra("chapterId", -1);
        examId = getIntent().getLongExtra("examId", -1);
        // A missing showType extra falls back to plain id-based practice.
        if (showType == null) {
            showType = EnumLearnType.TYPE_NORMAL;
        }
        // Only the full bank uses the sectioned sheet. The flag must be set before initBottomView
        // runs, because that method reads it.
        if (showType == EnumLearnType.TYPE_NORMAL_ALL) {
            isNeedShowChapterSerialSticky = true;
        }

        initView();
        initBottomView();
        initViewPager();
        switchShowByType();
        refreshTheme();
        getData();
    }

    /**
     * Shows the swipe tip once, one second after data is bound. When that tip is dismissed, it
     * shows the one-time button-area overlay. Both preference flags are cleared so neither appears
     * again. The tip is skipped in EXAM_REAL, where swiping is disabled.
     */
    private void showGuide() {
        if (GuidePreferences.isLearnSwipeTips() && showType != EnumLearnType.TYPE_EXAM_REAL) {
            new Handler().postDelayed(() -> {
                // The delayed task can fire after the user has left, so a finishing activity gets
                // no dialog.
                if (isFinishing()) {
                    return;
                }
                PLDialogPhotoPreview dialogPhotoPreview = new PLDialogPhotoPreview(this, R.mipmap.guide_learn_swipe);
                dialogPhotoPreview.setOnDismissListener(dialog -> {
                    if (GuidePreferences.isLearnShowGuide()) {
                        img_guide.setBackgroundResource(R.drawable.guide_learn_btn_area);
                        img_guide.setVisibility(View.VISIBLE);
                        img_guide.setOnClickListener(v -> img_guide.setVisibility(View.GONE));
                        GuidePreferences.unLearnShowGuide();
                    }
                });
                dialogPhotoPreview.show();
                GuidePreferences.unLearnSwipeTips();
            }, 1000);
        }
    }

    /**
     * Binds views and click listeners only. Per-type visibility and colours are applied later by
     * switchShowByType and refreshTheme.
     */
    private void initView() {
        mViewActionBarLearn = findViewById(R.id.mViewActionBarLearn);
        mViewPager = findViewById(R.id.mViewPager);
        img_guide = findViewById(R.id.img_guide);
        blackView = findViewById(R.id.blackview);
        bottom_layout_bar_collapsed = findViewById(R.id.bottom_layout_bar_collapsed);
        bottom_layout_bar_expanded = findViewById(R.id.bottom_layout_bar_expanded);
        bottom_layout_bar_expanded_his = findViewById(R.id.bottom_layout_bar_expanded_his);
        mSerialRecyclerView = findViewById(R.id.mSerialRecyclerView);
        bottom_tv_right1 = findViewById(R.id.bottom_tv_right);
        bottom_tv_err1 = findViewById(R.id.bottom_tv_err);
        bottom_tv_right2 = findViewById(R.id.bottom_tv_right2);
        bottom_tv_err2 = findViewById(R.id.bottom_tv_err2);
        bottom_tv_progress = findViewById(R.id.bottom_tv_progress);
        bottom_tv_sheet_title = findViewById(R.id.bottom_tv_sheet_title);
        bottom_check_show_history = findViewById(R.id.bottom_check_show_history);
        bottom_divider_1 = findViewById(R.id.bottom_divider_1);
        bottom_divider_2 = findViewById(R.id.bottom_divider_2);
        learnProgress = findViewById(R.id.learn_progress);
        bottom_btn_fav = findViewById(R.id.bottom_btn_fav);
        bottom_btn_exam_over = findViewById(R.id.bottom_btn_exam_over);
        bottom_ic_right1 = findViewById(R.id.bottom_ic_right);
        bottom_ic_right2 = findViewById(R.id.bottom_ic_right2);
        bottom_ic_error1 = findViewById(R.id.bottom_ic_error);
        bottom_ic_error2 = findViewById(R.id.bottom_ic_error2);
        bottom_ic_progress = findViewById(R.id.bottom_ic_progress);
        btn_exam_real_pre = findViewById(R.id.btn_exam_real_pre);
        btn_exam_real_next = findViewById(R.id.btn_exam_real_next);
        mLikeView = findViewById(R.id.mLikeView);
        btn_play_skill = findViewById(R.id.btn_play_skill);

        blackView.setOnClickListener(this);

        bottom_layout_bar_collapsed.setOnClickListener(this);
        bottom_btn_fav.setOnClickListener(this);
        findViewById(R.id.btn_expanded_close).setOnClickListener(this);
        bottom_btn_exam_over.setOnClickListener(this);
        btn_exam_real_pre.setOnClickListener(this);
        btn_exam_real_next.setOnClickListener(this);
        btn_play_skill.setOnClickListener(this);

        // The settings dialog reports font, theme and play-button changes back through these
        // callbacks. onTimeOver hands the exam in with no continue option.
        mViewActionBarLearn.setOnActionBarClickListener(new ViewActionBarLearn.OnActionBarClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSetting() {
                LearnSettingDialog settingDialog = new LearnSettingDialog(mContext, showType);
                // A font change only needs the nearby pages redrawn, not a reload.
                settingDialog.setOnFontSizeListener(() -> refreshLearnAdapter());
                settingDialog.setOnThemeListener(() -> refreshTheme());
                settingDialog.setOnSettingListener(isShowPlayBtn -> btn_play_skill.setVisibility(isShowPlayBtn ? View.VISIBLE : View.GONE));
                settingDialog.show();
            }

            @Override
            public void onRead() {
                readQuestion();
            }

            @Override
            public void onSwitchMode(boolean isLearn) {
                // The page adapter must receive the mode before the nearby pages are redrawn, or
                // they would draw with the old mode.
                isLearnMode = isLearn;
                mLearnAdapter.setLearnMode(isLearnMode);
                refreshLearnAdapter();
                btn_play_skill.setVisibility(isLearnMode ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTimeOver() {
                examOver(true);
            }
        });

        // The checkbox state is persisted, so next time the counters and sheet include or leave
        // out earlier history the same way.
        bottom_check_show_history.setChecked(LearnPreferences.isShowHistoryRecord());
        // A change recounts the counters and passes the flag to whichever sheet adapter exists.
        bottom_check_show_history.setOnCheckedChangeListener((compoundButton, b) -> {
            LearnPreferences.setShowHistoryRecord(b);
            updateBehaviorTrueAndFalse();
            if (mLearnSerialAdapter != null) {
                mLearnSerialAdapter.setShowHistoryRecord(b);
            }
            if (mLearnSerialStickyAdapter != null) {
                mLearnSerialStickyAdapter.setShowHistoryRecord(b);
            }
        });
    }

    /**
     * Builds the 6-column answer-sheet grid and the bottom-sheet behaviour. In both variants,
     * tapping a number collapses the sheet and moves the pager to the index in params[0].
     */
    private void initBottomView() {
        if (isNeedShowChapterSerialSticky) {
            mLearnSerialStickyAdapter = new LearnSerialStickyAdapter();
            mLearnSerialStickyAdapter.setCallback(params -> {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                classifyPosition = (int) params[0];
                mViewPager.setCurrentItem(classifyPosition);
            });

            mSerialRecyclerView.setLayoutManager(new StickyHeaderGridLayoutManager(6));
            mSerialRecyclerView.setAdapter(mLearnSerialStickyAdapter);
            // animateRemove reports the removal finished at once and returns false, so no remove
            // animation is scheduled.
            mSerialRecyclerView.setItemAnimator(new DefaultItemAnimator() {  //去掉点击后动画
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });

        } else {
            mLearnSerialAdapter = new LearnSerialAdapter();
            mLearnSerialAdapter.setCallback(params -> {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                classifyPosition = (int) params[0];
                mViewPager.setCurrentItem(classifyPosition);
            });

            mSerialRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            mSerialRecyclerView.setAdapter(mLearnSerialAdapter);
        }

        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_layout));
        // Keeps the dim overlay and the two bar variants in step with the sheet. Collapsed shows
        // the compact bar. Expanded or dragging shows the full header over a dimmed page.
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    blackView.setVisibility(View.GONE);
                    bottom_layout_bar_expanded.setVisibility(View.GONE);
                    bottom_layout_bar_collapsed.setVisibility(View.VISIBLE);

                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    blackView.setVisibility(View.VISIBLE);
                    bottom_layout_bar_expanded.setVisibility(View.VISIBLE);
                    bottom_layout_bar_collapsed.setVisibility(View.GONE);

                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    blackView.setVisibility(View.VISIBLE);
                    bottom_layout_bar_expanded.setVisibility(View.VISIBLE);
                    bottom_layout_bar_collapsed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay fades
                // in with the drag.
                blackView.setVisibility(View.VISIBLE);
                blackView.setAlpha(slideOffset);
            }
        });
        // Translucent black dim layer, hidden until the sheet opens.
        blackView.setBackgroundColor(Color.parseColor("#60000000"));
        blackView.setVisibility(View.GONE);
    }

    private void initViewPager() {
        // Stable ids are set before the adapter is attached. Answer taps reach AnswerClick, and
        // page changes reach onItemChanged through the registered callback.
        mLearnAdapter = new LearnAdapter(this, showType);
        mLearnAdapter.setHasStableIds(true);
        mLearnAdapter.refreshNiuBi();
        mLearnAdapter.setOnAnswerItemClickListener(this::AnswerClick);
        mViewPager.setAdapter(mLearnAdapter);
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    /**
     * Redraws the current page and up to two pages on each side instead of the whole list.
     * Example: with 10 questions at index 9, it notifies 9, 8 and 7. An out-of-range
     * classifyPosition, such as the -1 left before refreshData, is replaced by the pager's current
     * item.
     */
    private void refreshLearnAdapter() {
        if (QuestionData != null && QuestionData.size() > 0) {
            int size = QuestionData.size();
            if (classifyPosition >= size || classifyPosition < 0) {
                classifyPosition = mViewPager.getCurrentItem();
            }
            mLearnAdapter.notifyItemChanged(classifyPosition);
            if (classifyPosition - 1 >= 0)
                mLearnAdapter.notifyItemChanged(classifyPosition - 1);
            if (classifyPosition - 2 >= 0)
                mLearnAdapter.notifyItemChanged(classifyPosition - 2);
            if (classifyPosition + 1 < size)
                mLearnAdapter.notifyItemChanged(classifyPosition + 1);
            if (classifyPosition + 2 < size)
                mLearnAdapter.notifyItemChanged(classifyPosition + 2);
        }
    }

    private void switchShowByType() {
        // Exam types show the hand-in button and hide the history checkbox and the right-count
        // fields, so only errors are shown. The other types show these and follow the play-button
        // setting.
        if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE) {

            bottom_btn_exam_over.setVisibility(View.VISIBLE);
            bottom_check_show_history.setVisibility(View.GONE);
            bottom_ic_right1.setVisibility(View.GONE);
            bottom_ic_right2.setVisibility(View.GONE);
            bottom_tv_right1.setVisibility(View.GONE);
            bottom_tv_right2.setVisibility(View.GONE);
            mViewActionBarLearn.switchShowByType(true);

            // The real-exam variant moves only with the prev/next buttons; swiping is turned off.
            if (showType == EnumLearnType.TYPE_EXAM_REAL) {
                findViewById(R.id.layout_exam_real_btn).setVisibility(View.VISIBLE);
                mViewPager.setUserInputEnabled(false);
            }
            btn_play_skill.setVisibility(View.GONE);

        } else {
            bottom_btn_exam_over.setVisibility(View.GONE);
            bottom_check_show_history.setVisibility(View.VISIBLE);
            bottom_ic_right1.setVisibility(View.VISIBLE);
            bottom_ic_right2.setVisibility(View.VISIBLE);
            bottom_tv_right1.setVisibility(View.VISIBLE);
            bottom_tv_right2.setVisibility(View.VISIBLE);
            mViewActionBarLearn.switchShowByType(false);

            btn_play_skill.setVisibility(LearnPreferences.isShowPlayBtn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies the light or night look from LearnPreferences to the window, action bar, bottom bar
     * and sheet adapters, then redraws the nearby pages. It is called at start and from the
     * settings dialog, so every view it styles must already be bound.
     */
    private void refreshTheme() {
        final boolean isThemeColorBlack = LearnPreferences.isThemeColorBlack();
        getWindow().setBackgroundDrawableResource(isThemeColorBlack ? R.color.learn_bg_black : R.color.learn_bg);
        getWindow().setNavigationBarColor(getResources().getColor(isThemeColorBlack ? R.color.learn_bg_black : R.color.learn_bg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //6.0以上修改状态栏字体颜色
            // The night theme leaves out the light-status-bar flag, so status icons stay light on
            // the dark background.
            if (isThemeColorBlack) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        mViewActionBarLearn.refreshTheme(isThemeColorBlack);

        // A failure while setting the progress drawable is ignored, and the current drawable is
        // kept.
        try {
            learnProgress.setProgressDrawable(isThemeColorBlack ? getDrawable(R.drawable.progress_skill_night) : getDrawable(R.drawable.progress_skill));
        } catch (Exception ignore) {

        }

        int textColor = getResources().getColor(R.color.text_333);
        int bgColor = getResources().getColor(R.color.learn_bg);
        int dividerColor = getResources().getColor(R.color.divider);
        int bgRecyclerBG = getResources().getColor(R.color.learn_bg_serial);
        // The night theme dims the bottom-bar icons to 0.85 alpha; the light theme keeps them
        // opaque.
        float alpha = 1f;

        if (isThemeColorBlack) {
            textColor = getResources().getColor(R.color.text_ccc);
            bgColor = getResources().getColor(R.color.learn_bg_black);
            dividerColor = getResources().getColor(R.color.divider_black);
            bgRecyclerBG = getResources().getColor(R.color.learn_bg_serial_black);
            alpha = 0.85f;

            btn_exam_real_pre.setBackgroundResource(R.drawable.btn_r4_stroke_night);
            btn_exam_real_next.setBackgroundResource(R.drawable.btn_r4_stroke_night);
        } else {
            btn_exam_real_pre.setBackgroundResource(R.drawable.btn_r4_stroke_light);
            btn_exam_real_next.setBackgroundResource(R.drawable.btn_r4_stroke_light);
        }

        btn_exam_real_pre.setTextColor(textColor);
        btn_exam_real_next.setTextColor(textColor);
        bottom_tv_right1.setTextColor(textColor);
        bottom_tv_right2.setTextColor(textColor);
        bottom_tv_err1.setTextColor(textColor);
        bottom_tv_err2.setTextColor(textColor);
        bottom_tv_progress.setTextColor(textColor);
        bottom_tv_sheet_title.setTextColor(textColor);
        bottom_check_show_history.setTextColor(textColor);

        bottom_layout_bar_collapsed.setBackgroundColor(bgColor);
        bottom_layout_bar_expanded.setBackgroundColor(bgColor);
        bottom_layout_bar_expanded_his.setBackgroundColor(bgColor);

        bottom_divider_1.setBackgroundColor(dividerColor);
        bottom_divider_2.setBackgroundColor(dividerColor);

        bottom_ic_right1.setAlpha(alpha);
        bottom_ic_error1.setAlpha(alpha);
        bottom_ic_right2.setAlpha(alpha);
        bottom_ic_error2.setAlpha(alpha);
        bottom_ic_progress.setAlpha(alpha);
        bottom_btn_fav.setAlpha(alpha);
        bottom_btn_exam_over.setAlpha(alpha);

        mSerialRecyclerView.setBackgroundColor(bgRecyclerBG);

        refreshLearnAdapter();
        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.refreshTheme(isThemeColorBlack);
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.refreshTheme(isThemeColorBlack);
        }
    }
    
    /**
     * Handles events on the posting thread. 120 and 121 call refreshNiuBi and redraw the nearby
     * pages. 1000 closes the screen. 114 passes its integer to addFreeQuestion when it is
     * positive, then redraws. Other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        int eventId = event.getEventId();
        switch (eventId) {
            case 120:
            case 121: {
                mLearnAdapter.refreshNiuBi();
                refreshLearnAdapter();
            }
            break;
            case 1000: {
                finish();
            }
            break;
            case 114: {
                // Event 114 must carry an Integer as its sub-data for this cast.
                int pos = (int) event.getSubData();
                if (pos > 0)
                    mLearnAdapter.addFreeQuestion(pos);
                refreshLearnAdapter();
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        // An index is written only when it is above 0 and a progress key exists. Returning to the
        // first question therefore leaves any earlier saved index in place.
        if (classifyPosition > 0 && !TextUtils.isEmpty(saveProgressByClassifyName)) {
            LearnPreferences.setClassifyPosition(saveProgressByClassifyName, classifyPosition);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops question audio and clears its listener so it no longer updates the action bar. The
        // activity then leaves the event bus.
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        if (readQuestionController != null) {
            readQuestionController.stop();
            readQuestionController.setIPlayAudioListener(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an expanded answer sheet. In exam types it then opens the hand-in path
        // of examOver instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            } else if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE) {
                examOver(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only onPageSelected adds behaviour; the other overrides just call through.
     */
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
     * Makes position the current index and syncs everything tied to it: progress text, sheet
     * scroll and highlight, favourite icon, skill button and question audio. A position past the
     * loaded list is ignored, which covers selections that fire before data arrives.
     */
    private void onItemChanged(int position) {
        if (QuestionData.size() <= position) {
            return;
        }
        classifyPosition = position;
        // Shown 1-based, so index 4 of 20 reads "5/20".
        bottom_tv_progress.setText((classifyPosition + 1) + "/" + QuestionData.size());
        mSerialRecyclerView.smoothScrollToPosition(classifyPosition);
        //更新收藏
        int questionId = QuestionData.get(classifyPosition).getId();
        // The favourite icon follows learnRecordCollect for the newly shown question.
        if (learnRecordCollect.contains(questionId)) {
            bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection);
        } else {
            bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection_un);
        }

        // The skill button follows whether the current question has skill text, and stays hidden
        // in exam types, in learn mode, or when the play button is turned off in settings.
        boolean isExamType = showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE;
        if (TextUtils.isEmpty(QuestionData.get(classifyPosition).getSkill()) || isExamType || isLearnMode || !LearnPreferences.isShowPlayBtn()) {
            btn_play_skill.setVisibility(View.GONE);
        } else {
            btn_play_skill.setVisibility(View.VISIBLE);
        }

        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.setCurPosition(classifyPosition);
            // The whole grid is notified, so both the old and the new current cell are redrawn.
            mLearnSerialAdapter.notifyDataSetChanged();
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.setCurPosition(classifyPosition);
            mLearnSerialStickyAdapter.notifyDataSetChanged();
        }
        // Audio being read for the previous question stops when the page changes.
        if (readQuestionController != null)
            readQuestionController.stop();
    }

    /**
     * Fills both counter pairs and the progress bar. With history shown, history and session sizes
     * are added: 10 earlier rights plus 3 now shows 13. Progress holds all answered questions and
     * the secondary bar the wrong ones, against the max that refreshData sets to
     * QuestionData.size().
     */
    private void updateBehaviorTrueAndFalse() {
        int answerTrue, answerFalse;
        if (bottom_check_show_history.isChecked()) {
            answerTrue = learnRecordRight_His.size() + learnRecordRight.size();
            answerFalse = learnRecordError_His.size() + learnRecordError.size();
        } else {
            answerTrue = learnRecordRight.size();
            answerFalse = learnRecordError.size();
        }
        bottom_tv_right1.setText(String.valueOf(answerTrue));
        bottom_tv_err1.setText(String.valueOf(answerFalse));
        bottom_tv_right2.setText(bottom_tv_right1.getText());
        bottom_tv_err2.setText(bottom_tv_err1.getText());
        learnProgress.setProgress(answerTrue + answerFalse);
        learnProgress.setSecondaryProgress(answerFalse);
    }

    @Override
    public void onClick(View v) {
        int ID = v.getId();
        if (ID == R.id.blackview) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        } else if (ID == R.id.bottom_layout_bar_collapsed || ID == R.id.btn_expanded_close) {
            // The bar and the close button both toggle the sheet. The bar views are switched here
            // at once rather than waiting for the state callback.
            if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottom_layout_bar_expanded.setVisibility(View.VISIBLE);
                bottom_layout_bar_collapsed.setVisibility(View.GONE);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

        } else if (ID == R.id.bottom_btn_fav) {  //收藏按钮
            // Ignores taps when no question is loaded at the current index.
            if (classifyPosition >= QuestionData.size()) {
                return;
            }
            int curId = QuestionData.get(classifyPosition).getId();
            // Updates the database, the in-memory set and the icon together, so onItemChanged
            // shows the right icon when the page is revisited.
            if (learnRecordCollect.contains(curId)) {
                ModuleDBUtils.getInstance(mContext).removeLearnCollect(curId);
                learnRecordCollect.remove(curId);
                bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection_un);
                UtilToast.show("已取消收藏");
            } else {
                ModuleDBUtils.getInstance(mContext).saveLearnCollect(curId);
                learnRecordCollect.add(curId);
                bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection);
                UtilToast.show("已收藏");
            }

        } else if (ID == R.id.bottom_btn_exam_over) { //停止考试
            examOver(true);

        } else if (ID == R.id.btn_exam_real_pre) { //考试实战模式左滑页面
            if (QuestionData == null || QuestionData.size() <= 0) return;
            // Prev does nothing on the first page. classifyPosition is read from the pager before
            // moving.
            if (mViewPager.getCurrentItem() <= 0) return;
            classifyPosition = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(classifyPosition - 1);

        } else if (ID == R.id.btn_exam_real_next) { //考试实战模式右滑页面
            if (QuestionData == null || QuestionData.size() <= 0) return;
            if (mViewPager.getCurrentItem() >= mLearnAdapter.getItemCount()) return;
            classifyPosition = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(classifyPosition + 1);

        } else if (ID == R.id.btn_play_skill) { //播放技巧
            playSkill(true);
        }
    }

    @Override
    public Object doInBackground(int dataSynType, String keyWords) throws HttpException {
        if (dataSynType == EnumLearnType.TYPE_EXPERIENCE.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (dataSynType == EnumLearnType.TYPE_NORMAL.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_PROGRESS.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_ALL.getType()) {
            return DBBankManager.getInstance(mContext).selectAll();
        } else if (dataSynType == EnumLearnType.TYPE_RANDOM.getType()) {
            return DBBankManager.getInstance(mContext).selectRandom();
        } else if (dataSynType == EnumLearnType.TYPE_NOT_DONE.getType()) {
            return DBBankManager.getInstance(mContext).selectNotDone();
        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_CHAPTER.getType()) {
            // Chapter sessions select by the chapterId extra, which is -1 when absent.
            return DBBankManager.getInstance(mContext).select(chapterId);
        } else if (dataSynType == EnumLearnType.TYPE_500.getType()) {
            // TYPE_500 and TYPE_ERROR_PRONE share one query, told apart by the flag.
            return DBBankManager.getInstance(mContext).selectErrorProne(true);
        } else if (dataSynType == EnumLearnType.TYPE_ERROR.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (dataSynType == EnumLearnType.TYPE_COLLECT.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        } else if (dataSynType == EnumLearnType.TYPE_ERROR_PRONE.getType()) {
            return DBBankManager.getInstance(mContext).selectErrorProne(false);
        } else if (dataSynType == EnumLearnType.TYPE_HARD_PROBLEM.getType()) {
            return DBBankManager.getInstance(mContext).selectHardProblem();

        } else if (dataSynType == EnumLearnType.TYPE_READ_EXAM.getType() || dataSynType == EnumLearnType.TYPE_READ_EXAM_ERR.getType()) {
            return DBBankManager.getInstance(mContext).select(questionIds);

        } else if (dataSynType == EnumLearnType.TYPE_EXAM.getType() || dataSynType == EnumLearnType.TYPE_EXAM_REAL.getType() || dataSynType == EnumLearnType.TYPE_EXAM_CONTINUE.getType()) {
            // Exam types rebuild questionIds from the stored exam questions, so that the bank
            // returns them: ids 3, 7 and 9 give "3,7,9". The trailing comma is cut, and an exam
            // with no questions gives an empty string. listExamQuestion is kept for onSuccess.
            listExamQuestion = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId, false);
            StringBuilder builder = new StringBuilder();
            for (EntityExamQuestion entityExam : listExamQuestion) {
                builder.append(entityExam.getQuestionId()).append(",");
            }
            if (builder.length() > 1) {
                questionIds = builder.substring(0, builder.length() - 1);
            } else {
                questionIds = "";
            }
            return DBBankManager.getInstance(mContext).select(questionIds);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int dataSynType, Object result) {
        if (dataSynType == EnumLearnType.TYPE_EXPERIENCE.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;

        } else if (dataSynType == EnumLearnType.TYPE_NORMAL.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;

        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_PROGRESS.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;

        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_ALL.getType()) {
            classifyPosition = -1;
            // Sections are flattened in map order into one page list. The sticky sheet receives
            // the map itself, with its sections intact.
            LinkedHashMap<String, List<BeanLearn>> listLinkedHashMap = (LinkedHashMap<String, List<BeanLearn>>) result;
            QuestionData = new ArrayList<>();
            for (Map.Entry<String, List<BeanLearn>> entry : listLinkedHashMap.entrySet()) {
                QuestionData.addAll(entry.getValue());
            }
            questionIds = getQuestionIdsForQuestionData(); //更新大全下的ids
            getEntityLearnRecord();
            if (mLearnSerialStickyAdapter != null) {
                mLearnSerialStickyAdapter.setQuestionData(listLinkedHashMap);
            }

        } else if (dataSynType == EnumLearnType.TYPE_RANDOM.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData(); //更新随机的ids
            getEntityLearnRecord();

        } else if (dataSynType == EnumLearnType.TYPE_NOT_DONE.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData();

        } else if (dataSynType == EnumLearnType.TYPE_NORMAL_CHAPTER.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData(); //更新章节ids
            getEntityLearnRecord();

        } else if (dataSynType == EnumLearnType.TYPE_500.getType()) {
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();

        } else if (dataSynType == EnumLearnType.TYPE_ERROR.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;

        } else if (dataSynType == EnumLearnType.TYPE_COLLECT.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;

        } else if (dataSynType == EnumLearnType.TYPE_ERROR_PRONE.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();

        } else if (dataSynType == EnumLearnType.TYPE_HARD_PROBLEM.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            questionIds = getQuestionIdsForQuestionData();
            getEntityLearnRecord();

        } else if (dataSynType == EnumLearnType.TYPE_READ_EXAM.getType() || dataSynType == EnumLearnType.TYPE_READ_EXAM_ERR.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            // Reviewing an exam always opens in learn mode.
            isLearnMode = true;

        } else if (dataSynType == EnumLearnType.TYPE_EXAM.getType() || dataSynType == EnumLearnType.TYPE_EXAM_REAL.getType()) {
            classifyPosition = 0;
            QuestionData = (ArrayList<BeanLearn>) result;
            // Remaining time in seconds: a 45-minute setting gives 2700.
            int examTotalTime = LearnPreferences.getExamLenToMin() * 60;
            mViewActionBarLearn.setExamLastTime(examTotalTime);

        } else if (dataSynType == EnumLearnType.TYPE_EXAM_CONTINUE.getType()) {
            // A continued exam resumes at its saved page with the time left: 2700 seconds total
            // minus 900 used starts the timer at 1800. Saved picks are then replayed into the
            // session sets and the page adapter, so answered questions show their result and are
            // counted.
            classifyPosition = -1;
            QuestionData = (ArrayList<BeanLearn>) result;
            EntityExam entityExam = ModuleDBUtils.getInstance(mContext).getExam(examId);
            int totalTime = LearnPreferences.getExamLenToMin() * 60;
            if (entityExam.getLenUse() > 0)
                totalTime = totalTime - entityExam.getLenUse();
            mViewActionBarLearn.setExamLastTime(totalTime);
            if (listExamQuestion != null && listExamQuestion.size() > 0) {
                for (EntityExamQuestion item : listExamQuestion) {
                    // A userPick above 0 marks an answered question.
                    if (item.getUserPick() > 0) {
                        if (item.isTrue()) {
                            learnRecordRight.add(item.getQuestionId());
                            mLearnAdapter.addDataAnswerRight(item.getQuestionId(), item.getUserPick());
                        } else {
                            learnRecordError.put(item.getQuestionId(), item.getUserPick());
                            mLearnAdapter.addDataAnswerError(item.getQuestionId(), item.getUserPick());
                        }
                    }
                }
            }
        }
        PLDialogLoad.dismiss(mContext);
        refreshData();
    }

    @Override
    public void onFailure(int dataSynType, int errorType, Object result) {
        // Only hides the loading dialog. The pager stays empty and no retry is made.
        PLDialogLoad.dismiss(mContext);
    }

    private void getData() {
        // Clears this session's answers and loads the collected ids. It then starts the single
        // request whose callbacks lead to refreshData.
        learnRecordRight = new HashSet<>();
        learnRecordError = new SparseArray<>();
        learnRecordCollect = ModuleDBUtils.getInstance(this).getLearnCollectIdsMap();

        PLDialogLoad.show(this, true);
        mAsyncTaskManager.request(showType.getType(), false, this);
    }

    @SuppressLint("SetTextI18n")
    private void refreshData() {
        // Resolves -1 to a saved index, clamped to the last question: a saved 120 with 100
        // questions gives 99. No saved index above 0 gives 0.
        if (classifyPosition == -1) {
            int lastPosition = LearnPreferences.getClassifyPosition(saveProgressByClassifyName);
            if (lastPosition > 0) {  //若上次有记录数据
                //判断是否大于现有量
                if (lastPosition >= QuestionData.size()) {
                    classifyPosition = QuestionData.size() - 1;
                } else {
                    classifyPosition = lastPosition;
                }
            } else {
                classifyPosition = 0;
            }
        }

        // With no questions, the bundled bank database file is deleted and copied again from
        // assets. The user is then asked to leave and retry, and nothing else is bound.
        if (QuestionData == null || QuestionData.size() <= 0) {
            File dbFile = getDatabasePath(DBBankManager.dbName);
            if (dbFile.exists()) {
                boolean isDeleteOk = dbFile.delete();
                if (isDeleteOk) {
                    DBBankManager.getInstance(App.getContext()).copyAssetsToFilesystem();
                }
            }
            
            PLDialogTips dialogTips = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
            dialogTips.getContentView().setGravity(Gravity.START);
            dialogTips.setOnClickOK(v -> finish());
            dialogTips.setBtnOkText("退出重试");
            dialogTips.show();
            return;
        }

        // 42 numbers fill 7 rows of the 6-column sheet. From that size on, the grid gets a fixed
        // height of screen height minus Common.getPixels(240).
        if (QuestionData.size() >= 42) {
            mSerialRecyclerView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels - Common.getPixels(240);
        }
        mLearnAdapter.setQuestionData(QuestionData);
        mLearnAdapter.setLearnMode(isLearnMode);
        // The false argument jumps to the index without animating through the pages in between.
        mViewPager.setCurrentItem(classifyPosition, false);
        refreshLearnAdapter();
        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.setQuestionData(QuestionData);
            mLearnSerialAdapter.setCurPosition(classifyPosition);
            mLearnSerialAdapter.setLearnRecordHis(learnRecordRight_His, learnRecordError_His);
            // Only a continued exam has session records at this point, replayed in onSuccess;
            // other types start with empty sets.
            if (showType == EnumLearnType.TYPE_EXAM_CONTINUE) {
                mLearnSerialAdapter.setLearnRecord(learnRecordRight, learnRecordError);
            }
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.setCurPosition(classifyPosition);
            mLearnSerialStickyAdapter.setLearnRecordHis(learnRecordRight_His, learnRecordError_His);
            mLearnSerialStickyAdapter.notifyAllSectionsDataSetChanged();
        }
        mSerialRecyclerView.scrollToPosition(classifyPosition);

        learnProgress.setMax(QuestionData.size());
        bottom_tv_progress.setText((classifyPosition + 1) + "/" + QuestionData.size());
        updateBehaviorTrueAndFalse();

        // The exam timer starts only once questions are bound.
        if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE) {
            mViewActionBarLearn.startExamTime();
        }

        showGuide();
    }

    /**
     * Opens skill playback for the current page. Access is free in the trial type, when
     * UserPreferences.isNiuBi() is true, or when the id is already unlocked. Otherwise one
     * remaining free count unlocks this id. With none left, only a tap on the skill button opens
     * the VIP dialog; the automatic call after a wrong answer does nothing.
     */
    private void playSkill(boolean isClickPlaySoundBtn) {
        int position = mViewPager.getCurrentItem();
        if (QuestionData == null || QuestionData.size() <= 0 || position < 0 || position >= QuestionData.size()) {
            return;
        }
        BeanLearn beanLearn = QuestionData.get(position);
        if (beanLearn == null) return;
        if (showType == EnumLearnType.TYPE_EXPERIENCE || UserPreferences.isNiuBi() || LearnPreferences.isInFreeQuestionIds(beanLearn.getId())) {
            if (readQuestionController != null)
                readQuestionController.stop();
            LearnSkillPlayDialog.start(showType == EnumLearnType.TYPE_EXPERIENCE, beanLearn);
        } else {

            if (LearnPreferences.getLaveFreeCount() > 0) {
                if (readQuestionController != null)
                    readQuestionController.stop();
                LearnSkillPlayDialog.start(showType == EnumLearnType.TYPE_EXPERIENCE, beanLearn);
                // The page adapter is told of the id only when addFreeQuestionIds reports true.
                if (LearnPreferences.addFreeQuestionIds(beanLearn.getId())) {
                    mLearnAdapter.addFreeQuestion(beanLearn.getId());
                    refreshLearnAdapter();
                }
            } else if (isClickPlaySoundBtn) {
                OpenVipDialog.start(TAG + "_btn_play_skill");
            }
        }
    }

    /**
     * Toggles question audio, so a tap while playing stops it. The file is chosen by question id
     * and the voice setting under the OSS path, then played through the app's proxy URL.
     */
    private void readQuestion() {
        int position = mViewPager.getCurrentItem();
        if (QuestionData == null || QuestionData.size() <= 0 || position >= QuestionData.size()) {
            return;
        }

        BeanLearn beanLearn = QuestionData.get(position);
        if (readQuestionController == null) {
            readQuestionController = PlayAudioController.getInstance(mContext);
        }
        if (readQuestionController.isPlay()) {
            readQuestionController.stop();
        } else {
            final String url = BaseAction.getOSSPath() + "jk/read/" + (LearnPreferences.isPlaySkillAudioWomen() ? "w/" : "m/") + beanLearn.getId() + ".mp3";
            String proxyUrl = App.getProxy(mContext).getProxyUrl(url);
            readQuestionController.setAudioPath(proxyUrl);
            readQuestionController.setIPlayAudioListener(new PlayAudioController.IPlayAudioListener() {
                @Override
                public void onStatus(int status) {
                    switch (status) {
                        case 1: {
                            mViewActionBarLearn.hideBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                        }
                        case 2: {
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                        }
                        case 0:
                        case 3: {
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStop();
                            break;
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    UtilToast.showAlert("当前网络不稳定，请稍后再试");
                    NLog.d("info", "播放出错啦：" + msg);
                    mViewActionBarLearn.showBtnRead();
                    mViewActionBarLearn.readQuestionPlayAnimStop();
                }
            });
            readQuestionController.start();
        }
    }

    /**
     * 考试结束
     */
    private void examOver(boolean isCheckContinue) {
        // From the back key (isCheckContinue false), an exam with no answers just closes, and a
        // partly answered one offers to continue. From the hand-in button, the timeout or the
        // error limit, no continue option is shown.
        final boolean isShowContinue;
        if (!isCheckContinue) {
            int count = learnRecordRight.size() + learnRecordError.size();
            if (count == 0) {
                finish();
                return;
            }
            // Continue is offered only when some but not all questions are answered: 30 of 50
            // offers it, 50 of 50 does not.
            isShowContinue = count != QuestionData.size();
        } else {
            isShowContinue = false;
        }

        // Time used in seconds: a 45-minute setting with 600 seconds left gives 2700 - 600 = 2100.
        int examLen = LearnPreferences.getExamLenToMin() * 60 - mViewActionBarLearn.getExamLastTime(); //用时
        // The score depends only on the question count and the right-answer count.
        int score = YqjkUtil.calcScore(QuestionData.size(), learnRecordRight.size());
        ExamDialogSubmit dialogSubmit = new ExamDialogSubmit(mContext);
        dialogSubmit.setData(QuestionData.size(), learnRecordRight.size(), learnRecordError.size());
        if (isShowContinue) {
            dialogSubmit.showContinueNext();
        }
        dialogSubmit.setOnSubmitListener(new ExamDialogSubmit.OnSubmitListener() {
            @Override
            public void submit(boolean isPass) {
                // Stores the time used, the score and the pass flag under this exam id.
                ModuleDBUtils.getInstance(mContext).saveExam(examId, examLen, score, isPass);
                dialogSubmit.dismiss();
                // A pass stores the current index under the progress key, and a fail opens the
                // score screen for this exam. The screen closes either way.
                if (isPass) {
                    LearnPreferences.setClassifyPosition(saveProgressByClassifyName, classifyPosition);
                } else {
                    CommLayoutActivity.start(EnumLayoutType.EXAM_SCORE, "", examId + "");
                }
                finish();
            }

            @Override
            public void cancel() {
                // Choosing to continue keeps the exam open and turns off the automatic hand-in in
                // AnswerClick.
                isExamNotPassContinue = true;
            }
        });
        dialogSubmit.show();
    }

    /***
     * 答案选择
     */
    private void AnswerClick(BeanLearn beanLearn, int answer, float anchorY) {
        // Handles a pick from the page adapter. It records the pick, updates the session sets and
        // both sheets, gives feedback and redraws the page and counters. In TYPE_EXAM and
        // TYPE_EXAM_REAL it hands the exam in once errors reach the limit. Every answer is saved
        // as a learn record; exam types also store it per exam question, so a continued exam can
        // replay it.
        boolean isRight = beanLearn.isAnswerTrue(answer);
        ModuleDBUtils.getInstance(mContext).saveLearnRecord(beanLearn.getId(), isRight, answer);

        if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE) {
            ModuleDBUtils.getInstance(mContext).updateExamQuestion(examId, beanLearn.getId(), answer, isRight);
        }

        if (isRight) { //如果回答正确
            // A right answer in the error book removes the question from it. Event 111 is posted
            // only when a removal happened.
            if (showType == EnumLearnType.TYPE_ERROR) {
                if (ModuleDBUtils.getInstance(mContext).removeLearnError(beanLearn.getId())) {
                    EventBus.getDefault().post(new DataSynEvent(111, beanLearn.getId()));
                }
            }

            learnRecordRight.add(beanLearn.getId());
            mLearnAdapter.addDataAnswerRight(beanLearn.getId(), answer);
            if (mLearnSerialStickyAdapter != null)
                mLearnSerialStickyAdapter.addDataAnswerRight(beanLearn.getId());
            if (mLearnSerialAdapter != null)
                mLearnSerialAdapter.addDataAnswerRight(beanLearn.getId());

            if (LearnPreferences.isPlayAnswerRight()) {
                UtilAudio.play(mContext, R.raw.answer_right);
            }
            // The page is read again after 650 ms, so the move goes one past wherever the user is
            // at that time.
            if (showType != EnumLearnType.TYPE_EXAM_REAL && LearnPreferences.isAutoNext()) {  //如果是实战模式不翻页
                new Handler().postDelayed(() -> {
                    classifyPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(classifyPosition + 1);
                }, 650);
            }
            // The like animation is placed at anchorY, the vertical position the adapter passed
            // in.
            mLikeView.show(anchorY);
        } else {
            learnRecordError.put(beanLearn.getId(), answer);
            mLearnAdapter.addDataAnswerError(beanLearn.getId(), answer);
            if (mLearnSerialStickyAdapter != null)
                mLearnSerialStickyAdapter.addDataAnswerError(beanLearn.getId());
            if (mLearnSerialAdapter != null)
                mLearnSerialAdapter.addDataAnswerError(beanLearn.getId());
            // A wrong pick is also added to the error book.
            ModuleDBUtils.getInstance(mContext).saveLearnError(beanLearn.getId(), answer);

            if (LearnPreferences.isAnswerErrVibrator()) {
                Common.vibrate(80);
            }
            // The first wrong answer shows a one-time tip, and skill audio waits for its dismissal
            // so the two do not overlap. Later wrong answers play the audio at once. EXAM_REAL
            // never plays it, and playSkill(false) never opens the VIP dialog.
            if (GuidePreferences.isLearnShowErrorAndFavTips()) {
                IntroImageDialog dialog = new IntroImageDialog(mContext);
                dialog.setOnDismissListener(dialog1 -> {
                    GuidePreferences.unLearnShowErrorAndFavTips();
                    if (showType != EnumLearnType.TYPE_EXAM_REAL && LearnPreferences.isAnswerErrPushAudio()) {
                        playSkill(false);
                    }
                });
                dialog.setImageUrl(R.mipmap.guide_learn_err_fav2);
                dialog.show();
            } else if (showType != EnumLearnType.TYPE_EXAM_REAL && LearnPreferences.isAnswerErrPushAudio()) {
                playSkill(false);
            }
        }

        // The answered page is redrawn to show its result.
        classifyPosition = mViewPager.getCurrentItem();
        mLearnAdapter.notifyItemChanged(classifyPosition);
        updateBehaviorTrueAndFalse();

        //考试错题数超限，直接交卷
        if (!isRight && (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL) && !isExamNotPassContinue) {
            // Only exams of exactly 50 or 100 questions have a limit; other sizes never hand in
            // automatically. TYPE_EXAM_CONTINUE is not checked here.
            if (QuestionData.size() == 50 && learnRecordError.size() >= 6) {  //五十题错6题及以上
                examOver(true);
            }
            if (QuestionData.size() == 100 && learnRecordError.size() >= 11) {  //一百题错11题及以上
                examOver(true);
            }
        }
    }

    /**
     * 获取学习记录
     */
    private void getEntityLearnRecord() {
        // Splits the stored records for questionIds into the history sets, narrowing ids from long
        // to int to match them. The sets are only ever added to, so repeated loads keep earlier
        // entries.
        List<EntityLearnRecord> entityLearnRecordList = ModuleDBUtils.getInstance(mContext).getLearnRecord(questionIds);
        for (EntityLearnRecord entityLearnRecord : entityLearnRecordList) {
            if (entityLearnRecord.isRight()) {
                learnRecordRight_His.add((int) entityLearnRecord.getQuestionId());
            } else {
                learnRecordError_His.add((int) entityLearnRecord.getQuestionId());
            }
        }
    }

    private String getQuestionIdsForQuestionData() {
        // Joins the loaded ids with commas: 12, 40 and 7 give "12,40,7". An empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (BeanLearn beanLearn : QuestionData) {
            builder.append(beanLearn.getId()).append(",");
        }
        if (builder.length() > 1)
            return builder.substring(0, builder.length() - 1);
        return "";
    }
}
