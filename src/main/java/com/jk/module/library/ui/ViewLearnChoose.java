/*
 * Shows one quiz question's options A–D as tappable rows with letter icons, tracks which rows are
 * checked, and reports picks through OnAnswerClickListener as a code that adds up 16, 32, 64 and
 * 128 for A, B, C and D. setData loads a BeanLearn, resets checks and icons, and picks a mode. In
 * exam mode each tap toggles a row and reports at once. In practice, single-choice taps report
 * straight away, while multi-choice taps collect checks until the confirm button is pressed. Once
 * a pick exists, or in learning mode, setSingleAnswer or setMultiAnswer marks right, wrong and
 * missed options. The click handlers read mBeanLearn and mOnAnswerClickListener, so setData and
 * setOnAnswerClickListener must both be called before the first tap.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.library.R;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;

public class ViewLearnChoose extends LinearLayout {

    /**
     * Row containers for the four options; itemC and itemD are hidden for true/false questions,
     * and itemD is also hidden when option D is empty.
     */
    public final View itemA, itemB, itemC, itemD;
    private final AppCompatImageView iconA, iconB, iconC, iconD;
    /**
     * Option text views, filled by setData with either plain option text or keyword-highlighted
     * spans.
     */
    public TextView tvTitleA, tvTitleB, tvTitleC, tvTitleD;
    /**
     * Confirm button for multi-choice practice; it reports the combined checks and is enabled only
     * once at least two rows are checked.
     */
    public AppCompatButton itemMultiBtn;

    /**
     * Per-row check flags; setData clears them, taps toggle them, and getPickItemValues turns them
     * into the reported code.
     */
    private boolean isCheckA = false;
    private boolean isCheckB = false;
    private boolean isCheckC = false;
    private boolean isCheckD = false;

    /**
     * Mode flags copied from setData; isExamReal sends taps down the immediate-report path, and
     * isLearnMode blocks toggling in multi-choice practice.
     */
    private boolean isLearnMode = false, isExamReal = false;

    /**
     * Chooses between the two sets of unselected icons in the getIconAnswer_*_n helpers; read from
     * preferences at construction.
     */
    private boolean isThemeBlack;

    // 用户已选答案
    private int userPick = 0;
    /**
     * Question shown now; its isMultiPick, isTrueOrFalse and getAnswer results drive every branch
     * here.
     */
    private BeanLearn mBeanLearn;

    private OnAnswerClickListener mOnAnswerClickListener;

    public ViewLearnChoose(Context context) {
        this(context, null);
    }

    public ViewLearnChoose(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnChoose(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(getContext(), R.layout.learn_view_choose, this);

        itemA = findViewById(R.id.item_a);
        itemB = findViewById(R.id.item_b);
        itemC = findViewById(R.id.item_c);
        itemD = findViewById(R.id.item_d);

        iconA = findViewById(R.id.item_a_icon);
        iconB = findViewById(R.id.item_b_icon);
        iconC = findViewById(R.id.item_c_icon);
        iconD = findViewById(R.id.item_d_icon);

        tvTitleA = findViewById(R.id.item_a_title);
        tvTitleB = findViewById(R.id.item_b_title);
        tvTitleC = findViewById(R.id.item_c_title);
        tvTitleD = findViewById(R.id.item_d_title);

        itemMultiBtn = findViewById(R.id.item_mult_btn);

        // Exam mode: toggle A, clear the other rows for single-choice, repaint, and report the
        // combined code with pickFast true. Practice multi-choice toggles only while not learning
        // and not yet answered. Practice single-choice reports 16 right away.
        findViewById(R.id.item_a).setOnClickListener(view -> {
            if (isExamReal) {
                isCheckA = !isCheckA;
                if (!mBeanLearn.isMultiPick()) {
                    isCheckB = isCheckC = isCheckD = false;
                }
                setItemCheck();
                mOnAnswerClickListener.onClick(getPickItemValues(), view.getY(), true);
            } else {
                if (mBeanLearn.isMultiPick()) {
                    if (!isLearnMode && userPick <= 0) {
                        isCheckA = !isCheckA;
                        setMultiItem();
                    }
                } else {
                    mOnAnswerClickListener.onClick(16, view.getY(), false);
                }
            }
        });
        findViewById(R.id.item_b).setOnClickListener(view -> {
            if (isExamReal) {
                isCheckB = !isCheckB;
                if (!mBeanLearn.isMultiPick()) {
                    isCheckA = isCheckC = isCheckD = false;
                }
                setItemCheck();
                mOnAnswerClickListener.onClick(getPickItemValues(), view.getY(), true);
            } else {
                if (mBeanLearn.isMultiPick()) {
                    if (!isLearnMode && userPick <= 0) {
                        isCheckB = !isCheckB;
                        setMultiItem();
                    }
                } else {
                    mOnAnswerClickListener.onClick(32, view.getY(), false);
                }
            }
        });
        // Same flow as A and B, with C worth 64; the handlers for C and D are attached through the
        // stored fields rather than a fresh findViewById.
        itemC.setOnClickListener(view -> {
            if (isExamReal) {
                isCheckC = !isCheckC;
                if (!mBeanLearn.isMultiPick()) {
                    isCheckA = isCheckB = isCheckD = false;
                }
                setItemCheck();
                mOnAnswerClickListener.onClick(getPickItemValues(), view.getY(), true);
            } else {
                if (mBeanLearn.isMultiPick()) {
                    if (!isLearnMode && userPick <= 0) {
                        isCheckC = !isCheckC;
                        setMultiItem();
                    }
                } else {
                    mOnAnswerClickListener.onClick(64, view.getY(), false);
                }
            }
        });
        itemD.setOnClickListener(view -> {
            if (isExamReal) {
                isCheckD = !isCheckD;
                if (!mBeanLearn.isMultiPick()) {
                    isCheckA = isCheckB = isCheckC = false;
                }
                setItemCheck();
                mOnAnswerClickListener.onClick(getPickItemValues(), view.getY(), true);
            } else {
                if (mBeanLearn.isMultiPick()) {
                    if (!isLearnMode && userPick <= 0) {
                        isCheckD = !isCheckD;
                        setMultiItem();
                    }
                } else {
                    mOnAnswerClickListener.onClick(128, view.getY(), false);
                }
            }
        });
        // Reports the checked rows as one code with pickFast false; only multi-choice questions
        // respond.
        itemMultiBtn.setOnClickListener(view -> {
            if (mBeanLearn.isMultiPick()) {
                mOnAnswerClickListener.onClick(getPickItemValues(), view.getY(), false);
            }
        });

        isThemeBlack = BaseLearnPreferences.isThemeColorBlack();
    }

    public void setOnAnswerClickListener(OnAnswerClickListener mOnAnswerClickListener) {
        this.mOnAnswerClickListener = mOnAnswerClickListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 主题色
     *
     * @param isThemeBlack
     */
    public void setThemeBlack(boolean isThemeBlack) {
        this.isThemeBlack = isThemeBlack;
    }

    /**
     * @param bean
     * @param isKeyword    是否显示关键字
     * @param isExamReal   考试
     * @param isLearning   学习模式
     * @param userPickCode 已选答案
     */
    public void setData(BeanLearn bean, boolean isKeyword, boolean isExamReal, boolean isLearning, int userPickCode) {
        // Every call resets the view state, so nothing carries over from the previous question.
        mBeanLearn = bean;
        isLearnMode = isLearning;
        this.isExamReal = isExamReal;
        userPick = userPickCode;

        isCheckA = false;
        isCheckB = false;
        isCheckC = false;
        isCheckD = false;

        // Disabled until setMultiItem counts at least two checked rows.
        itemMultiBtn.setEnabled(false);

        // True/false questions use only rows A and B, so C and D are hidden and blanked.
        if (mBeanLearn.isTrueOrFalse()) {
            itemC.setVisibility(GONE);
            itemD.setVisibility(GONE);

            tvTitleA.setText("正确");
            tvTitleB.setText("错误");
            tvTitleC.setText("");
            tvTitleD.setText("");
        } else {
            // Row C is made visible again because an earlier true/false question may have hidden
            // it.
            itemC.setVisibility(VISIBLE);

            if (TextUtils.isEmpty(mBeanLearn.getOptionD())) {
                itemD.setVisibility(GONE);
            } else {
                itemD.setVisibility(VISIBLE);
            }

            // Keyword-highlighted text is shown only once the answer is revealed, either by
            // learning mode or by an existing pick, and only if isKeyword is set.
            if ((isLearning || userPickCode > 0) && isKeyword) {
                tvTitleA.setText(mBeanLearn.getItem1ToSpannedAndKeyword());
                tvTitleB.setText(mBeanLearn.getItem2ToSpannedAndKeyword());
                tvTitleC.setText(mBeanLearn.getItem3ToSpannedAndKeyword());
                tvTitleD.setText(mBeanLearn.getItem4ToSpannedAndKeyword());
            } else {
                tvTitleA.setText(mBeanLearn.getOptionA());
                tvTitleB.setText(mBeanLearn.getOptionB());
                tvTitleC.setText(mBeanLearn.getOptionC());
                tvTitleD.setText(mBeanLearn.getOptionD());
            }
        }

        // Start from the unselected icons for the current theme; the answer painters below then
        // overwrite only the rows they mark.
        iconA.setBackgroundResource(getIconAnswer_a_n());
        iconB.setBackgroundResource(getIconAnswer_b_n());
        iconC.setBackgroundResource(getIconAnswer_c_n());
        iconD.setBackgroundResource(getIconAnswer_d_n());

        // 回答处理
        if (userPickCode > 0) {
            if (mBeanLearn.isMultiPick()) {
                setMultiAnswer(mBeanLearn.getAnswer(), userPickCode, isLearning);
            } else {
                setSingleAnswer(mBeanLearn.getAnswer(), userPickCode, isLearning);
            }
            itemMultiBtn.setVisibility(GONE);
        } else {
            // Learning mode with no pick passes 0, which the painters replace with the correct
            // answer so the correct rows show as right.
            if (isLearning) {
                if (mBeanLearn.isMultiPick()) {
                    setMultiAnswer(mBeanLearn.getAnswer(), 0, true);
                } else {
                    setSingleAnswer(mBeanLearn.getAnswer(), 0, true);
                }
                itemMultiBtn.setVisibility(GONE);
            } else {
                // The confirm button shows only for multi-choice practice, because exam mode
                // reports on each tap and single-choice reports on the tap itself.
                itemMultiBtn.setVisibility(!mBeanLearn.isMultiPick() || isExamReal ? GONE : VISIBLE);
            }
        }
    }

    /**
     * Paints the correct single option and the picked option. It returns without change when
     * answerCode is not positive or when a positive pick is not exactly one of 16, 32, 64 or 128,
     * so combined codes leave the unselected icons in place. Example: answer 32 and pick 64 gives
     * B the b_ss icon, C the error icon, and A and D unselected icons.
     */
    private void setSingleAnswer(int answerCode, int userPickCode, boolean isLearning) {
        if (answerCode <= 0) {
            return;
        }

        // With no pick in learning mode the correct answer stands in as the pick, which takes the
        // branch that marks it right.
        if (userPickCode == 0 && isLearning) {
            userPickCode = answerCode;
        }

        if (userPickCode > 0) {
            if (!(userPickCode == 16 || userPickCode == 32 || userPickCode == 64 || userPickCode == 128)) {
                return;
            }
        }

        // An answer code outside the four single values paints nothing.
        if (answerCode == 16 || answerCode == 32 || answerCode == 64 || answerCode == 128) {
            if (answerCode == 16) {
                // Wrong pick: the correct row gets its ss icon, the picked row gets the error
                // icon, and the other two are reset.
                if (answerCode != userPickCode) {
                    iconA.setBackgroundResource(R.mipmap.ic_answer_a_ss);
                    if (userPickCode == 32) {
                        iconB.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 64) {
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconC.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 128) {
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                        iconD.setBackgroundResource(R.mipmap.ic_answer_error);
                    }
                } else {
                    // Correct pick: only this row shows the right icon, and the rest are reset.
                    iconA.setBackgroundResource(R.mipmap.ic_answer_right);
                    iconB.setBackgroundResource(getIconAnswer_b_n());
                    iconC.setBackgroundResource(getIconAnswer_c_n());
                    iconD.setBackgroundResource(getIconAnswer_d_n());
                }
            } else if (answerCode == 32) {
                if (answerCode != userPickCode) {
                    iconB.setBackgroundResource(R.mipmap.ic_answer_b_ss);
                    if (userPickCode == 16) {
                        iconA.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 64) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconC.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 128) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                        iconD.setBackgroundResource(R.mipmap.ic_answer_error);
                    }
                } else {
                    iconA.setBackgroundResource(getIconAnswer_a_n());
                    iconB.setBackgroundResource(R.mipmap.ic_answer_right);
                    iconC.setBackgroundResource(getIconAnswer_c_n());
                    iconD.setBackgroundResource(getIconAnswer_d_n());
                }
            } else if (answerCode == 64) {
                if (answerCode != userPickCode) {
                    iconC.setBackgroundResource(R.mipmap.ic_answer_c_ss);
                    if (userPickCode == 16) {
                        iconA.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 32) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconB.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconD.setBackgroundResource(getIconAnswer_d_n());
                    } else if (userPickCode == 128) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconD.setBackgroundResource(R.mipmap.ic_answer_error);
                    }
                } else {
                    iconA.setBackgroundResource(getIconAnswer_a_n());
                    iconB.setBackgroundResource(getIconAnswer_b_n());
                    iconC.setBackgroundResource(R.mipmap.ic_answer_right);
                    iconD.setBackgroundResource(getIconAnswer_d_n());
                }
            } else {
                if (answerCode != userPickCode) {
                    iconD.setBackgroundResource(R.mipmap.ic_answer_d_ss);
                    if (userPickCode == 16) {
                        iconA.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                    } else if (userPickCode == 32) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconB.setBackgroundResource(R.mipmap.ic_answer_error);
                        iconC.setBackgroundResource(getIconAnswer_c_n());
                    } else if (userPickCode == 64) {
                        iconA.setBackgroundResource(getIconAnswer_a_n());
                        iconB.setBackgroundResource(getIconAnswer_b_n());
                        iconC.setBackgroundResource(R.mipmap.ic_answer_error);
                    }
                } else {
                    iconA.setBackgroundResource(getIconAnswer_a_n());
                    iconB.setBackgroundResource(getIconAnswer_b_n());
                    iconC.setBackgroundResource(getIconAnswer_c_n());
                    iconD.setBackgroundResource(R.mipmap.ic_answer_right);
                }
            }
        }
    }

    /**
     * Paints each row by comparing the letters in the pick string with those in the correct-answer
     * string. A letter in both gives right, in the pick only gives error, in the answer only gives
     * its ss icon, and in neither gives unselected. Example: answer containing A and C with pick
     * containing A and B gives A right, B error, C c_ss, and D unselected.
     */
    private void setMultiAnswer(int answerCode, int userPickCode, boolean isLearning) {
        if (answerCode <= 0) {
            return;
        }

        if (userPickCode == 0 && isLearning) {
            userPickCode = answerCode;
        }

        // Both codes are turned into strings by BeanLearn.getAnswerReal, and only whether they
        // contain the letters A to D is used here.
        String answer = BeanLearn.getAnswerReal(2, userPickCode);
        String originAnswer = BeanLearn.getAnswerReal(2, answerCode);

        // An empty pick string leaves the unselected icons that setData already set.
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        if (answer.contains("A")) {
            iconA.setBackgroundResource(originAnswer.contains("A") ? R.mipmap.ic_answer_right : R.mipmap.ic_answer_error);
        } else {
            if (originAnswer.contains("A")) {
                iconA.setBackgroundResource(R.mipmap.ic_answer_a_ss);
            } else {
                iconA.setBackgroundResource(getIconAnswer_a_n());
            }
        }
        if (answer.contains("B")) {
            iconB.setBackgroundResource(originAnswer.contains("B") ? R.mipmap.ic_answer_right : R.mipmap.ic_answer_error);
        } else {
            if (originAnswer.contains("B")) {
                iconB.setBackgroundResource(R.mipmap.ic_answer_b_ss);
            } else {
                iconB.setBackgroundResource(getIconAnswer_b_n());
            }
        }
        if (answer.contains("C")) {
            iconC.setBackgroundResource(originAnswer.contains("C") ? R.mipmap.ic_answer_right : R.mipmap.ic_answer_error);
        } else {
            if (originAnswer.contains("C")) {
                iconC.setBackgroundResource(R.mipmap.ic_answer_c_ss);
            } else {
                iconC.setBackgroundResource(getIconAnswer_c_n());
            }
        }
        if (answer.contains("D")) {
            iconD.setBackgroundResource(originAnswer.contains("D") ? R.mipmap.ic_answer_right : R.mipmap.ic_answer_error);
        } else {
            if (originAnswer.contains("D")) {
                iconD.setBackgroundResource(R.mipmap.ic_answer_d_ss);
            } else {
                iconD.setBackgroundResource(getIconAnswer_d_n());
            }
        }
    }

    /**
     * Repaints the checks, then enables confirm only for two or more checked rows. For example,
     * with only A checked the button stays disabled.
     */
    private void setMultiItem() {
        setItemCheck();

        int pickNumber = 0;
        if (isCheckA) {
            pickNumber++;
        }
        if (isCheckB) {
            pickNumber++;
        }
        if (isCheckC) {
            pickNumber++;
        }
        if (isCheckD) {
            pickNumber++;
        }
        itemMultiBtn.setEnabled(pickNumber >= 2);
    }

    /**
     * Checked rows get the selected letter icon, and the others get the theme's unselected icon.
     */
    private void setItemCheck() {
        iconA.setBackgroundResource(isCheckA ? R.mipmap.ic_answer_a_s : getIconAnswer_a_n());
        iconB.setBackgroundResource(isCheckB ? R.mipmap.ic_answer_b_s : getIconAnswer_b_n());
        iconC.setBackgroundResource(isCheckC ? R.mipmap.ic_answer_c_s : getIconAnswer_c_n());
        iconD.setBackgroundResource(isCheckD ? R.mipmap.ic_answer_d_s : getIconAnswer_d_n());
    }

    /**
     * These four helpers return the unselected icon for A to D, using the _n_n variant when
     * isThemeBlack is set.
     */
    private int getIconAnswer_a_n() {
        return isThemeBlack ? R.mipmap.ic_answer_a_n_n : R.mipmap.ic_answer_a_n;
    }

    private int getIconAnswer_b_n() {
        return isThemeBlack ? R.mipmap.ic_answer_b_n_n : R.mipmap.ic_answer_b_n;
    }

    private int getIconAnswer_c_n() {
        return isThemeBlack ? R.mipmap.ic_answer_c_n_n : R.mipmap.ic_answer_c_n;
    }

    private int getIconAnswer_d_n() {
        return isThemeBlack ? R.mipmap.ic_answer_d_n_n : R.mipmap.ic_answer_d_n;
    }

    /**
     * Adds the value of each checked row, so the rows combine without overlap. For example, A and
     * C checked gives 16 + 64 = 80, and no rows checked gives 0.
     */
    private int getPickItemValues() {
        return (isCheckA ? 16 : 0) + (isCheckB ? 32 : 0) + (isCheckC ? 64 : 0) + (isCheckD ? 128 : 0);
    }

    /**
     * Callback for picks: answerCode is a single or combined row value, viewY is the tapped view's
     * y position within its parent, and pickFast is true only for exam-mode taps.
     */
    public interface OnAnswerClickListener {
        void onClick(int answerCode, float viewY, boolean pickFast);
    }
}
