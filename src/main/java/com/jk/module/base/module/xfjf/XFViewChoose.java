/*
 * Shows up to four answer options for one BeanLearn and tracks which are checked in four boolean
 * flags. setData has to be called before any option is tapped, because the click handlers and
 * refreshCheckItem read mBeanLearn. Multi-pick questions toggle each option separately and show
 * check boxes; other questions act as a single choice with circle icons. The exam screen uses
 * isUnChoose and isAnswerTrue to decide whether it can move on and how to grade.
 */
package com.jk.module.base.module.xfjf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.library.model.BeanLearn;

/**
 * “消防”题库/题目选项选择 相关CardView
 */
public class XFViewChoose extends LinearLayout {
    private BeanLearn mBeanLearn;

    /**
     * Selection flags for options A to D; setData clears them for each new question.
     */
    private boolean isCheckA = false;
    private boolean isCheckB = false;
    private boolean isCheckC = false;
    private boolean isCheckD = false;

    public final View itemA;
    public final View itemB;
    public final View itemC;
    public final View itemD;

    private final AppCompatImageView iconA;
    private final AppCompatImageView iconB;
    private final AppCompatImageView iconC;
    private final AppCompatImageView iconD;

    public TextView tvTitleA;
    public TextView tvTitleB;
    public TextView tvTitleC;
    public TextView tvTitleD;

    public XFViewChoose(@NonNull Context context) {
        this(context, null);
    }

    public XFViewChoose(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XFViewChoose(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.xfjf_view_choose, this);

        //选项Layout
        itemA = findViewById(R.id.item_a);
        itemB = findViewById(R.id.item_b);
        itemC = findViewById(R.id.item_c);
        itemD = findViewById(R.id.item_d);
        //选项Icon
        iconA = findViewById(R.id.item_a_icon);
        iconB = findViewById(R.id.item_b_icon);
        iconC = findViewById(R.id.item_c_icon);
        iconD = findViewById(R.id.item_d_icon);
        //选项文字
        tvTitleA = findViewById(R.id.item_a_title);
        tvTitleB = findViewById(R.id.item_b_title);
        tvTitleC = findViewById(R.id.item_c_title);
        tvTitleD = findViewById(R.id.item_d_title);

        //选项监听
        findViewById(R.id.item_a).setOnClickListener(view -> {
            if (mBeanLearn.isMultiPick()) {
                isCheckA = !isCheckA;
            } else {
                isCheckA = true;
                isCheckB = false;
                isCheckC = false;
                isCheckD = false;
            }
            refreshCheckItem();
        });
        findViewById(R.id.item_b).setOnClickListener(view -> {
            if (mBeanLearn.isMultiPick()) {
                isCheckB = !isCheckB;
            } else {
                isCheckA = false;
                isCheckB = true;
                isCheckC = false;
                isCheckD = false;
            }
            refreshCheckItem();
        });
        itemC.setOnClickListener(view -> {
            if (mBeanLearn.isMultiPick()) {
                isCheckC = !isCheckC;
            } else {
                isCheckA = false;
                isCheckB = false;
                isCheckC = true;
                isCheckD = false;
            }
            refreshCheckItem();
        });
        itemD.setOnClickListener(view -> {
            if (mBeanLearn.isMultiPick()) {
                isCheckD = !isCheckD;
            } else {
                isCheckA = false;
                isCheckB = false;
                isCheckC = false;
                isCheckD = true;
            }
            refreshCheckItem();
        });
    }

