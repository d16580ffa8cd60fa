/*
 * Bottom-sheet settings panel for the practice screen. It holds switches for auto-next, audio on a
 * wrong answer, audio on a right answer, vibration on error and the play button, plus radio groups
 * for font size and colour theme. The constructor binds the views and hides the rows that do not
 * apply to the given learn type. onCreate loads each stored value from LearnPreferences and then
 * attaches listeners that save every change at once. Changes that affect the host screen are also
 * reported through three optional listener interfaces registered with setters. The dialog restyles
 * itself through refreshTheme.
 */
package jk.together.module.learn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.library.common.utils.UtilTime;

import jk.together.R;
import jk.together.storage.LearnPreferences;

public class LearnSettingDialog extends BottomSheetDialog {

    /**
     * May stay null. Each call site checks for null, so a listener can be registered at any time
     * before the user changes a setting.
     */
    private OnFontSizeListener mOnFontSizeListener;

    public void setOnFontSizeListener(OnFontSizeListener mOnFontSizeListener) {
        this.mOnFontSizeListener = mOnFontSizeListener;
    }

    private OnThemeListener mOnThemeListener;

    public void setOnThemeListener(OnThemeListener mOnThemeListener) {
        this.mOnThemeListener = mOnThemeListener;
    }

    /**
     * Notified only when the play-button switch changes, with the new checked state.
     */
    private OnSettingListener mOnSettingListener;

    public void setOnSettingListener(OnSettingListener mOnSettingListener) {
        this.mOnSettingListener = mOnSettingListener;
    }

    private final SwitchCompat mAutoNext;
    private final SwitchCompat mAutoPush;
    private final SwitchCompat mPlayAudioRight;
    private final SwitchCompat mVibrateOnError;
    private final SwitchCompat mShowPlayBtn;

    private final RadioGroup rg_text_size;//字体size
    private final RadioGroup rg_color;//颜色

    /**
     * Only their backgrounds are changed, in refreshTheme: the dialog background and the panel
     * behind the switches.
     */
    private final View layout;
    private final View bg_switch;

    /**
     * Dividers that are all recoloured in refreshTheme. line_1 and line_2 are hidden for the real
     * exam, and line_4 is hidden for every exam type.
     */
    private final View line_top;
    private final View line_bottom;
    private final View line_1;
    private final View line_2;
    private final View line_3;
    private final View line_4;

    private final TextView tv_title_text_size;
    private final TextView tv_title_theme;

    private final RadioButton rb_text_size_0;
    private final RadioButton rb_text_size_1;
    private final RadioButton rb_text_size_2;
    private final RadioButton rb_text_size_3;

    private final RadioButton rb_color_auto;
    private final RadioButton rb_color_white;
    private final RadioButton rb_color_black;

    private final AppCompatTextView tv_color_tips;

