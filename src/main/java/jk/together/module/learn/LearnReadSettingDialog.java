/*
 * Bottom-sheet dialog for the reading-mode settings: the skill-audio voice, whether reading mode
 * shows the answers, and whether it moves on to the next question by itself. The constructor
 * inflates the layout and binds the views. onCreate loads each current value from LearnPreferences
 * into its control and attaches listeners that save every change at once. The confirm button
 * therefore saves nothing itself; it only runs the callback and closes the dialog. The auto-next
 * row is shown only while the second read type is selected.
 */
package jk.together.module.learn;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jk.module.library.common.utils.ICallBack;

import jk.together.R;
import jk.together.storage.LearnPreferences;

/**
 * 背题模式设置
 */
public class LearnReadSettingDialog extends BottomSheetDialog {

    RadioGroup rg_sound;
    AppCompatRadioButton rb_sound_men;
    AppCompatRadioButton rb_sound_women;

    RadioGroup rg_read_type;
    AppCompatRadioButton rb_read_type_1;
    AppCompatRadioButton rb_read_type_2;

    AppCompatTextView check_auto_next;

    AppCompatButton btn_fixed;

    int showType;//显示类型 1 时按钮为"确定"，其他为"开始练题"

    //是否自动下一题
    boolean isReadTypeReadAnswerAndNext;

    /**
     * Optional. It is called with no arguments when the confirm button is tapped, before the
     * dialog is dismissed.
     */
    ICallBack callback;

    public LearnReadSettingDialog(@NonNull Context context,int showType,ICallBack callback) {
        super(context);
        // The content view is set in the constructor so the findViewById calls below can bind
        // views before onCreate runs.
        setContentView(R.layout.learn_dialog_setting_read);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        this.showType = showType;
        this.callback = callback;

        rg_sound = findViewById(R.id.rg_sound);
        rb_sound_men = findViewById(R.id.rb_sound_men);
        rb_sound_women = findViewById(R.id.rb_sound_women);

        rg_read_type = findViewById(R.id.rg_read_type);
        rb_read_type_1 = findViewById(R.id.rb_read_type_1);
        rb_read_type_2 = findViewById(R.id.rb_read_type_2);

        check_auto_next = findViewById(R.id.check_auto_next);

        btn_fixed = findViewById(R.id.btn_fixed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(showType == 1){
            btn_fixed.setText("确定");
        } else{
            btn_fixed.setText("开始练题");
        }

        // The listeners below have already saved every choice, so this only notifies the caller
        // and then closes the dialog.
        btn_fixed.setOnClickListener(v -> {
            if (callback != null) callback.onCallBack();
            dismiss();
        });

        //焦点声音
        if (LearnPreferences.isPlaySkillAudioWomen()) {
            rb_sound_women.setChecked(true);
        } else {
            rb_sound_men.setChecked(true);
        }
        // True is saved only for the women button; any other checked id, including the men button,
        // saves false.
        rg_sound.setOnCheckedChangeListener((group, checkedId) -> {
            LearnPreferences.setPlaySkillAudioWomen(checkedId == R.id.rb_sound_women);
        });

        //背题模式
        if (LearnPreferences.isReadTypeIsReadAnswer()) {
            rb_read_type_2.setChecked(true);
            check_auto_next.setVisibility(View.VISIBLE);
        } else {
            rb_read_type_1.setChecked(true);
            check_auto_next.setVisibility(View.GONE);
        }
        // The auto-next row is shown only for the answer-reading type. Hiding the row leaves its
        // stored preference unchanged.
        rg_read_type.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_read_type_2) {
                LearnPreferences.setReadTypeIsReadAnswer(true);
                check_auto_next.setVisibility(View.VISIBLE);
            } else {
                LearnPreferences.setReadTypeIsReadAnswer(false);
                check_auto_next.setVisibility(View.GONE);
            }
        });

        //是否自动下一题
        isReadTypeReadAnswerAndNext = LearnPreferences.isReadTypeReadAnswerAndNext();
        setCheckAutoNextImage();
        // The field mirrors the stored flag. It is flipped first, then the icon is redrawn, then
        // the value is saved, so the icon and the stored value stay the same.
        check_auto_next.setOnClickListener(v -> {
            isReadTypeReadAnswerAndNext = !isReadTypeReadAnswerAndNext;
            setCheckAutoNextImage();

            LearnPreferences.setReadTypeReadAnswerAndNext(isReadTypeReadAnswerAndNext);
        });
    }

    /**
     * Draws a filled or a blank checkbox at the start edge of the text, using the relative variant
     * so the icon follows the layout direction.
     */
    private void setCheckAutoNextImage() {
        if (isReadTypeReadAnswerAndNext) {
            check_auto_next.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_box_24, 0, 0, 0);
        } else {
            check_auto_next.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_check_box_outline_blank_24, 0, 0, 0);
        }
    }
}