    /**
     * Loads a new question, clears every selection and redraws the icons, so nothing from the
     * previous question stays checked.
     */
    public void setData(BeanLearn beanLearn) {
        mBeanLearn = beanLearn;
        isCheckA = false;
        isCheckB = false;
        isCheckC = false;
        isCheckD = false;

        //选项列表
        if (beanLearn.isTrueOrFalse()) {
            itemC.setVisibility(GONE);
            itemD.setVisibility(GONE);
            tvTitleA.setText("A：正确");
            tvTitleB.setText("B：错误");
            tvTitleC.setText("");
            tvTitleD.setText("");
        } else {
            // Other questions always show C, and D is hidden when optionD is empty, which allows
            // three-option questions.
            itemC.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(beanLearn.getOptionD())) {
                itemD.setVisibility(GONE);
            } else {
                itemD.setVisibility(VISIBLE);
            }
            tvTitleA.setText("A：" + beanLearn.getOptionA());
            tvTitleB.setText("B：" + beanLearn.getOptionB());
            tvTitleC.setText("C：" + beanLearn.getOptionC());
            tvTitleD.setText("D：" + beanLearn.getOptionD());
        }
        refreshCheckItem();
    }


    private void refreshCheckItem() {
        // The icon style follows the question type: boxes for multi-pick and circles for single
        // choice, filled when checked.
        if (mBeanLearn.isMultiPick()) {
            iconA.setImageResource(isCheckA ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24);
            iconB.setImageResource(isCheckB ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24);
            iconC.setImageResource(isCheckC ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24);
            iconD.setImageResource(isCheckD ? R.drawable.ic_baseline_check_box_24 : R.drawable.ic_baseline_check_box_outline_blank_24);
        } else {
            iconA.setImageResource(isCheckA ? R.drawable.ic_baseline_check_circle_24 : R.drawable.ic_baseline_check_circle_outline_24);
            iconB.setImageResource(isCheckB ? R.drawable.ic_baseline_check_circle_24 : R.drawable.ic_baseline_check_circle_outline_24);
            iconC.setImageResource(isCheckC ? R.drawable.ic_baseline_check_circle_24 : R.drawable.ic_baseline_check_circle_outline_24);
            iconD.setImageResource(isCheckD ? R.drawable.ic_baseline_check_circle_24 : R.drawable.ic_baseline_check_circle_outline_24);
        }
    }

    /**
     * True when no option is checked; the exam uses it to block a manual "Next".
     */
    public boolean isUnChoose() {
        return !isCheckA && !isCheckB && !isCheckC && !isCheckD;
    }

    /**
     * 答案是否正确
     * 答案按位表示选项：A=16，B=32，C=64，D=128
     */
    public boolean isAnswerTrue() {
        // The answer is a sum of option bits. A multi-pick answer must match the checked set
        // exactly; for example, 80 = 16 + 64 means A and C must be checked and B and D must not
        // be.
        if (mBeanLearn.isMultiPick()) {
            //多选：所选选项须与答案完全一致
            switch (mBeanLearn.getAnswer()) {
                case 48:
                    return isCheckA && isCheckB && !isCheckC && !isCheckD;
                case 80:
                    return isCheckA && isCheckC && !isCheckB && !isCheckD;
                case 96:
                    return isCheckB && isCheckC && !isCheckA && !isCheckD;
                case 112:
                    return isCheckA && isCheckB && isCheckC && !isCheckD;
                case 144:
                    return isCheckA && isCheckD && !isCheckB && !isCheckC;
                case 160:
                    return isCheckB && isCheckD && !isCheckA && !isCheckC;
                case 176:
                    return isCheckA && isCheckB && isCheckD && !isCheckC;
                case 192:
                    return isCheckC && isCheckD && !isCheckA && !isCheckB;
                case 208:
                    return isCheckA && isCheckC && isCheckD && !isCheckB;
                case 224:
                    return isCheckB && isCheckC && isCheckD && !isCheckA;
                case 240:
                    return isCheckA && isCheckB && isCheckC && isCheckD;
            }
        } else {
            //单选/判断：看答案对应的选项是否选中
            switch (mBeanLearn.getAnswer()) {
                case 16:
                    return isCheckA;
                case 32:
                    return isCheckB;
                case 64:
                    return isCheckC;
                case 128:
                    return isCheckD;
            }
        }
        // Any answer value not listed above, or a question with nothing checked, is graded wrong.
        return false;
    }
}