    public LearnSettingDialog(@NonNull Context context, EnumLearnType learnType) {
        super(context);
        setContentView(R.layout.learn_dialog_setting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mAutoNext = findViewById(R.id.learn_setting_auto_next);
        mAutoPush = findViewById(R.id.learn_setting_auto_push_if_err);
        mPlayAudioRight = findViewById(R.id.learn_setting_audio_right);
        mVibrateOnError = findViewById(R.id.learn_setting_audio_error);
        mShowPlayBtn = findViewById(R.id.learn_setting_show_play_btn);
        rg_text_size = findViewById(R.id.rg_text_size);
        rg_color = findViewById(R.id.rg_color);

        layout = findViewById(R.id.layout);
        bg_switch = findViewById(R.id.bg_switch);

        line_top = findViewById(R.id.line_top);
        line_bottom = findViewById(R.id.line_bottom);
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);
        line_3 = findViewById(R.id.line_3);
        line_4 = findViewById(R.id.line_4);

        tv_title_text_size = findViewById(R.id.tv_title_text_size);
        tv_title_theme = findViewById(R.id.tv_title_theme);

        rb_text_size_0 = findViewById(R.id.rb_text_size_0);
        rb_text_size_1 = findViewById(R.id.rb_text_size_1);
        rb_text_size_2 = findViewById(R.id.rb_text_size_2);
        rb_text_size_3 = findViewById(R.id.rb_text_size_3);

        rb_color_auto = findViewById(R.id.rb_color_auto);
        rb_color_white = findViewById(R.id.rb_color_white);
        rb_color_black = findViewById(R.id.rb_color_black);

        tv_color_tips = findViewById(R.id.tv_color_tips);

        // For the real exam the auto-next and wrong-answer audio rows are hidden along with their
        // dividers. onCreate still attaches their listeners, but the hidden rows cannot be
        // reached.
        if (learnType == EnumLearnType.TYPE_EXAM_REAL) {
            mAutoNext.setVisibility(View.GONE);
            mAutoPush.setVisibility(View.GONE);

            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
        }

        // All three exam types hide the play-button row, so TYPE_EXAM_REAL loses both this row and
        // the rows removed above.
        if (learnType == EnumLearnType.TYPE_EXAM || learnType == EnumLearnType.TYPE_EXAM_REAL || learnType == EnumLearnType.TYPE_EXAM_CONTINUE) {
            //考试时不显示
            mShowPlayBtn.setVisibility(View.GONE);
            line_4.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first colouring follows isThemeColorBlack, while the radio selection further down
        // follows getThemeColorType; the two preferences are read separately.
        refreshTheme(LearnPreferences.isThemeColorBlack());

        //自动下一题
        mAutoNext.setChecked(LearnPreferences.isAutoNext());
        // Each switch is set from its preference before its listener is attached, so the initial
        // setChecked does not write the value back.
        mAutoNext.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAutoNext(isChecked));

        //错题语音
        mAutoPush.setChecked(LearnPreferences.isAnswerErrPushAudio());
        mAutoPush.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAnswerErrPushAudio(isChecked));

