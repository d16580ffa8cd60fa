/*
 * Runs one practice or exam session over a list of driving-test questions, shown one per page in a
 * ViewPager2 with a grid of question numbers in a bottom sheet. The static starters pack the
 * session type, question ids, chapter or exam id and a progress key into the Intent; onCreate
 * reads them, builds the views, then calls getData, and refreshDataUI later feeds QuestionData,
 * the saved position and the right/wrong records to the pager and grid adapters. Answer taps come
 * back through AnswerClick, which writes each answer to the database, updates the in-memory record
 * collections and the counters, and may advance, play a skill clip or end an exam.
 * classifyPosition is the shared current index: page selection, grid taps and answers update it,
 * onPause stores it under the progress key, and examOver saves it when an exam is put aside to
 * continue. onStart and onStop register and unregister the page callback as a pair.
 */
package com.jk.module.base.module.learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.exam.ExamDialogSubmit;
import com.jk.module.base.module.learn.adapter.LearnAdapter;
import com.jk.module.base.module.learn.adapter.LearnSerialAdapter;
import com.jk.module.base.module.learn.adapter.LearnSerialStickyAdapter;
import com.jk.module.base.module.login.dialog.IntroImageDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.GuidePreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.BaseApp;
import com.jk.module.library.BuildConfig;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.StickyHeaderGridLayoutManager;
import com.jk.module.library.controller.PlayAudioController;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBarLearn;
import com.jk.module.library.ui.ViewAnswerRightAnim;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.GuideDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.welrotro.pldialog.PLToast;

import java.util.ArrayList;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for both free practice and timed exams; showType picks the mode, and
 * EnumLearnType.isExam and isNeedToLearnScore decide how back, answers and the end of a session
 * behave.
 */
public class LearnActivity extends BaseLearnADActivity implements View.OnClickListener {
    public static final String TAG = "LearnActivity";

    /**
     * Opens the whole question bank with its position saved under a key built from the type name
     * alone. Accounts created before a fixed cutoff get TYPE_NORMAL_ALL; newer accounts, and every
     * Dev build, get TYPE_NORMAL_ALL_HEADER. Both types use the sticky grouped number grid in
     * initBottomView.
     */
    public static void startAll() {
        // getCreateTimeSec is in seconds, so the parsed cutoff is divided by 1000 to compare in
        // the same unit.
        if (!BuildConfig.Dev && UserPreferences.getCreateTimeSec() < UtilTime.parseDateToTime("2022-10-12", "yyyy-MM-dd") / 1000) {
            start(EnumLearnType.TYPE_NORMAL_ALL, null, true, null);
        } else {
            start(EnumLearnType.TYPE_NORMAL_ALL_HEADER, null, true, null);
        }
    }

