/*
 * The toolbar of the question screen. In practice mode it shows a practice/recite switch and a
 * read-aloud button with a frame animation; in exam mode it shows a countdown instead. Each click,
 * mode change and countdown end goes to one OnActionBarClickListener. The remaining time lives in
 * examLastTime, which the caller sets before startExamTime.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.UtilTime;

/**
 * 自定义顶部栏
 * - 内部包含自定义xml，主要用于答题界面的工具栏
 */
public class ViewActionBarLearn extends LinearLayout {

    /**
     * Each of these callbacks is reached from one control: mode radios, back, setting, read
     * buttons and the countdown's end.
     */
    public interface OnActionBarClickListener {
        /**
         * 切换模式
         *
         * @param recite 是否背题模式
         */
        void onSwitchMode(boolean recite);

        void onBack();

        void onSetting();

        void onRead();

        void onTimeOver();
    }

    private OnActionBarClickListener mOnClickListener;

    /**
     * 考试时间
     */
    private final Chronometer mExamTime;
    /**
     * Remaining exam time, lowered by one on each chronometer tick and shown through
     * UtilTime.convert_calltime.
     */
    private int examLastTime;

    /**
     * 做题与背题模式选择
     */
    private final RadioGroup layout_rg_learn_mode;

    /**
     * 朗诵模式
     */
    private final AppCompatImageButton toolbar_btn_read;
    /**
     * 朗诵模式动画
     */
    private final AppCompatImageView toolbar_btn_read_anim;

    /**
     * 做题模式;背题模式
     */
    private final RadioButton rb_learn_mode_default, rb_learn_mode_recite;

    private final AppCompatImageButton toolbar_btn_setting;

    public ViewActionBarLearn(Context context) {
        this(context, null);
    }

    public ViewActionBarLearn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The click, tick and mode lambdas call mOnClickListener directly, so
     * setOnActionBarClickListener must run before the user can touch the bar or the countdown
     * starts.
     */
    public ViewActionBarLearn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.view_actionbar_learn, this);

        mExamTime = findViewById(R.id.mExamTime);
        layout_rg_learn_mode = findViewById(R.id.layout_rg_learn_mode);
        toolbar_btn_read = findViewById(R.id.toolbar_btn_read);
        toolbar_btn_read_anim = findViewById(R.id.toolbar_btn_read_anim);
        rb_learn_mode_default = findViewById(R.id.rb_learn_mode_default);
        rb_learn_mode_recite = findViewById(R.id.rb_learn_mode_recite);
        toolbar_btn_setting = findViewById(R.id.toolbar_btn_setting);

        toolbar_btn_read.setOnClickListener(v -> mOnClickListener.onRead());

        findViewById(R.id.toolbar_btn_back).setOnClickListener(v -> mOnClickListener.onBack());

        toolbar_btn_setting.setOnClickListener(v -> mOnClickListener.onSetting());

        // The chronometer updates its own elapsed-time text and then calls this listener, so the
        // text set here replaces it with the remaining time. A tick that finds zero left shows the
        // time-up text, stops and reports onTimeOver. Any other tick lowers the count by one
        // first.
        mExamTime.setOnChronometerTickListener(chronometer -> {
            if (examLastTime == 0) {
                chronometer.setText("时间到啦！");
                chronometer.stop();
                mOnClickListener.onTimeOver();
            } else {
                examLastTime--;
                chronometer.setText("到计时 " + UtilTime.convert_calltime(examLastTime));
            }
        });

        // Only the recite radio makes the value true; any other checked id means practice mode.
        layout_rg_learn_mode.setOnCheckedChangeListener((group, checkedId) -> mOnClickListener.onSwitchMode(checkedId == R.id.rb_learn_mode_recite));
    }

    public void setOnActionBarClickListener(OnActionBarClickListener listener) {
        this.mOnClickListener = listener;
    }

    /**
     * The two cases show and hide the same four views in opposite ways, so the bar never shows the
     * timer and the mode switch together.
     */
    public void switchShowByType(boolean examMode) {
        // 考试模式 显示时间 隐藏做题模式集合和朗读按钮
        if (examMode) {
            mExamTime.setVisibility(View.VISIBLE);
            layout_rg_learn_mode.setVisibility(View.GONE);
            toolbar_btn_read.setVisibility(View.GONE);
            toolbar_btn_read_anim.setVisibility(View.GONE);
        } else {// 隐藏时间 显示做题模式集合和朗读按钮
            mExamTime.setVisibility(View.GONE);
            layout_rg_learn_mode.setVisibility(View.VISIBLE);
            toolbar_btn_read.setVisibility(View.VISIBLE);
            toolbar_btn_read_anim.setVisibility(View.VISIBLE);
        }
    }

    public void showBtnRead() {
        toolbar_btn_read.setVisibility(View.VISIBLE);
    }

    public void hideBtnRead() {
        toolbar_btn_read.setVisibility(View.GONE);
    }

    /**
     * Only runs when the view's background is an AnimationDrawable; with any other background
     * nothing happens.
     */
    public void readQuestionPlayAnimStart() {
        if (toolbar_btn_read_anim != null) {
            if (toolbar_btn_read_anim.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) toolbar_btn_read_anim.getBackground();
                animationDrawable.start();
            }
        }
    }

    public void readQuestionPlayAnimStop() {
        if (toolbar_btn_read_anim != null) {
            if (toolbar_btn_read_anim.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) toolbar_btn_read_anim.getBackground();
                animationDrawable.stop();
                // Going back to frame 0 leaves the icon at its first frame instead of the one it
                // stopped on.
                animationDrawable.selectDrawable(0);
            }
        }
    }

    public int getExamLastTime() {
        return examLastTime;
    }

    /**
     * Set this before startExamTime; a value of 0 ends the countdown on the first tick.
     */
    public void setExamLastTime(int examLastTime) {
        this.examLastTime = examLastTime;
    }

    public AppCompatImageButton getSettingBtn() {
        return toolbar_btn_setting;
    }

    public void startExamTime() {
        mExamTime.start();
    }
    /**
     * Swaps the mode radios' segment backgrounds and the timer color between night and day
     * variants.
     */
    public void refreshTheme(boolean isBlack){
        // 夜间模式
        if (isBlack) {
            rb_learn_mode_default.setBackgroundResource(R.drawable.btn_segment_left_night);
            rb_learn_mode_recite.setBackgroundResource(R.drawable.btn_segment_right_night);
            mExamTime.setTextColor(getResources().getColor(R.color.text_ccc));
        }else {
            rb_learn_mode_default.setBackgroundResource(R.drawable.btn_segment_left);
            rb_learn_mode_recite.setBackgroundResource(R.drawable.btn_segment_right);
            mExamTime.setTextColor(getResources().getColor(R.color.text_333));

        }
    }
}