        //答对语音
        mPlayAudioRight.setChecked(LearnPreferences.isPlayAnswerRight());
        mPlayAudioRight.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setPlayAnswerRight(isChecked));

        //答错震动
        mVibrateOnError.setChecked(LearnPreferences.isAnswerErrVibrator());
        mVibrateOnError.setOnCheckedChangeListener((buttonView, isChecked) -> LearnPreferences.setAnswerErrVibrator(isChecked));

        //显示播放按钮
        mShowPlayBtn.setChecked(LearnPreferences.isShowPlayBtn());
        // Besides saving the value, the host is told about it so it can show or hide its play
        // button.
        mShowPlayBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LearnPreferences.setShowPlayBtn(isChecked);
            if (mOnSettingListener != null) mOnSettingListener.refreshSetting(isChecked);
        });

        //字体大小
        int textSize = LearnPreferences.getThemeTextSize();
        // Stored sizes 1 to 3 map to their buttons. Any other value, including 0 or an
        // out-of-range number, selects rb_text_size_0.
        if (textSize == 1) {
            rb_text_size_1.setChecked(true);
        } else if (textSize == 2) {
            rb_text_size_2.setChecked(true);
        } else if (textSize == 3) {
            rb_text_size_3.setChecked(true);
        } else {
            rb_text_size_0.setChecked(true);
        }
        // The reverse mapping of the block above. An unrecognised id saves 0, so the stored size
        // always stays between 0 and 3.
        rg_text_size.setOnCheckedChangeListener((group, checkedId) -> {

            int textSize1;
            if (checkedId == R.id.rb_text_size_1) {
                textSize1 = 1;
            } else if (checkedId == R.id.rb_text_size_2) {
                textSize1 = 2;
            } else if (checkedId == R.id.rb_text_size_3) {
                textSize1 = 3;
            } else {
                textSize1 = 0;
            }

            LearnPreferences.setThemeTextSize(textSize1);

            // The size is saved before the listener is called, so the host reads the new value
            // when it refreshes.
            if (mOnFontSizeListener != null) mOnFontSizeListener.refreshFontSize();
        });

        //主题颜色
        int colorType = LearnPreferences.getThemeColorType();
        // Stored type 1 is the white theme, 2 is the black theme, and any other value selects
        // automatic.
        if (colorType == 1) {
            rb_color_white.setChecked(true);
        } else if (colorType == 2) {
            rb_color_black.setChecked(true);
        } else {
            rb_color_auto.setChecked(true);
        }
        // Only the type is saved. isNightMode is worked out here just to restyle the dialog
        // straight away.
        rg_color.setOnCheckedChangeListener((group, checkedId) -> {
            //主题
            int type;
            boolean isNightMode;
            if (checkedId == R.id.rb_color_white) {
                type = 1;
                isNightMode = false;
            } else if (checkedId == R.id.rb_color_black) {
                type = 2;
                isNightMode = true;
            } else {//按时间自动切换
                type = 0;

                // In automatic mode the current hour from now("HH") is parsed as a 24-hour number.
                // It counts as night before 6 or from 22 on: 5 and 23 are night, while 6 and 21
                // are day.
                int hour = Integer.parseInt(UtilTime.now("HH"));
                isNightMode = hour < 6 || hour >= 22;
            }

            //保存
            LearnPreferences.setThemeColorType(type);

            //刷新UI
            refreshTheme(isNightMode);
            // The type is saved and the dialog restyled before the host is notified, so the host
            // sees the new setting.
            if (mOnThemeListener != null) mOnThemeListener.refreshTheme();
        });
    }

    /**
     * Chooses a night or day palette and applies it to every divider, title, tip text and radio
     * button, including rows hidden for exams. It does not read or write any preference.
     */
    private void refreshTheme(boolean isNightMode) {

        // The first three are resolved colour ints, but rbBg holds a drawable resource id and is
        // applied with setBackgroundResource.
        int divider_unColor, text_title, text_subtitle, rbBg;

        if (isNightMode) {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_black));
            bg_switch.setBackgroundColor(getContext().getResources().getColor(R.color.colorBlack));

            divider_unColor = getContext().getResources().getColor(R.color.divider_black);
            text_title = getContext().getResources().getColor(R.color.text_ccc);
            text_subtitle = getContext().getResources().getColor(R.color.text_666);
            rbBg = R.drawable.btn_r4_radio_night;
        } else {
            layout.setBackgroundColor(getContext().getResources().getColor(R.color.learn_bg_serial));
            bg_switch.setBackgroundColor(getContext().getResources().getColor(R.color.colorWhite));

            divider_unColor = getContext().getResources().getColor(R.color.divider);
            text_title = getContext().getResources().getColor(R.color.text_333);
            text_subtitle = getContext().getResources().getColor(R.color.text_999);
            rbBg = R.drawable.btn_r4_radio;
        }

        //分隔线
        line_top.setBackgroundColor(divider_unColor);
        line_bottom.setBackgroundColor(divider_unColor);
        line_1.setBackgroundColor(divider_unColor);
        line_2.setBackgroundColor(divider_unColor);
        line_3.setBackgroundColor(divider_unColor);
        line_4.setBackgroundColor(divider_unColor);

        //文字颜色
        mAutoNext.setTextColor(text_title);
        mAutoPush.setTextColor(text_title);
        mPlayAudioRight.setTextColor(text_title);
        mVibrateOnError.setTextColor(text_title);
        mShowPlayBtn.setTextColor(text_title);

        tv_title_text_size.setTextColor(text_title);
        tv_title_theme.setTextColor(text_title);

        tv_color_tips.setTextColor(text_subtitle);

        //单选器
        rb_text_size_0.setBackgroundResource(rbBg);
        rb_text_size_1.setBackgroundResource(rbBg);
        rb_text_size_2.setBackgroundResource(rbBg);
        rb_text_size_3.setBackgroundResource(rbBg);

        rb_color_auto.setBackgroundResource(rbBg);
        rb_color_white.setBackgroundResource(rbBg);
        rb_color_black.setBackgroundResource(rbBg);
    }

    /**
     * Called after a new font size has been saved.
     */
    public interface OnFontSizeListener {
        void refreshFontSize();
    }

    /**
     * Called after a new colour type has been saved and the dialog restyled.
     */
    public interface OnThemeListener {
        void refreshTheme();
    }

    /**
     * Receives the new checked state of the play-button switch.
     */
    public interface OnSettingListener {
        void refreshSetting(boolean isShowBtn);
    }
}
