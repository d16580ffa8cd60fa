/*
 * Trial practice screen that pages through a fixed set of questions chosen by id and records each
 * answer. onCreate reads the entry type and question ids, then builds views, the pager and the
 * theme, and loads data last. After that, page changes, setting dialogs and EventBus events only
 * re-bind the current page and its neighbours. QuestionData, classifyPosition and isLearnMode are
 * shared by the pager callback, the adapter refresh, audio reading and answer handling. On an
 * empty query, the bundled question database is restored and the screen asks the user to exit.
 */
package jk.together.module.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilAudio;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.controller.PlayAudioController;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewActionBarLearn;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;
import java.util.ArrayList;

import jk.together.App;
import jk.together.R;
import jk.together.module.learn.adapter.LearnAdapter;
import jk.together.module.learn.view.ViewAnswerRightAnim;
import jk.together.module.member.OpenVipDialog;
import jk.together.module.member.view.ViewLockNeedPay;
import jk.together.storage.LearnPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnFreeActivity extends AppCompatActivity {


    public static final String TAG = LearnFreeActivity.class.getSimpleName();

    private ViewActionBarLearn  mViewActionBarLearn;
    protected ViewPager2        mViewPager;
    private ViewLockNeedPay     mViewLockNeedPay;
    private AppCompatTextView   tv_tips;
    private View                bottom_line;
    private AppCompatImageButton btn_play_skill;
    //答对时的动画
    private ViewAnswerRightAnim mLikeView;
    //题库
    private LearnAdapter        mLearnAdapter;
    //入口类型
    private EnumLearnType       showType;
    //传进来限制范围的题目ID。
    private String              questionIds;
    //当前题目的数据源
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    private int                  classifyPosition;//当前显示的分类坐标
    private PlayAudioController  readQuestionController;//朗读题目的功能。->题目音频
    protected   Context   mContext;

    private boolean isLearnMode = false;

    /**
     * The intent is started from the application context, not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed; the enum travels as a Serializable extra.
     */
    public static void start(EnumLearnType type, String questionIds) {
        final Intent intent = new Intent(App.getContext(), LearnFreeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showType", type);
        intent.putExtra("questionIds", questionIds);
        App.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_activity_free);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        mContext = this;
        showType = (EnumLearnType) getIntent().getSerializableExtra("showType");
        questionIds = getIntent().getStringExtra("questionIds");
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: views must exist before the pager is set up, and getData runs last
        // because it feeds the adapter built in initViewPager. The refreshTheme call does no
        // adapter work yet, since QuestionData is still empty.
        initView();
        initViewPager();
        switchShowByType();
        refreshTheme();
        getData();
    }

    private void initView() {
        mViewActionBarLearn = findViewById(R.id.mViewActionBarLearn);
        mViewPager = findViewById(R.id.mViewPager);
        mViewLockNeedPay = findViewById(R.id.mViewLockNeedPay);
        //题目提示。第几题/共几题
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
            public void onTimeOver() {

            }

            @Override
            public void onSetting() {
                // Each listener the dialog gets works on this activity's views. Font-size changes
                // re-bind the nearby pages, theme changes repaint the window, and the skill-audio
                // setting shows or hides the skill button.
                LearnSettingDialog dialog = new LearnSettingDialog(LearnFreeActivity.this.mContext, showType);
                dialog.setOnFontSizeListener(() -> {
                    refreshLearnAdapter();
                });
                dialog.setOnThemeListener(() -> {
                    refreshTheme();
                });
                dialog.setOnSettingListener(playSkillAudio -> {
                    btn_play_skill.setVisibility(playSkillAudio ? View.VISIBLE : View.GONE);
                });

                dialog.show();
            }

            @Override
            public void onRead() {
                readQuestion();
            }

            @Override
            public void onSwitchMode(boolean learnMode) {
                // The mode is kept here as well, so getData can hand the same mode to the adapter
                // when data is loaded.
                isLearnMode = learnMode;
                mLearnAdapter.setLearnMode(isLearnMode);
                refreshLearnAdapter();
                //学习模式时，隐藏播放技巧按钮
                btn_play_skill.setVisibility(isLearnMode ? View.GONE : View.VISIBLE);
            }
        });

    }

    private void initViewPager() {
        // The adapter is always built with TYPE_EXPERIENCE, whatever entry type started the
        // screen.
        mLearnAdapter = new LearnAdapter(this, EnumLearnType.TYPE_EXPERIENCE);
        // Must come before setAdapter; RecyclerView throws if stable ids are changed once the
        // adapter has observers.
        mLearnAdapter.setHasStableIds(true);//强制调用 getItemId()
        mLearnAdapter.refreshNiuBi();
        mLearnAdapter.setOnAnswerItemClickListener(this::AnswerClick);
        mViewPager.setAdapter(mLearnAdapter);
        mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
    }

    /** 刷新数据源-局部刷新 */
    private void refreshLearnAdapter() {
        if (QuestionData == null || QuestionData.size() <= 0) {
            return;
        }

        int dataSize = QuestionData.size();
        //防止 classifyPosition未初始化的时候，手动刷新。
        if (classifyPosition >= dataSize || classifyPosition < 0) {
            classifyPosition = mViewPager.getCurrentItem();
        }

        mLearnAdapter.notifyItemChanged(classifyPosition);

        //相邻的题目一并刷新
        if (classifyPosition - 1 >= 0) {
            mLearnAdapter.notifyItemChanged(classifyPosition - 1);
        }
        if (classifyPosition - 2 >= 0) {
            mLearnAdapter.notifyItemChanged(classifyPosition - 2);
        }
        if (classifyPosition + 1 < dataSize) {
            mLearnAdapter.notifyItemChanged(classifyPosition + 1);
        }
        if (classifyPosition + 2 < dataSize) {
            mLearnAdapter.notifyItemChanged(classifyPosition + 2);
        }

    }

    /** 根据不同入口，切换题目的显示 */
    private void switchShowByType() {
        // Only the hardest-questions entry sets up the pay lock view, and tapping it opens the
        // member dialog.
        if (showType == EnumLearnType.TYPE_HARD_PROBLEM) {
            mViewLockNeedPay.set("点击查看全部题目", "大数据精选最难100题，最难的题都会了，考试没问题！");
            mViewLockNeedPay.setOnClickListener(v -> {
                OpenVipDialog.start(TAG);
            });
        }
    }

    private void getData() {
        // Resetting to -1 makes refreshLearnAdapter take the position from the pager, and
        // setCurrentItem then uses that same value.
        classifyPosition = -1;
        QuestionData = DBBankManager.getInstance(mContext).select(questionIds);
        if (QuestionData == null || QuestionData.size() <= 0) {
            // On an empty result, the question database file is deleted and recopied from assets;
            // the copy runs only if the delete succeeded. The dialog then lets the user finish and
            // try again.
            File file = getDatabasePath(DBBankManager.dbName);
            if (file.exists() && file.delete()) {
                DBBankManager.getInstance(App.getContext()).copyAssetsToFilesystem();
            }
            PLDialogTips dialog = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
            dialog.getContentView().setGravity(Gravity.START);
            dialog.setOnClickOK(v -> finish());
            dialog.setBtnOkText("退出重试");
            dialog.show();
            return;
        }
        mLearnAdapter.setQuestionData(QuestionData);
        mLearnAdapter.setLearnMode(isLearnMode);
        refreshLearnAdapter();
        mViewPager.setCurrentItem(classifyPosition);
        // The first load always reports question 1; later positions are written by onItemChanged.
        tv_tips.setText("可试看" + QuestionData.size() + "题，当前为第1题");
    }


    /** 当切换主题时 */
    private void refreshTheme() {
        final boolean themeColorBlack = LearnPreferences.isThemeColorBlack();
        getWindow().setBackgroundDrawableResource(themeColorBlack ? R.color.learn_bg_black : R.color.learn_bg);
        getWindow().setNavigationBarColor(getResources().getColor(!themeColorBlack ? R.color.learn_bg : R.color.learn_bg_black));

        // Both branches keep the layout fullscreen behind the transparent status bar. The light
        // theme adds the light status bar flag so the status icons stay readable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (themeColorBlack) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        if (themeColorBlack) {
            bottom_line.setBackgroundColor(getResources().getColor(R.color.divider_black));
            tv_tips.setTextColor(getResources().getColor(R.color.text_ccc));
        } else {
            bottom_line.setBackgroundColor(getResources().getColor(R.color.divider));
            tv_tips.setTextColor(getResources().getColor(R.color.text_333));
        }
        mViewActionBarLearn.refreshTheme(themeColorBlack);
        // Pages that are already bound are re-bound so they pick up the new theme colour.
        refreshLearnAdapter();
    }

    /**
     * POSTING runs this handler on the thread that posted the event. Event 142 opens the full
     * practice screen for hardest questions after 500 ms and closes this one; 1000 closes the
     * screen; 114 re-binds the nearby pages.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d("info", "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        if (event.getEventId() == 142) {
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

    @Override
    protected void onDestroy() {
        // Clearing the audio listener stops the player from calling back into this activity's
        // action bar after it is destroyed.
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

    /**
     * Only onPageSelected does any work; the other overrides just call the base class.
     */
    private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position,
                                   float positionOffset,
                                   int positionOffsetPixels) {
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

    /** 当切换题时 */
    private void onItemChanged(int position) {
        // Positions past the data are ignored, so classifyPosition always stays a valid index into
        // QuestionData.
        if (QuestionData.size() <= position) {
            return;//越界时忽略
        }
        classifyPosition = position;
        // Shown 1-based: position 2 of 10 questions displays "当前为第3题".
        tv_tips.setText("可试看" + QuestionData.size() + "题，当前为第" + (classifyPosition + 1) + "题");
        if (readQuestionController != null) {
            // Stops any reading still playing from the previous question.
            readQuestionController.stop();
        }
    }

    private void playSkill() {
        int position = mViewPager.getCurrentItem();
        // The bounds check covers an empty list and a pager index outside the data. Reading is
        // stopped first so it does not overlap the skill dialog.
        if (QuestionData != null && QuestionData.size() > 0 && position >= 0 && position < QuestionData.size()) {
            if (readQuestionController != null) {
                readQuestionController.stop();
            }
            BeanLearn data = QuestionData.get(position);
            if (data == null) {
                return;
            }
            LearnSkillPlayDialog.start(true, data);
        }
    }

    /** 阅读题目 */
    private void readQuestion() {
        final int position = mViewPager.getCurrentItem();
        if (QuestionData != null && QuestionData.size() > 0 && position < QuestionData.size()) {
            BeanLearn data = QuestionData.get(position);
            if (readQuestionController == null) {
                readQuestionController = PlayAudioController.getInstance(mContext);
            }
            // The read button toggles: a second tap while audio plays only stops it.
            if (readQuestionController.isPlay()) {
                readQuestionController.stop();
                return;
            }

            // The path is built from the OSS base, a w/ or m/ folder for the voice setting, and
            // the question id. Example: id 123 with the women's voice gives
            // "<OSS>jk/read/w/123.mp3". The url is then routed through the app proxy.
            String url = BaseAction.getOSSPath() + "jk/read/" + (LearnPreferences.isPlaySkillAudioWomen() ? "w/" : "m/") + data.getId() + ".mp3";
            url = App.getProxy(mContext).getProxyUrl(url);
            readQuestionController.setAudioPath(url);
            readQuestionController.setIPlayAudioListener(new PlayAudioController.IPlayAudioListener() {
                @Override
                public void onStatus(int status) {
                    // Statuses 0 and 3 show the button and stop the animation, 1 hides the button
                    // and animates, and 2 shows the button and animates.
                    if (status == 0) {
                        mViewActionBarLearn.showBtnRead();
                        mViewActionBarLearn.readQuestionPlayAnimStop();

                    } else if (status == 1) {
                        mViewActionBarLearn.hideBtnRead();
                        mViewActionBarLearn.readQuestionPlayAnimStart();

                    } else if (status == 2) {
                        mViewActionBarLearn.showBtnRead();
                        mViewActionBarLearn.readQuestionPlayAnimStart();

                    } else if (status == 3) {
                        mViewActionBarLearn.showBtnRead();
                        mViewActionBarLearn.readQuestionPlayAnimStop();

                    }
                }

                @Override
                public void onError(String error) {
                    UtilToast.showAlert("当前网络不稳定，请稍后再试");
                    NLog.d("info", "播放出错啦：" + error);
                    mViewActionBarLearn.showBtnRead();
                    mViewActionBarLearn.readQuestionPlayAnimStop();
                }
            });
            readQuestionController.start();
        }
    }

    /**
     * 选择答案
     *
     * @param item      当前题目
     * @param index     选择的答案坐标
     * @param clickY_AV 点击选项的Y坐标，
     */
    private void AnswerClick(BeanLearn item, int index, float clickY_AV) {

        // Every answer is stored in the database and in the adapter's memory before the result
        // branches, so right and wrong answers are both recorded.
        boolean isAnswerTrue = item.isAnswerTrue(index);

        // 保存 答题记录
        ModuleDBUtils.getInstance(mContext).saveLearnRecord(item.getId(), isAnswerTrue, index);
        // 记录 答题情况，缓存,内存
        mLearnAdapter.addDataAnswerError(item.getId(), index);

        //判断结果
        if (isAnswerTrue) {//选择后判断

            //播放声音
            if (LearnPreferences.isPlayAnswerRight()) {
                UtilAudio.play(mContext, R.raw.answer_right);
            }
            if (LearnPreferences.isAutoNext()) {
                // The current item is read again when the delay ends, so if the user swiped within
                // 650 ms the pager advances from the new page. On the last question ViewPager2
                // clamps the index, so the page does not move.
                new Handler().postDelayed(() -> {

                    classifyPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(classifyPosition + 1);

                }, 650);
            }
            // The animation is placed at the Y coordinate of the tapped option.
            mLikeView.show(clickY_AV);

        } else {

            //错题记录
            ModuleDBUtils.getInstance(mContext).saveLearnError(item.getId(), index);

            //答错震动
            if (LearnPreferences.isAnswerErrVibrator()) {
                Common.vibrate(80);
            }
            if (LearnPreferences.isAnswerErrPushAudio()) {
                // When the option is on, a wrong answer opens the same skill dialog as the button,
                // and reading is stopped first.
                playSkill();
            }


        }

        // Re-binds the current page so it redraws with the chosen answer and its result.
        mLearnAdapter.notifyItemChanged(mViewPager.getCurrentItem());

    }

}
