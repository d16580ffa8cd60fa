/*
 * A bottom-sheet settings panel for the learning screen: it reads each answering preference from
 * LearnPreferences, shows it in a switch or radio group, and writes each change straight back. The
 * constructor inflates the layout and binds every view. onCreate then recolours the views for the
 * stored theme, hides rows according to the learn type and isSanli, and sets each control's state
 * before attaching its listener, so that setting the state writes nothing. Three optional
 * callbacks let the host react: OnSettingListener when the play-button switch changes,
 * OnFontSizeListener after a size pick, and OnThemeListener after a colour pick. onStart forces
 * the sheet fully expanded.
 */
package com.jk.module.base.module.learn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.UtilTime;

/**
 * 答题设置上拉弹窗
 * 设置自动下一题
 * 播放答案对错音频
 * 显示语音播放按钮
 */
public class LearnSettingDialog extends BottomSheetDialog {
    /**
     * Learn type given by the caller; onCreate uses it only to decide which rows to hide.
     */
    private final EnumLearnType         showType;
    /**
     * When true, onCreate hides the theme section and the play-button and voice rows, whatever
     * showType is.
     */
    private final boolean               isSanli;
    private final RadioGroup            rg_text_size;
    private final RadioGroup            rg_color;
    private final SwitchCompat          mAutoNext;     //自动下一题
    private final SwitchCompat          mAutoPush;     //答案错误自动推送音频
    private final SwitchCompat          mPlayAudioRight;   //播放答案提示音-正确
    private final SwitchCompat          mVibrateOnError;   //答错振动提示
    private final SwitchCompat          mShowPlayBtn;  //是否显示语音播放按钮
    private final SwitchCompat          mAudioMorW; //播放口诀语音是男是女
    /**
     * Root view and switch-block background; refreshTheme repaints both for day or night.
     */
    private final View                  layout;
    private final View                  bg_switch;
    private final View                  line_top;
    private final View                  line_bottom;
    /**
     * Dividers: line_1 and line_2 are hidden together with the auto-next and auto-push rows, and
     * line_4 and line_5 with the play-button and voice rows; line_3 is never hidden.
     */
    private final View                  line_1;
    private final View                  line_2;
    private final View                  line_3;
    private final View                  line_4;
    private final View                  line_5;
    private final TextView              tv_title_text_size;
    private final TextView              tv_title_theme;
    private final RadioButton           rb_text_size_0;
    private final RadioButton           rb_text_size_1;
    private final RadioButton           rb_text_size_2;
    private final RadioButton           rb_text_size_3;
    private final RadioButton           rb_color_auto;
    private final RadioButton           rb_color_white;
    private final RadioButton           rb_color_black;
    private final AppCompatTextView     tv_color_tips;
    /**
     * All three listeners are optional, and each is null-checked before it is called, so a host
     * may register none of them.
     */
    private OnSettingListener mOnSettingListener;
    private OnThemeListener   mOnThemeListener;
    private OnFontSizeListener mOnFontSizeListener;
    /**
     * Called only from the show-play-button switch, with its new checked state.
     */
    public interface OnSettingListener {
        void refreshSetting(boolean isChecked);
    }
    public void setOnFontSizeListener(OnFontSizeListener listener) {
        mOnFontSizeListener = listener;
    }
    public void setOnThemeListener(OnThemeListener listener) {
        mOnThemeListener = listener;
    }
    public void setOnSettingListener(OnSettingListener listener) {
        mOnSettingListener = listener;
    }
    /**
     * Same as the three-argument constructor with isSanli false.
     */
    public LearnSettingDialog(@NonNull Context context, EnumLearnType showType) {
        this(context, showType, false);
    }
    /**
     * Views are looked up right after setContentView so that every final field is set before
     * onCreate and refreshTheme use it.
     */
    public LearnSettingDialog(@NonNull Context context, EnumLearnType mShowType, boolean isSanli) {
        super(context);
        setContentView(R.layout.learn_dialog_setting);
        // Adds the translucent status bar flag to the dialog's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mAutoNext=findViewById(R.id.learn_setting_auto_next);
        mAutoPush=findViewById(R.id.learn_setting_auto_push_if_err);
        mPlayAudioRight = findViewById(R.id.learn_setting_audio_right);
        mVibrateOnError = findViewById(R.id.learn_setting_audio_error);
        mShowPlayBtn=findViewById(R.id.learn_setting_show_play_btn);
        mAudioMorW=findViewById(R.id.learn_setting_m_or_w);
        rg_text_size=findViewById(R.id.rg_text_size);
        rg_color=findViewById(R.id.rg_color);
        layout=findViewById(R.id.layout);
        bg_switch=findViewById(R.id.bg_switch);
        line_top=findViewById(R.id.line_top);
        line_bottom=findViewById(R.id.line_bottom);
        line_1=findViewById(R.id.line_1);
        line_2=findViewById(R.id.line_2);
        line_3=findViewById(R.id.line_3);
        line_4=findViewById(R.id.line_4);
        line_5=findViewById(R.id.line_5);
        tv_title_text_size=findViewById(R.id.tv_title_text_size);
        tv_title_theme=findViewById(R.id.tv_title_theme);
        rb_text_size_0=findViewById(R.id.rb_text_size_0);
        rb_text_size_1=findViewById(R.id.rb_text_size_1);
        rb_text_size_2=findViewById(R.id.rb_text_size_2);
        rb_text_size_3=findViewById(R.id.rb_text_size_3);
        rb_color_auto=findViewById(R.id.rb_color_auto);
        rb_color_white=findViewById(R.id.rb_color_white);
        rb_color_black=findViewById(R.id.rb_color_black);
        tv_color_tips=findViewById(R.id.tv_color_tips);

        this.showType = mShowType;
        this.isSanli = isSanli;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据设置主题设置
        boolean isThemeColorBlack = LearnPreferences.isThemeColorBlack();
        // The stored theme is applied first, so the controls are already in the right colours when
        // they first show.
        refreshTheme(isThemeColorBlack);

        //隐藏不必要功能
        {
            // In the two real-exam types, the auto-next and auto-push rows and their dividers are
            // removed.
            if (showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                mAutoNext.setVisibility(View.GONE);
                mAutoPush.setVisibility(View.GONE);
                line_1.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
            }
            // In all four exam types, the play-button and voice rows are hidden.
            if (showType == EnumLearnType.TYPE_EXAM || showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_CONTINUE || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE) {
                mShowPlayBtn.setVisibility(View.GONE);
                mAudioMorW.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                line_5.setVisibility(View.GONE);
            }
            // This overlaps the exam check above; hiding a view that is already GONE changes
            // nothing.
            if (isSanli) {
                tv_title_theme.setVisibility(View.GONE);
                rg_color.setVisibility(View.GONE);
                tv_color_tips.setVisibility(View.GONE);
                mShowPlayBtn.setVisibility(View.GONE);
                mAudioMorW.setVisibility(View.GONE);
                line_4.setVisibility(View.GONE);
                line_5.setVisibility(View.GONE);
            }
        }
        //初始化与监听
        {
            // Each switch is set from its preference before its listener is attached; the reverse
            // order would write the preference back on opening.
            mAutoNext.setChecked(LearnPreferences.isAutoNext());
            mAutoNext.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAutoNext(isChecked));
            mAutoPush.setChecked(LearnPreferences.isAnswerErrPushAudio());
            mAutoPush.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAnswerErrPushAudio(isChecked));
            mPlayAudioRight.setChecked(LearnPreferences.isPlayAnswerRight());
            mPlayAudioRight.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setPlayAnswerRight(isChecked));
            mVibrateOnError.setChecked(LearnPreferences.isAnswerErrVibrator());
            mVibrateOnError.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAnswerErrVibrator(isChecked));
            mShowPlayBtn.setChecked(LearnPreferences.isShowPlayBtn());
            // This is the only switch that also notifies the host, after the preference is saved.
            mShowPlayBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                LearnPreferences.setShowPlayBtn(isChecked);
                if (mOnSettingListener != null) mOnSettingListener.refreshSetting(isChecked);
            });
            mAudioMorW.setChecked(LearnPreferences.isPlaySkillAudioWomen());
            mAudioMorW.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setPlaySkillAudioWomen(isChecked));
            // Size is stored as an index from 0 to 3. Any other value, for example 7, shows the
            // first button, but the stored value is not rewritten until the user picks a size.
            int textSize = LearnPreferences.getThemeTextSize();
            if (textSize == 0) {
                rb_text_size_0.setChecked(true);
            } else if (textSize == 1) {
                rb_text_size_1.setChecked(true);
            } else if (textSize == 2) {
                rb_text_size_2.setChecked(true);
            } else if (textSize == 3) {
                rb_text_size_3.setChecked(true);
            } else {
                rb_text_size_0.setChecked(true);
            }
            // Maps the checked button id back to its index, and any unknown id maps to 0. Picking
            // rb_text_size_2 stores 2 and then calls refreshFontSize, so the host reads the new
            // size from preferences.
            rg_text_size.setOnCheckedChangeListener((group, checkedId) -> {
                int size = checkedId == R.id.rb_text_size_0 ? 0 : checkedId == R.id.rb_text_size_1 ? 1 : checkedId == R.id.rb_text_size_2 ? 2 : checkedId == R.id.rb_text_size_3 ? 3 : 0;
                LearnPreferences.setThemeTextSize(size);
                if (mOnFontSizeListener != null) {
                    mOnFontSizeListener.refreshFontSize();
                }
            });
            // Colour type 0 is auto, 1 is white and 2 is black; any other stored value shows as
            // auto.
            int themeIndex = LearnPreferences.getThemeColorType();
            if (themeIndex == 0) {
                rb_color_auto.setChecked(true);
            } else if (themeIndex == 1) {
                rb_color_white.setChecked(true);
            } else if (themeIndex == 2) {
                rb_color_black.setChecked(true);
            } else {
                rb_color_auto.setChecked(true);
            }
            // The order is: store the type, recolour this dialog, then tell the host, so the host
            // reads the updated preference.
            rg_color.setOnCheckedChangeListener((group, checkedId) -> {
                boolean isBlack;
                int color;
                if (checkedId == R.id.rb_color_white) {
                    isBlack = false;
                    color = 1;
                } else if (checkedId == R.id.rb_color_black) {
                    isBlack = true;
                    color = 2;
                } else {
                    //根据时间设置自动夜间模式
                    int nowInt = Integer.parseInt(UtilTime.now("HH"));
                    isBlack = nowInt < 6 || nowInt >= 22;
                    color = 0;
                }
                LearnPreferences.setThemeColorType(color);
                refreshTheme(isBlack);
                if (mOnThemeListener != null) mOnThemeListener.refreshTheme();
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getBehavior belongs to the dialog; opening fully expanded means the sheet never stops
        // half open.
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Chooses one of two palettes and applies it to every divider, label and radio button; it is
     * called at creation and again on each colour pick. colorRadio holds a drawable resource id
     * rather than a colour, which is why it goes to setBackgroundResource.
     */
    private void refreshTheme(boolean isThemeColorBlack) {
        int colorDivider;
        int colorRadio;
        int colorText;
        int colorTips;
        if (isThemeColorBlack) {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_black, null));
            bg_switch.setBackgroundColor(getContext().getResources().getColor(R.color.colorBlack, null));
            colorDivider = getContext().getResources().getColor(R.color.divider_black, null);
            colorText = getContext().getResources().getColor(R.color.text_ccc, null);
            colorTips = getContext().getResources().getColor(R.color.text_666, null);
            colorRadio = R.drawable.btn_r4_radio_night;
        } else {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_serial, null));
            bg_switch.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite, null));
            colorDivider = getContext().getResources().getColor(R.color.divider, null);
            colorText = getContext().getResources().getColor(R.color.text_333, null);
            colorTips = getContext().getResources().getColor(R.color.text_999, null);
            colorRadio = R.drawable.btn_r4_radio;
        }
        line_top.setBackgroundColor(colorDivider);
        line_bottom.setBackgroundColor(colorDivider);
        line_1.setBackgroundColor(colorDivider);
        line_2.setBackgroundColor(colorDivider);
        line_3.setBackgroundColor(colorDivider);
        line_4.setBackgroundColor(colorDivider);
        line_5.setBackgroundColor(colorDivider);
        mAutoNext.setTextColor(colorText);
        mAutoPush.setTextColor(colorText);
        mPlayAudioRight.setTextColor(colorText);
        mVibrateOnError.setTextColor(colorText);
        mShowPlayBtn.setTextColor(colorText);
        mAudioMorW.setTextColor(colorText);
        tv_title_text_size.setTextColor(colorText);
        tv_title_theme.setTextColor(colorText);
        // The tips line gets its own dimmer colour, unlike the other labels.
        tv_color_tips.setTextColor(colorTips);
        rb_text_size_0.setBackgroundResource(colorRadio);
        rb_text_size_1.setBackgroundResource(colorRadio);
        rb_text_size_2.setBackgroundResource(colorRadio);
        rb_text_size_3.setBackgroundResource(colorRadio);
        rb_color_auto.setBackgroundResource(colorRadio);
        rb_color_white.setBackgroundResource(colorRadio);
        rb_color_black.setBackgroundResource(colorRadio);
    }

    /**
     * Carries no data; the host is expected to reread the theme from LearnPreferences.
     */
    public interface OnThemeListener {
        void refreshTheme();
    }

    /**
     * Carries no data; the new size is already saved in LearnPreferences when this fires.
     */
    public interface OnFontSizeListener {
        void refreshFontSize();
    }

}