    /**
     * The progress key joins the type name with the chapter id, so each chapter keeps its own
     * saved position. For example, chapter 3 uses the key derived from "TYPE_NORMAL_CHAPTER3".
     */
    public static void startChapter(int chapterId) {
        Intent intent = new Intent(BaseApp.getContext(), LearnActivity.class);
        // The Intent is started from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", EnumLearnType.TYPE_NORMAL_CHAPTER);
        intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(EnumLearnType.TYPE_NORMAL_CHAPTER.name() + chapterId));
        intent.putExtra("chapterId", chapterId);
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Main starter. A progress key is added only when isSavePosition is true, built from the type
     * name plus savePositionByKey after Common.doNullStr. Empty questionIds are left out, so
     * onCreate then reads null for them.
     */
    public static void start(EnumLearnType type, String questionIds, boolean isSavePosition, String savePositionByKey, boolean isHideIdenticalSkillCount) {
        Intent intent = new Intent(BaseApp.getContext(), LearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", type);
        if (isSavePosition) {
            intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(type.name() + Common.doNullStr(savePositionByKey)));
        }
        if (!TextUtils.isEmpty(questionIds)) {
            intent.putExtra("questionIds", questionIds);
        }
        intent.putExtra("isHideIdenticalSkillCount", isHideIdenticalSkillCount);
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Same as the five-argument start, with the identical-skill count shown.
     */
    public static void start(EnumLearnType type, String questionIds, boolean isSavePosition, String savePositionByKey) {
        start(type, questionIds, isSavePosition, savePositionByKey, false);
    }

    /**
     * Starts without a saved position, so the session always opens at its default index.
     */
    public static void start(EnumLearnType type, String questionIds) {
        start(type, questionIds, false, null);
    }

    /**
     * Starts an exam by id. Only the two continue types get a progress key (type name plus
     * examId), so a fresh exam never restores a position. examOver builds the same key form when a
     * user chooses to continue later.
     */
    public static void startExam(EnumLearnType type, long examId) {
        Intent intent = new Intent(BaseApp.getContext(), LearnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", type);
        intent.putExtra("examId", examId);
        if (type == EnumLearnType.TYPE_EXAM_CONTINUE || type == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
            intent.putExtra("saveProgressByClassifyName", LearnPreferences.getClassifyName(type.name() + examId));
        }
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Answer-reveal mode passed to mLearnAdapter. The action-bar switch toggles it, and
     * refreshDataUI forces it on for the two read-exam types.
     */
    private boolean isLearnMode = false;
    private LearnAdapter mLearnAdapter;
    private AppCompatImageButton bottom_btn_fav, btn_play_skill;
    private AppCompatButton bottom_btn_exam_over;
    private LearnSerialAdapter mLearnSerialAdapter;
    private LearnSerialStickyAdapter mLearnSerialStickyAdapter;
    private AppCompatImageView bottom_ic_right1, bottom_ic_error1, bottom_ic_right2, bottom_ic_error2, bottom_ic_progress;
    private TextView bottom_tv_right1, bottom_tv_err1, bottom_tv_err2, bottom_tv_right2, bottom_tv_progress;
    private View bottom_layout_bar_collapsed, bottom_layout_bar_expanded, bottom_layout_bar_expanded_his, bottom_divider_1, bottom_divider_2;
    private TextView bottom_tv_sheet_title;
    private CheckBox bottom_check_show_history;
    private RecyclerView mSerialRecyclerView;
    private BottomSheetBehavior<View> behavior;
    private ProgressBar learnProgress;
    private View blackView;
    protected ViewPager2 mViewPager;
    private ViewActionBarLearn mViewActionBarLearn;
    private ViewAnswerRightAnim mLikeView;
    /**
     * Created lazily by readQuestion. onItemChanged, playSkill and onDestroy stop it so question
     * audio never outlives its page or overlaps a skill clip.
     */
    private PlayAudioController readQuestionController;
    /**
     * Set in refreshDataUI only for types that lead to the score page. jumpToLearnCount subtracts
     * it to get the session length in milliseconds.
     */
    private long startLearnTime;

    /**
     * Once true, a wrong answer no longer ends the exam automatically at the error limit. It is
     * set when a resumed exam already starts at the limit, or when the submit dialog is cancelled,
     * so that dialog does not pop up again on every later mistake.
     */
    private boolean isExamNotPassContinue;

    private AppCompatButton btn_exam_real_pre, btn_exam_real_next;
    /**
     * Whether the skill-play button may show. It is always false in exams; otherwise it follows
     * LearnPreferences.isShowPlayBtn and the settings dialog.
     */
    private boolean isNeedShowPlayBtn;

    /**
     * Setup order matters. initView sets isPad and finds the views that initBottomView needs.
     * switchShowByType may inflate the real-exam buttons, which refreshTheme then styles. getData
     * runs last, once every adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_activity);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The layout draws under the transparent status bar, and the light-status-bar flag keeps
        // its icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Missing extras read as null, or -1 for chapterId and examId. refreshDataUI later uses
        // showType and examId to choose how to load the session.
        showType = (EnumLearnType) getIntent().getSerializableExtra("showType");
        saveProgressByClassifyName = getIntent().getStringExtra("saveProgressByClassifyName");
        questionIds = getIntent().getStringExtra("questionIds");
        chapterId = getIntent().getIntExtra("chapterId", -1);
        examId = getIntent().getLongExtra("examId", -1);
        isHideIdenticalSkillCount = getIntent().getBooleanExtra("isHideIdenticalSkillCount", false);
        // Defaulting showType keeps every later enum comparison and isExam check working when the
        // extra is absent.
        if (showType == null) {
            showType = EnumLearnType.TYPE_NORMAL;
        }

        isNeedShowPlayBtn = LearnPreferences.isShowPlayBtn();

        initView();
        initBottomView();
        initViewPager();
        switchShowByType();
        refreshTheme();
        getData();

        // Ads are set up only for users who are not isNiuBi, and only after a 500 ms delay on the
        // main looper.
        if (!UserPreferences.isNiuBi()) {
            new Handler(Looper.getMainLooper()).postDelayed(this::initAd, 500);
        }
    }

    /**
     * Chains up to three one-time guides, each opened from the previous one's dismiss callback:
     * swipe tips, then the settings button, then the number bar (the last is skipped on pads).
     * Real-exam sessions never show them.
     */
    private void showGuide() {
        if (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
            return;
        }

        if (!GuidePreferences.isLearnSwipeTips()) {
            return;
        }

        // The 1000 ms delay lets the pager lay out first, and the isFinishing check skips the
        // guides if the activity is already closing.
        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            GuideDialog.show(R.mipmap.guide_learn_swipe)
                    .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                        @Override
                        public void onDismiss(CustomDialog dialog) {
                            if (!GuidePreferences.isLearnShowGuide()) {
                                return;
                            }
                            // The second guide circles the settings button, and the negative
                            // margins move the pointer image relative to it.
                            GuideDialog.show(mViewActionBarLearn.getSettingBtn(),
                                            GuideDialog.STAGE_LIGHT_TYPE.CIRCLE_OUTSIDE,
                                            R.mipmap.guide_learn_setting,
                                            Gravity.START | Gravity.BOTTOM)
                                    .setBaseViewMarginTop(-Common.dip2px(48))
                                    .setBaseViewMarginRight(-Common.dip2px(16))
                                    .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                                        @Override
                                        public void onDismiss(CustomDialog dialog) {
                                            super.onDismiss(dialog);
                                            if (isPad) {
                                                return;
                                            }
                                            // Points at the collapsed number bar, which only the
                                            // phone layout shows this way.
                                            GuideDialog.show(bottom_layout_bar_collapsed,
                                                            GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE,
                                                            R.mipmap.guide_learn_question_serial,
                                                            Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                                                    .setStageLightFilletRadius(Common.dip2px(16))
                                                    .setBaseViewMarginBottom(Common.dip2px(16));
                                        }
                                    });
                            // Cleared only when the settings guide was actually shown, so it will
                            // not appear again.
                            GuidePreferences.unLearnShowGuide();
                        }
                    });
            // Cleared as soon as the first guide opens, so the swipe tips appear once even if the
            // screen closes before the guide is dismissed.
            GuidePreferences.unLearnSwipeTips();
        }, 1000);

    }

    /**
     * Paired with onStop so the page callback is never registered twice across stop/start cycles.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mViewPager != null) {
            mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
    }

    /**
     * Looks up views and wires listeners. isPad is true when the layout has no blackview; the
     * expanded-sheet views exist only in the phone layout, so on a pad they stay null and every
     * later use of them checks !isPad first.
     */
    private void initView() {
        blackView = findViewById(R.id.blackview);
        isPad = blackView == null;
        mViewActionBarLearn = findViewById(R.id.mViewActionBarLearn);
        mViewPager = findViewById(R.id.mViewPager);
        bottom_layout_bar_collapsed = findViewById(R.id.bottom_layout_bar_collapsed);
        mSerialRecyclerView = findViewById(R.id.mSerialRecyclerView);
        bottom_tv_right1 = findViewById(R.id.bottom_tv_right);
        bottom_tv_err1 = findViewById(R.id.bottom_tv_err);
        bottom_tv_progress = findViewById(R.id.bottom_tv_progress);
        bottom_check_show_history = findViewById(R.id.bottom_check_show_history);
        learnProgress = findViewById(R.id.learn_progress);
        bottom_btn_fav = findViewById(R.id.bottom_btn_fav);
        bottom_btn_exam_over = findViewById(R.id.bottom_btn_exam_over);
        bottom_ic_right1 = findViewById(R.id.bottom_ic_right);
        bottom_ic_error1 = findViewById(R.id.bottom_ic_error);
        bottom_ic_progress = findViewById(R.id.bottom_ic_progress);
        mLikeView = findViewById(R.id.mLikeView);
        btn_play_skill = findViewById(R.id.btn_play_skill);

        bottom_layout_bar_collapsed.setOnClickListener(this);
        bottom_btn_fav.setOnClickListener(this);
        bottom_btn_exam_over.setOnClickListener(this);
        btn_play_skill.setOnClickListener(this);

        if (!isPad) {
            bottom_divider_1 = findViewById(R.id.bottom_divider_1);
            bottom_divider_2 = findViewById(R.id.bottom_divider_2);
            bottom_layout_bar_expanded = findViewById(R.id.bottom_layout_bar_expanded);
            bottom_layout_bar_expanded_his = findViewById(R.id.bottom_layout_bar_expanded_his);
            bottom_tv_sheet_title = findViewById(R.id.bottom_tv_sheet_title);
            bottom_tv_right2 = findViewById(R.id.bottom_tv_right2);
            bottom_tv_err2 = findViewById(R.id.bottom_tv_err2);
            bottom_ic_right2 = findViewById(R.id.bottom_ic_right2);
            bottom_ic_error2 = findViewById(R.id.bottom_ic_error2);
            findViewById(R.id.btn_expanded_close).setOnClickListener(this);
        }


        mViewActionBarLearn.setOnActionBarClickListener(new ViewActionBarLearn.OnActionBarClickListener() {
            @Override
            public void onBack() {
                // Uses the same rules as the hardware back key: an exam goes to examOver(false), a
                // score-tracked session with at least one answer opens the score page, and
                // anything else just closes.
                if (EnumLearnType.isExam(showType)) {
                    examOver(false);
                } else if (EnumLearnType.isNeedToLearnScore(showType) && learnRecordRight.size() + learnRecordError.size() > 0) {
                    jumpToLearnCount();
                } else {
                    finish();
                }
            }

            @Override
            public void onSetting() {
                // Font and theme changes only need visible pages rebound. The play-button setting
                // is stored on the activity and applied to the button at once.
                LearnSettingDialog dialog = new LearnSettingDialog(mContext, showType);
                dialog.setOnFontSizeListener(() -> refreshLearnAdapter());
                dialog.setOnThemeListener(() -> refreshTheme());
                dialog.setOnSettingListener(isNeedShowPlayBtn -> {
                    LearnActivity.this.isNeedShowPlayBtn = isNeedShowPlayBtn;
                    btn_play_skill.setVisibility(isNeedShowPlayBtn ? View.VISIBLE : View.GONE);
                });
                dialog.show();
            }

            @Override
            public void onRead() {
                readQuestion();
            }

            @Override
            public void onSwitchMode(boolean isLearnMode) {
                LearnActivity.this.isLearnMode = isLearnMode;
                mLearnAdapter.setLearnMode(LearnActivity.this.isLearnMode);
                refreshLearnAdapter();

                // After a mode change, the play button is read again from preferences, not from
                // the field.
                isNeedShowPlayBtn = LearnPreferences.isShowPlayBtn();
                btn_play_skill.setVisibility(isNeedShowPlayBtn ? View.VISIBLE : View.GONE);
            }

            // When the countdown runs out, the exam is submitted with checkOver true, so the
            // dialog offers no option to continue later.
            @Override
            public void onTimeOver() {
                examOver(true);
            }
        });

        // The history checkbox starts from the saved preference. Toggling it saves the choice,
        // recounts the totals with or without history, and tells whichever number-grid adapter
        // exists.
        bottom_check_show_history.setChecked(LearnPreferences.isShowHistoryRecord());
        bottom_check_show_history.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LearnPreferences.setShowHistoryRecord(isChecked);
            updateBehaviorTrueAndFalse();
            if (mLearnSerialAdapter != null) {
                mLearnSerialAdapter.setShowHistoryRecord(isChecked);
            }
            if (mLearnSerialStickyAdapter != null) {
                mLearnSerialStickyAdapter.setShowHistoryRecord(isChecked);
            }
        });
    }

    /**
     * 底部题目序号
     */
    private void initBottomView() {
        // Exactly one number-grid adapter is created: the sticky grouped grid for the two
        // whole-bank types, and a plain six-column grid otherwise. Other methods therefore
        // null-check both.
        if (showType == EnumLearnType.TYPE_NORMAL_ALL || showType == EnumLearnType.TYPE_NORMAL_ALL_HEADER) {
            mLearnSerialStickyAdapter = new LearnSerialStickyAdapter();
            // A grid tap collapses the sheet and jumps to the tapped position, which the adapter
            // passes as objects[0]. Real-exam types go through examRealNext so any pending pick is
            // graded first.
            mLearnSerialStickyAdapter.setCallback((objects) -> {
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                classifyPosition = (int) objects[0];
                if (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                    examRealNext(classifyPosition);
                } else {
                    mViewPager.setCurrentItem(classifyPosition);
                }
            });
            mSerialRecyclerView.setLayoutManager(new StickyHeaderGridLayoutManager(6));
            mSerialRecyclerView.setAdapter(mLearnSerialStickyAdapter);
            // With animateRemove reporting itself finished at once and returning false, removed
            // cells vanish with no remove animation in the sticky grid.
            mSerialRecyclerView.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public boolean animateRemove(RecyclerView.ViewHolder holder) {
                    dispatchRemoveFinished(holder);
                    return false;
                }
            });
        } else {
            // Same tap handling as the sticky grid, for every type other than the two whole-bank
            // ones.
            mLearnSerialAdapter = new LearnSerialAdapter();
            mLearnSerialAdapter.setCallback((objects) -> {
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                classifyPosition = (int) objects[0];
                if (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                    examRealNext(classifyPosition);
                } else {
                    mViewPager.setCurrentItem(classifyPosition);
                }
            });
            mSerialRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
            mSerialRecyclerView.setAdapter(mLearnSerialAdapter);
        }

        if (!isPad) {
            // The bottom sheet exists only in the phone layout, so behavior stays null on pads and
            // every use checks it first.
            behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_layout));
            // On Honor devices the sheet ignores the bottom gesture inset when laying out its
            // collapsed height.
            if (TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) {
                behavior.setGestureInsetBottomIgnored(true);
            }
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Collapsed shows the compact bar and hides the dim overlay; expanded and
                    // dragging show the full header and the overlay.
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
                    blackView.setVisibility(View.VISIBLE);
                    blackView.setAlpha(slideOffset);
                }
            });
            blackView.setOnClickListener(this);
            blackView.setBackgroundColor(Color.parseColor("#60000000"));
            blackView.setVisibility(View.GONE);
        }
    }

    /**
     * Stable ids let the pager keep pages matched to questions across rebinds. Every answer tap
     * goes to AnswerClick.
     */
    private void initViewPager() {
        mLearnAdapter = new LearnAdapter(this, showType);
        mLearnAdapter.setHasStableIds(true);
        mLearnAdapter.refreshNiuBi();
        mLearnAdapter.setOnAnswerItemClickListener(this::AnswerClick);
        mViewPager.setAdapter(mLearnAdapter);
    }

    /**
     * Rebinds the current page and up to two pages on each side, staying within bounds. An
     * out-of-range classifyPosition is replaced by the pager's current item first. For example,
     * with 100 questions at position 0, items 0, 1 and 2 are rebound; at position 98, items 96 to
     * 99. Empty or null data does nothing.
     */
    private void refreshLearnAdapter() {
        if (QuestionData != null && QuestionData.size() > 0) {
            int itemCount = QuestionData.size();
            if (classifyPosition >= itemCount || classifyPosition < 0) {
                classifyPosition = mViewPager.getCurrentItem();
            }
            mLearnAdapter.notifyItemChanged(classifyPosition);
            if (classifyPosition - 1 >= 0) {
                mLearnAdapter.notifyItemChanged(classifyPosition - 1);
            }
            if (classifyPosition - 2 >= 0) {
                mLearnAdapter.notifyItemChanged(classifyPosition - 2);
            }
            if (classifyPosition + 1 < itemCount) {
                mLearnAdapter.notifyItemChanged(classifyPosition + 1);
            }
            if (classifyPosition + 2 < itemCount) {
                mLearnAdapter.notifyItemChanged(classifyPosition + 2);
            }
        }
    }

    /**
     * Exams hide the right-answer counts, the history checkbox and the play button, and show the
     * finish-exam button. Practice does the reverse and reads the play-button preference again.
     */
    private void switchShowByType() {
        if (EnumLearnType.isExam(showType)) {
            bottom_btn_exam_over.setVisibility(View.VISIBLE);
            bottom_check_show_history.setVisibility(View.GONE);
            bottom_ic_right1.setVisibility(View.GONE);
            bottom_tv_right1.setVisibility(View.GONE);
            mViewActionBarLearn.switchShowByType(true);
            if (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                // Swiping is turned off in real exams, so paging happens only through the
                // previous/next buttons and the number grid, which all go through examRealNext.
                mViewPager.setUserInputEnabled(false);
                ViewStub viewStub_exam_real_btn = findViewById(R.id.viewStub_exam_real_btn);
                // A ViewStub can inflate only once, so the buttons are inflated only while both
                // are still null.
                if (btn_exam_real_pre == null && btn_exam_real_next == null) {
                    View view = viewStub_exam_real_btn.inflate();
                    btn_exam_real_pre = view.findViewById(R.id.btn_exam_real_pre);
                    btn_exam_real_next = view.findViewById(R.id.btn_exam_real_next);
                    btn_exam_real_pre.setOnClickListener(this);
                    btn_exam_real_next.setOnClickListener(this);
                }
            }
            isNeedShowPlayBtn = false;
            btn_play_skill.setVisibility(View.GONE);
            if (!isPad) {
                bottom_ic_right2.setVisibility(View.GONE);
                bottom_tv_right2.setVisibility(View.GONE);
            }
        } else {
            bottom_btn_exam_over.setVisibility(View.GONE);
            bottom_check_show_history.setVisibility(View.VISIBLE);
            bottom_ic_right1.setVisibility(View.VISIBLE);
            bottom_tv_right1.setVisibility(View.VISIBLE);
            mViewActionBarLearn.switchShowByType(false);
            isNeedShowPlayBtn = LearnPreferences.isShowPlayBtn();
            btn_play_skill.setVisibility(isNeedShowPlayBtn ? View.VISIBLE : View.GONE);
            if (!isPad) {
                bottom_ic_right2.setVisibility(View.VISIBLE);
                bottom_tv_right2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the light or night palette to the window, the action bar, the bottom bar and the
     * grid adapters, then rebinds nearby pages so question text picks up the theme.
     */
    private void refreshTheme() {
        boolean isNightTheme = LearnPreferences.isThemeColorBlack();
        getWindow().setBackgroundDrawableResource(isNightTheme ? R.color.learn_bg_black : R.color.learn_bg);
        getWindow().setNavigationBarColor(getResources().getColor(isNightTheme ? R.color.learn_bg_black : R.color.learn_bg, null));
        Common.setLightNavigationBar(this, !isNightTheme);
        mViewActionBarLearn.refreshTheme(isNightTheme);
        try {
            learnProgress.setProgressDrawable(getDrawable(isNightTheme ? R.drawable.progress_skill_night : R.drawable.progress_skill));
        } catch (Exception e) {
        }

        // Light colours are loaded first and replaced only for night. Night also sets icon alpha
        // to 0.85 instead of 1.
        int bgColor = getResources().getColor(R.color.learn_bg, null);
        int dividerColor = getResources().getColor(R.color.default_div, null);
        int serialBgColor = getResources().getColor(R.color.learn_bg_serial, null);
        int textColor = getResources().getColor(R.color.text_333, null);
        float alpha1;
        if (isNightTheme) {
            alpha1 = 0.85f;
            bgColor = getResources().getColor(R.color.learn_bg_black, null);
            dividerColor = getResources().getColor(R.color.divider_black, null);
            serialBgColor = getResources().getColor(R.color.learn_bg_serial_black, null);
            textColor = getResources().getColor(R.color.text_ccc, null);
            if (btn_exam_real_pre != null) {
                btn_exam_real_pre.setBackgroundResource(R.drawable.btn_r4_stroke_night);
            }
            if (btn_exam_real_next != null) {
                btn_exam_real_next.setBackgroundResource(R.drawable.btn_r4_stroke_night);
            }
        } else {
            alpha1 = 1f;
            if (btn_exam_real_pre != null) {
                btn_exam_real_pre.setBackgroundResource(R.drawable.btn_r4_stroke_light);
            }
            if (btn_exam_real_next != null) {
                btn_exam_real_next.setBackgroundResource(R.drawable.btn_r4_stroke_light);
            }
        }

        if (btn_exam_real_pre != null) {
            btn_exam_real_pre.setTextColor(textColor);
        }
        if (btn_exam_real_next != null) {
            btn_exam_real_next.setTextColor(textColor);
        }
        bottom_tv_right1.setTextColor(textColor);
        bottom_tv_err1.setTextColor(textColor);
        bottom_tv_progress.setTextColor(textColor);
        bottom_check_show_history.setTextColor(textColor);

        bottom_layout_bar_collapsed.setBackgroundColor(bgColor);
        bottom_ic_right1.setAlpha(alpha1);
        bottom_ic_error1.setAlpha(alpha1);
        bottom_ic_progress.setAlpha(alpha1);
        bottom_btn_fav.setAlpha(alpha1);
        bottom_btn_exam_over.setAlpha(alpha1);
        mSerialRecyclerView.setBackgroundColor(serialBgColor);
        refreshLearnAdapter();
        if (!isPad) {
            bottom_tv_right2.setTextColor(textColor);
            bottom_tv_err2.setTextColor(textColor);
            bottom_tv_sheet_title.setTextColor(textColor);
            bottom_layout_bar_expanded.setBackgroundColor(bgColor);
            bottom_layout_bar_expanded_his.setBackgroundColor(bgColor);
            bottom_divider_1.setBackgroundColor(dividerColor);
            bottom_divider_2.setBackgroundColor(dividerColor);
            bottom_ic_right2.setAlpha(alpha1);
            bottom_ic_error2.setAlpha(alpha1);
        }

        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.refreshTheme(isNightTheme);
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.refreshTheme(isNightTheme);
        }
    }

    /**
     * Runs on whichever thread posted the event, so the 120/121 branch moves its view work onto
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        switch (event.getEventId()) {
            case 120:
            case 121:
                runOnUiThread(() -> {
                    mLearnAdapter.refreshNiuBi();
                    refreshLearnAdapter();
                    // Removes and destroys any visible ad once refreshNiuBi has updated the
                    // adapter.
                    if (layout_ad != null && layout_ad.getVisibility() == View.VISIBLE) {
                        layout_ad.removeAllViews();
                        layout_ad.setVisibility(View.GONE);
                    }
                    if (mTTAdBanner != null) {
                        mTTAdBanner.destroy();
                    }
                });
                break;
            case 1000:
                finish();
                break;
            case 114:
                // The event's data must be an Integer here. Only a positive id is added as
                // free, but the pages are rebound either way.
                int questionId = (int) event.getData();
                // A positive id is marked free on the pager adapter, which then shows that
                // question as unlocked.
                if (questionId > 0) {
                    mLearnAdapter.addFreeQuestion(questionId);
                }
                refreshLearnAdapter();
                break;
        }
    }

    /**
     * The position is saved only when the activity was started with a progress key and the
     * position is past the first question.
     */
    @Override
    protected void onPause() {
        if (classifyPosition > 0 && !TextUtils.isEmpty(saveProgressByClassifyName)) {
            LearnPreferences.setClassifyPosition(saveProgressByClassifyName, classifyPosition);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and its listener cleared because that listener updates the action
        // bar of this activity.
        if (readQuestionController != null) {
            readQuestionController.stop();
            readQuestionController.setIPlayAudioListener(null);
        }
        super.onDestroy();
    }

    /**
     * The first back press collapses an expanded sheet. After that, back follows the same exam and
     * score rules as the action-bar back button, and returning true keeps the activity open until
     * those paths finish it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return true;
            } else {
                if (EnumLearnType.isExam(showType)) {
                    examOver(false);
                    return true;
                } else if (EnumLearnType.isNeedToLearnScore(showType) && learnRecordRight.size() + learnRecordError.size() > 0) {
                    jumpToLearnCount();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转至练题情况页
     */
    private void jumpToLearnCount() {
        // Builds two strings from learnRecordError, where each key is a question id and each value
        // the wrong pick. For example, errors {12→2, 35→4} give ids "12,35" for the score page and
        // "<car>,<km>,12,2|<car>,<km>,35,4" for SendApiController.saveError, once the trailing
        // separator is cut.
        String errorPrefix = LearnPreferences.getLearnCarTypeReal() + "," + LearnPreferences.getLearnKMType() + ",";
        Bundle bundle = new Bundle();
        StringBuilder dataErrorQuestionIds = new StringBuilder();
        StringBuilder dataErrorExams = new StringBuilder();
        int sizeError = learnRecordError.size();
        for (int i = 0; i < sizeError; i++) {
            dataErrorQuestionIds.append(learnRecordError.keyAt(i)).append(",");
            dataErrorExams.append(errorPrefix).append(learnRecordError.keyAt(i)).append(",").append(learnRecordError.valueAt(i)).append("|");
        }
        // The length check is true only when at least one error was appended, so the trailing
        // comma or bar can be trimmed without underflow.
        if (dataErrorQuestionIds.length() > 1) {
            bundle.putString(LearnScoreFragment.EXTRA_ERROR_IDS, dataErrorQuestionIds.substring(0, dataErrorQuestionIds.length() - 1));
            SendApiController.getInstance().saveError(dataErrorExams.substring(0, dataErrorExams.length() - 1));
        }
        // Elapsed milliseconds since refreshDataUI set startLearnTime, cast to int.
        bundle.putInt(LearnScoreFragment.EXTRA_TIME, (int) (System.currentTimeMillis() - startLearnTime));
        bundle.putInt(LearnScoreFragment.EXTRA_RIGHT_COUNT, learnRecordRight.size());
        CommLayoutActivityBase.start(EnumLayoutType.LEARN_SCORE, "本次练题情况", bundle);
        finish();
    }

    /**
     * Syncs the bottom bar to a newly selected page. It updates the "n/total" text, scrolls the
     * grid, sets the favourite icon from learnRecordCollect, shows the play button only when the
     * preference is on and the question has skill text, highlights the cell, and stops any
     * question audio. A position past the data is ignored.
     */
    private void onItemChanged(int position) {
        if (QuestionData.size() <= position) {
            return;
        }
        classifyPosition = position;
        bottom_tv_progress.setText((classifyPosition + 1) + "/" + QuestionData.size());
        mSerialRecyclerView.smoothScrollToPosition(classifyPosition);
        int questionId = QuestionData.get(classifyPosition).getId();
        if (learnRecordCollect.contains(questionId)) {
            bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection);
        } else {
            bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection_un);
        }

        if (isNeedShowPlayBtn) {
            if (TextUtils.isEmpty(QuestionData.get(classifyPosition).getSkill())) {
                btn_play_skill.setVisibility(View.GONE);
            } else {
                btn_play_skill.setVisibility(View.VISIBLE);
            }
        } else {
            btn_play_skill.setVisibility(View.GONE);
        }


        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.setCurPosition(classifyPosition);
            mLearnSerialAdapter.notifyItemChanged(classifyPosition);
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.setCurPosition(classifyPosition);
            mLearnSerialStickyAdapter.notifyItemChanged(classifyPosition);
        }
        if (readQuestionController != null) {
            readQuestionController.stop();
        }
    }

    /**
     * Only onPageSelected does work; the other overrides just call super.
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
     * Counts come from this session only, or from history plus this session when the checkbox is
     * on. The progress bar shows all answers as primary and wrong ones as secondary. For example,
     * 3 right and 2 wrong give progress 5 and secondary 2, out of a max of QuestionData.size().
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

        if (!isPad) {
            bottom_tv_right2.setText(bottom_tv_right1.getText());
            bottom_tv_err2.setText(bottom_tv_err1.getText());
        }

        learnProgress.setProgress(answerTrue + answerFalse);
        learnProgress.setSecondaryProgress(answerFalse);
    }

    // region:Override

    @Override
    public void onClick(View v) {
        // Single click handler for the overlay, the sheet toggles, favourite, finish exam,
        // real-exam previous/next and the skill button.
        int id = v.getId();
        if (id == R.id.blackview) {
            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        } else if (id == R.id.bottom_layout_bar_collapsed || id == R.id.btn_expanded_close) {
            if (behavior != null) {
                if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // The expanded header is shown at once instead of waiting for the sheet's
                    // state callback.
                    bottom_layout_bar_expanded.setVisibility(View.VISIBLE);
                    bottom_layout_bar_collapsed.setVisibility(View.GONE);
                } else {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        } else if (id == R.id.bottom_btn_fav) {
            // Stops favourite toggling when the position is past the loaded data, for example
            // before data arrives.
            if (classifyPosition >= QuestionData.size()) {
                return;
            }
            int questionId = QuestionData.get(classifyPosition).getId();
            // Favourites are toggled in the database and in learnRecordCollect together; only
            // adding one is also sent to SendApiController.
            if (learnRecordCollect.contains(questionId)) {
                ModuleDBUtils.getInstance(mContext).removeLearnCollect(questionId);
                learnRecordCollect.remove(questionId);
                bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection_un);
                PLToast.show(mContext, "已取消收藏");
            } else {
                ModuleDBUtils.getInstance(mContext).saveLearnCollect(questionId);
                learnRecordCollect.add(questionId);
                bottom_btn_fav.setImageResource(R.mipmap.learn_left_collection);
                PLToast.show(mContext, "已收藏");
                SendApiController.getInstance().saveCollect(questionId);
            }
        } else if (id == R.id.bottom_btn_exam_over) {
            examOver(true);
        } else if (id == R.id.btn_exam_real_pre) {
            if (QuestionData == null || QuestionData.size() <= 0) {
                return;
            }
            // The first page has no previous question.
            if (mViewPager.getCurrentItem() <= 0) {
                return;
            }
            examRealNext(mViewPager.getCurrentItem() - 1);
        } else if (id == R.id.btn_exam_real_next) {
            if (QuestionData == null || QuestionData.size() <= 0) {
                return;
            }
            if (mViewPager.getCurrentItem() >= mLearnAdapter.getItemCount()) {
                return;
            }
            examRealNext(mViewPager.getCurrentItem() + 1);
        } else if (id == R.id.btn_play_skill) {
            // reward is true for a button tap, so a user without access is offered the VIP dialog.
            playSkill(true);
        }
    }

    // endregion

    // region:DataSetting

    @Override
    public void refreshDataUI() {
        // Fills the screen once QuestionData, classifyPosition and the history records are ready.
        // Read-exam types force learn mode; new exams start the full countdown; continued exams
        // restore the remaining time and replay saved answers into the records and the pager
        // adapter.
        if (showType == EnumLearnType.TYPE_READ_EXAM || showType == EnumLearnType.TYPE_READ_EXAM_ERR) {
            isLearnMode = true;
        } else if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL) {
            // The countdown is in seconds, so a 45-minute exam length gives 2700.
            mViewActionBarLearn.setExamLastTime(LearnPreferences.getExamLenToMin() * 60);
        } else if (showType == EnumLearnType.TYPE_EXAM_CONTINUE || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
            //加载之前的练习记录
            EntityExam startExam = ModuleDBUtils.getInstance(mContext).getExam(examId);
            // For a resumed exam, time already used is subtracted. For example, 2700 total with
            // 600 used leaves 2100 seconds.
            int examTimeLenSecond = LearnPreferences.getExamLenToMin() * 60;
            if (startExam.getLenUse() > 0) {
                examTimeLenSecond = examTimeLenSecond - startExam.getLenUse();
            }
            mViewActionBarLearn.setExamLastTime(examTimeLenSecond);

            if (listExamQuestion != null && listExamQuestion.size() > 0) {
                for (EntityExamQuestion examQuestion : listExamQuestion) {
                    // A pick of zero or less means the question was never answered, so it is not
                    // counted right or wrong.
                    if (examQuestion.getUserPick() <= 0) {
                        continue;
                    }
                    if (examQuestion.isTrue()) {
                        learnRecordRight.add(examQuestion.getQuestionId());
                        mLearnAdapter.addDataAnswerRight(examQuestion.getQuestionId(), examQuestion.getUserPick());
                    } else {
                        learnRecordError.put(examQuestion.getQuestionId(), examQuestion.getUserPick());
                        mLearnAdapter.addDataAnswerError(examQuestion.getQuestionId(), examQuestion.getUserPick());
                    }
                }
            }
        }

        // On phones, a bank of 42 or more questions gives the number grid a fixed height of the
        // screen height minus 240 units from Common.getPixels.
        if (!isPad && QuestionData.size() >= 42) {
            mSerialRecyclerView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels - Common.getPixels(240);
        }

        mLearnAdapter.setQuestionData(QuestionData);
        mLearnAdapter.setIdenticalSkillCountMap(identicalSkillCountMap);
        mLearnAdapter.setLearnMode(isLearnMode);
        // Jumps straight to the restored position with no animation before the neighbours are
        // rebound.
        mViewPager.setCurrentItem(classifyPosition, false);

        refreshLearnAdapter();

        if (mLearnSerialAdapter != null) {
            mLearnSerialAdapter.setQuestionData(QuestionData);
            mLearnSerialAdapter.setCurPosition(classifyPosition);
            mLearnSerialAdapter.setLearnRecordHis(learnRecordRight_His, learnRecordError_His);
            // Only a resumed exam passes this session's records to the grid, because only it
            // starts with answers already given.
            if (showType == EnumLearnType.TYPE_EXAM_CONTINUE || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                mLearnSerialAdapter.setLearnRecord(learnRecordRight, learnRecordError);
            }
        }
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.setCurPosition(classifyPosition);
            mLearnSerialStickyAdapter.setLearnRecordHis(learnRecordRight_His, learnRecordError_His);
        }
        // Scrolls the grid and sets the progress text to the restored position. For example,
        // position 9 of 50 shows "10/50".
        mSerialRecyclerView.scrollToPosition(classifyPosition);
        learnProgress.setMax(QuestionData.size());
        bottom_tv_progress.setText((classifyPosition + 1) + "/" + QuestionData.size());

        updateBehaviorTrueAndFalse();
        // The exam timer starts only after all counts and pages are in place.
        if (EnumLearnType.isExam(showType)) {
            mViewActionBarLearn.startExamTime();
            if (showType == EnumLearnType.TYPE_EXAM_CONTINUE || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                // Example: a resumed 50-question exam with 6 or more errors, or a 100-question one
                // with 11 or more, sets isExamNotPassContinue, so AnswerClick does not end the
                // exam again on the next mistake.
                int questionSize = QuestionData.size();
                int errorSize = learnRecordError.size();
                //判断是否已到达禁止继续答题的错题数量
                if (questionSize == 50 && errorSize >= 6 || questionSize == 100 && errorSize >= 11) {
                    isExamNotPassContinue = true;
                }
            }
        }

        // The session clock starts here, so time spent loading data is not counted.
        if (EnumLearnType.isNeedToLearnScore(showType)) {
            startLearnTime = System.currentTimeMillis();
        }

        // Guides are shown last so they sit on top of the filled screen.
        showGuide();
    }

    /**
     * Grouped data for the sticky grid, a sorted map from Integer keys to question lists; ignored
     * when the plain grid is in use.
     */
    @Override
    public void setSerialStickyQuestionData(TreeMap<Integer, ArrayList<BeanLearn>> map) {
        if (mLearnSerialStickyAdapter != null) {
            mLearnSerialStickyAdapter.setQuestionData(map);
        }
    }

    // endregion

    // region:practice

    private void playSkill(boolean reward) {
        // Opens the skill clip for the current page when that question has skill text. If access
        // is not yet granted, one free play is used up, or, when reward is true, the VIP dialog
        // opens.
        int position = mViewPager.getCurrentItem();
        if (QuestionData == null || QuestionData.size() <= 0) {
            return;
        }
        if (position < 0 || position >= QuestionData.size()) {
            return;
        }
        BeanLearn data = QuestionData.get(position);
        if (data == null || TextUtils.isEmpty(data.getSkill())) {
            return;
        }

        Integer count = null;
        if (!TextUtils.isEmpty(data.getSkill()) && identicalSkillCountMap != null) {
            //口诀做了特殊判断 过滤单独判断口诀数量
            if (data.getSkill().contains("。")) {
                // When the skill text contains "。", the text up to its last "。" is the lookup key.
                // For example, "A。B。" looks up "A。B". The count is 0 when no entry is found.
                count = identicalSkillCountMap.get(data.getSkill().substring(0, data.getSkill().lastIndexOf("。")));
            } else {
                count = identicalSkillCountMap.get(data.getSkill());
            }
        }

        //免费体验
        boolean isExperience = showType == EnumLearnType.TYPE_EXPERIENCE;
        // Access is granted for the experience type, isNiuBi users and questions already marked
        // free. Otherwise a play is allowed while getLaveFreeCount is above zero.
        int identicalCount = count != null ? count : 0;
        if (isExperience
                || UserPreferences.isNiuBi()
                || LearnPreferences.isInFreeQuestionIds(data.getId())) {
            // Question audio is stopped so it does not overlap the skill clip.
            if (readQuestionController != null) {
                readQuestionController.stop();
            }
            LearnSkillPlayDialog.start(isExperience, data, identicalCount);
        } else if (LearnPreferences.getLaveFreeCount() > 0) {
            if (readQuestionController != null) {
                readQuestionController.stop();
            }
            LearnSkillPlayDialog.start(isExperience, data, identicalCount);
            // The adapter marks a question free only when addFreeQuestionIds reports it as newly
            // added, and then the pages are rebound.
            if (LearnPreferences.addFreeQuestionIds(data.getId())) {
                //可以获得免费次数
                mLearnAdapter.addFreeQuestion(data.getId());
                refreshLearnAdapter();
            }
        } else {
            // Automatic plays after a wrong answer pass reward false, so only a button tap opens
            // the VIP dialog.
            if (reward) {
                OpenVipDialog.start(TAG + "_btn_play_skill");
            }
        }

    }

    /**
     * 朗读题目
     */
    private void readQuestion() {
        // Toggles reading of the current question: playing audio is stopped, otherwise the
        // question's audio path is passed through the app proxy and played. The listener keeps the
        // action bar's read button and animation in step with the player state.
        int position = mViewPager.getCurrentItem();
        if (QuestionData == null || QuestionData.size() <= 0) {
            return;
        }
        if (position >= QuestionData.size()) {
            return;
        }
        BeanLearn data = QuestionData.get(position);
        // The controller comes from PlayAudioController.getInstance and is kept for the rest of
        // the activity.
        if (readQuestionController == null) {
            readQuestionController = PlayAudioController.getInstance(mContext);
        }
        if (readQuestionController.isPlay()) {
            readQuestionController.stop();
        } else {
            String path = BaseApp.getProxy(mContext).getProxyUrl(data.getOssPathReadQuestion());
            readQuestionController.setAudioPath(path);
            readQuestionController.setIPlayAudioListener(new PlayAudioController.IPlayAudioListener() {
                @Override
                public void onStatus(int code) {
                    switch (code) {
                        case PlayAudioController.STATE_STOP_USER:
                        case PlayAudioController.STATE_OVER:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStop();
                            break;
                        case PlayAudioController.STATE_START:
                            mViewActionBarLearn.hideBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                        case PlayAudioController.STATE_PLAY:
                            mViewActionBarLearn.showBtnRead();
                            mViewActionBarLearn.readQuestionPlayAnimStart();
                            break;
                    }
                }

                @Override
                public void onError(String action) {
                    PLToast.showAlert(mContext, "当前网络不稳定，请稍后再试");
                    NLog.d("info", "播放出错啦：" + action);
                    mViewActionBarLearn.showBtnRead();
                    mViewActionBarLearn.readQuestionPlayAnimStop();
                }
            });

            readQuestionController.start();
        }
    }

    // endregion

    // region:exam

    private void examOver(boolean checkOver) {
        // With checkOver false (the back paths), a session with no answers just closes, and a
        // partly answered one lets the dialog offer continuing later. With checkOver true (time
        // out, the finish button, the error limit), the dialog is shown without that option.
        boolean showContinueNext = false;
        if (!checkOver) {
            int sumOver = learnRecordRight.size() + learnRecordError.size();
            if (sumOver == 0) {
                finish();
                return;
            } else if (sumOver != QuestionData.size()) {
                showContinueNext = true;
            }
        }

        // Time used is the full length in seconds minus the time left on the action bar. For
        // example, 2700 minus 2100 gives 600.
        int examTimeCost = LearnPreferences.getExamLenToMin() * 60 - mViewActionBarLearn.getExamLastTime();
        int score = JKUtils.calcScore(QuestionData.size(), learnRecordRight.size());
        ExamDialogSubmit dialog = new ExamDialogSubmit(mContext);
        dialog.setData(QuestionData.size(), learnRecordRight.size(), learnRecordError.size());
        if (showContinueNext) {
            dialog.showContinueNext();
        }
        dialog.setOnSubmitListener(new ExamDialogSubmit.OnSubmitListener() {
            @Override
            public void cancel() {
                // Cancelling keeps the exam open, and marking it blocks the error-limit check from
                // reopening this dialog on each later wrong answer.
                isExamNotPassContinue = true;
            }

            @Override
            public void submit(boolean isContinueNext) {
                // The exam is saved with its time, score and whether it is to be continued before
                // the screen closes.
                ModuleDBUtils.getInstance(mContext).saveExam(examId, examTimeCost, score, isContinueNext);
                dialog.dismiss();
                if (isContinueNext) {
                    String progressKey = saveProgressByClassifyName;
                    // Without a key from the Intent, the same key startExam uses for the matching
                    // continue type is built, so a later resume restores this position.
                    if (TextUtils.isEmpty(progressKey)) {
                        EnumLearnType continueType = (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE)
                                ? EnumLearnType.TYPE_EXAM_REAL_CONTINUE : EnumLearnType.TYPE_EXAM_CONTINUE;
                        progressKey = LearnPreferences.getClassifyName(continueType.name() + examId);
                    }
                    LearnPreferences.setClassifyPosition(progressKey, classifyPosition);
                } else {
                    // Otherwise the exam's score page opens with the exam id as a string.
                    CommLayoutActivityBase.start(EnumLayoutType.EXAM_SCORE, "", examId + "");
                }
                finish();
            }
        });
        dialog.show();
    }

    // endregion

    // region:Answer

    private void AnswerClick(BeanLearn data, int answer, float Y) {
        // Grades a pick and writes it to the learn record, and for exams also to the exam's
        // question table. Right answers update the right set and grid and may auto-advance. Wrong
        // answers go into learnRecordError, the error table and the grid, and may vibrate, show a
        // one-time tip and play the skill clip.
        boolean isTrue = data.isAnswerTrue(answer);
        ModuleDBUtils.getInstance(mContext).saveLearnRecord(data.getId(), isTrue, answer);
        if (EnumLearnType.isExam(showType)) {
            ModuleDBUtils.getInstance(mContext).updateExamQuestion(examId, data.getId(), answer, isTrue);
        }
        if (isTrue) {
            // Integer.MIN_VALUE marks a grade that came from examRealNext with no tap position, so
            // no answer animation is shown and no auto-advance runs.
            if (Y != Integer.MIN_VALUE) {
                // The check mark animates at the tapped height.
                mLikeView.show(Y);
            }
            // In error-review mode, a correct answer removes the question from the error book, and
            // event 111 is sent only if a row was actually removed.
            if (showType == EnumLearnType.TYPE_ERROR) {
                if (ModuleDBUtils.getInstance(mContext).removeLearnError(data.getId())) {
                    DataSynEvent.send(111, data.getId());
                }
            }
            learnRecordRight.add(data.getId());
            mLearnAdapter.addDataAnswerRight(data.getId(), answer);
            if (mLearnSerialStickyAdapter != null) {
                mLearnSerialStickyAdapter.addDataAnswerRight(data.getId());
            }
            if (mLearnSerialAdapter != null) {
                mLearnSerialAdapter.addDataAnswerRight(data.getId());
            }
            if (LearnPreferences.isPlayAnswerRight()) {
                UtilAudio.play(mContext, R.raw.answer_right);
            }
            // Auto-advance runs for real exams always and for practice when isAutoNext is on, but
            // never for grades from examRealNext, which moves the pager itself.
            if (Y != Integer.MIN_VALUE && (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE || LearnPreferences.isAutoNext())) {
                new Handler().postDelayed(() -> {
                    // The current item is read again when the 700 ms delay ends, because the user
                    // may have paged in the meantime.
                    classifyPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(classifyPosition + 1);
                }, 700);
            }
        } else {
            learnRecordError.put(data.getId(), answer);
            mLearnAdapter.addDataAnswerError(data.getId(), answer);
            if (mLearnSerialStickyAdapter != null) {
                mLearnSerialStickyAdapter.addDataAnswerError(data.getId());
            }
            if (mLearnSerialAdapter != null) {
                mLearnSerialAdapter.addDataAnswerError(data.getId());
            }
            ModuleDBUtils.getInstance(mContext).saveLearnError(data.getId(), answer);
            if (LearnPreferences.isAnswerErrVibrator()) {
                Common.vibrate(80);
            }
            // The first wrong answer shows a tip image, and the skill clip waits until it is
            // dismissed so the two do not overlap. Real exams never auto-play skills.
            if (GuidePreferences.isLearnShowErrorAndFavTips()) {
                IntroImageDialog dialog = new IntroImageDialog(mContext);
                dialog.setOnDismissListener(di -> {
                    GuidePreferences.unLearnShowErrorAndFavTips();
                    if (showType != EnumLearnType.TYPE_EXAM_REAL && showType != EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                        if (LearnPreferences.isAnswerErrPushAudio()) {
                            playSkill(false);
                        }
                    }
                });
                dialog.setImageUrl(R.mipmap.guide_learn_err_fav);
                dialog.show();
            } else {
                if (showType != EnumLearnType.TYPE_EXAM_REAL && showType != EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                    if (LearnPreferences.isAnswerErrPushAudio()) {
                        playSkill(false);
                    }
                }
            }
        }
        // The position is resynced from the pager and the answered page rebound so its marks
        // appear at once.
        classifyPosition = mViewPager.getCurrentItem();
        mLearnAdapter.notifyItemChanged(classifyPosition);
        updateBehaviorTrueAndFalse();

        //继续答题模式 禁止继续答题
        if (!isTrue && EnumLearnType.isExam(showType) && !isExamNotPassContinue) {
            // Example: in a 50-question exam the sixth error, or in a 100-question exam the
            // eleventh, ends the exam through examOver(true).
            int questionSize = QuestionData.size();
            int errorSize = learnRecordError.size();
            if (questionSize == 50 && errorSize >= 6
                    || questionSize == 100 && errorSize >= 11) {
                examOver(true);
            }
        }
    }

    /**
     * Moves to position in a real exam, grading any pending pick on the current page first. A
     * pending value of -1 or 0 means nothing was picked, so the move happens at once.
     */
    private void examRealNext(int position) {
        int currentItem = mViewPager.getCurrentItem();
        BeanLearn data = QuestionData.get(currentItem);
        int preClickPickValues = mLearnAdapter.getPreClickPickValues(data.getId());
        if (preClickPickValues == -1 || preClickPickValues == 0) {
            mViewPager.setCurrentItem(position);
        } else {
            if (data.isMultiPick()) {
                // For a multi-pick question, a pending value equal to one of these four single
                // values is rejected with a prompt, and the page stays put.
                if (preClickPickValues == 0x10 || preClickPickValues == 0x20 || preClickPickValues == 0x40 || preClickPickValues == 0x80) {
                    PLToast.showAlert(mContext, "多选题，请选择多项！");
                    return;
                }
            }
            // When a pick is graded here, a right one moves on to position, and a wrong one stays
            // on this page so its marked answer shows.
            AnswerClick(data, preClickPickValues, Integer.MIN_VALUE);
            if (data.isAnswerTrue(preClickPickValues)) {
                mViewPager.setCurrentItem(position);
            }
        }
    }

    // endregion:Answer
}
