/*
 * Shows the options of one learn question and reports the user's choice to OnAnswerClickListener
 * as a bit value. setData must run before any tap is handled, because the shared click handler
 * reads the stored question. setData resets all state, fills in the option text, and then does one
 * of two things: it marks the result through setSingleAnswer or setMultiAnswer, or it leaves the
 * options open. A tap on a single-pick question is reported at once. A tap on a multi-pick
 * question only toggles a flag through setMultiItem, and the summed bits are reported when the
 * submit button is pressed.
 */
package jk.together.module.learn.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.db.model.BeanLearn;

import jk.together.R;

public class ViewLearnChoose extends LinearLayout {

    /**
     * The question currently bound; it stays null until setData runs, and the click handler
     * dereferences it without a check.
     */
    private BeanLearn mBeanLearn;
    private TextView tvTitleA;
    private TextView tvTitleB;
    private TextView tvTitleC;
    private TextView tvTitleD;
    private AppCompatImageView tvNumA;
    private AppCompatImageView tvNumB;
    private AppCompatImageView tvNumC;
    private AppCompatImageView tvNumD;
    private View itemD;
    private View itemC;
    private Button itemMultiBtn;

    /**
     * Selection flags used only for multi-pick questions; every setData clears them, and the
     * submit button sums them into a bit value.
     */
    private boolean isCheckA = false;
    private boolean isCheckB = false;
    private boolean isCheckC = false;
    private boolean isCheckD = false;
    /**
     * When this is true, or userPick is above zero, multi-pick toggles are ignored and setData
     * marks the correct answer.
     */
    private boolean isLearnMode = false;
    /**
     * The bit value already given for this question; 0 means unanswered.
     */
    private int userPick = 0;

    private OnAnswerClickListener mOnAnswerClickListener;

    /**
     * Receives the chosen bit value and the tapped view's y position inside its parent, as given
     * by View.getY.
     */
    public interface OnAnswerClickListener {
        void onClick(int answer, float viewY);
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        this.mOnAnswerClickListener = listener;
    }

    public ViewLearnChoose(Context context) {
        super(context);
        init(null);
    }

    public ViewLearnChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewLearnChoose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Inflates the layout into this view, keeps the rows and badges for setData, and wires the
     * four option rows and the submit button to one shared listener.
     */
    private void init(@Nullable AttributeSet attrs) {
        View.inflate(getContext(), R.layout.learn_view_choose, this);

        itemC = findViewById(R.id.item_c);
        itemD = findViewById(R.id.item_d);
        tvNumA = findViewById(R.id.item_a_num);
        tvNumB = findViewById(R.id.item_b_num);
        tvNumC = findViewById(R.id.item_c_num);
        tvNumD = findViewById(R.id.item_d_num);
        tvTitleA = findViewById(R.id.item_a_title);
        tvTitleB = findViewById(R.id.item_b_title);
        tvTitleC = findViewById(R.id.item_c_title);
        tvTitleD = findViewById(R.id.item_d_title);
        itemMultiBtn = findViewById(R.id.item_mult_btn);

        findViewById(R.id.item_a).setOnClickListener(onClick);
        findViewById(R.id.item_b).setOnClickListener(onClick);
        itemC.setOnClickListener(onClick);
        itemD.setOnClickListener(onClick);
        itemMultiBtn.setOnClickListener(onClick);
    }

    // answer bits: A = 16, B = 32, C = 64, D = 128
    private final OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // For multi-pick, a tap only flips this option's flag and redraws the badges, and it
            // is ignored once answered or in learn mode. For single-pick, the tap is reported
            // straight away; that read-only guard applies only to multi-pick toggles.
            if (v.getId() == R.id.item_a) {
                if (mBeanLearn.isMultiPick()) {
                    if (isLearnMode || userPick > 0) return;
                    isCheckA = !isCheckA;
                    setMultiItem();
                } else {
                    if (mOnAnswerClickListener != null)
                        mOnAnswerClickListener.onClick(16, v.getY());
                }

            } else if (v.getId() == R.id.item_b) {
                if (mBeanLearn.isMultiPick()) {
                    if (isLearnMode || userPick > 0) return;
                    isCheckB = !isCheckB;
                    setMultiItem();
                } else {
                    if (mOnAnswerClickListener != null)
                        mOnAnswerClickListener.onClick(32, v.getY());
                }

            } else if (v.getId() == R.id.item_c) {
                if (mBeanLearn.isMultiPick()) {
                    if (isLearnMode || userPick > 0) return;
                    isCheckC = !isCheckC;
                    setMultiItem();
                } else {
                    if (mOnAnswerClickListener != null)
                        mOnAnswerClickListener.onClick(64, v.getY());
                }

            } else if (v.getId() == R.id.item_d) {
                if (mBeanLearn.isMultiPick()) {
                    if (isLearnMode || userPick > 0) return;
                    isCheckD = !isCheckD;
                    setMultiItem();
                } else {
                    if (mOnAnswerClickListener != null)
                        mOnAnswerClickListener.onClick(128, v.getY());
                }

            } else if (v.getId() == R.id.item_mult_btn) {
                if (mBeanLearn.isMultiPick()) {
                    // Sums the checked options' bits; for example, A and C checked gives 16 + 64 =
                    // 80. setMultiItem enables the button only when two or more options are
                    // checked, and a disabled button delivers no clicks, so a single-option value
                    // does not reach the listener here.
                    int answer = (isCheckA ? 16 : 0) + (isCheckB ? 32 : 0) + (isCheckC ? 64 : 0) + (isCheckD ? 128 : 0);
                    if (mOnAnswerClickListener != null)
                        mOnAnswerClickListener.onClick(answer, v.getY());
                }
            }
        }
    };

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Rebinds the view to a question. It clears the multi-pick flags, disables submit, fills in
     * the option text, resets every badge, and then marks the result or leaves the options open.
     * Because the view can be reused, each earlier selection is wiped first.
     */
    public void setData(BeanLearn beanLearn, boolean isLearnMode, int userPick) {
        this.mBeanLearn = beanLearn;
        this.isLearnMode = isLearnMode;
        this.userPick = userPick;
        isCheckA = false;
        isCheckB = false;
        isCheckC = false;
        isCheckD = false;
        itemMultiBtn.setEnabled(false);
        // True/false questions hide rows C and D and use only A and B, labelled with fixed text,
        // so only 16 or 32 can be picked.
        if (beanLearn.isTrueOrFalse()) {
            itemC.setVisibility(GONE);
            itemD.setVisibility(GONE);
            tvTitleA.setText("正确");
            tvTitleB.setText("错误");
            tvTitleC.setText("");
            tvTitleD.setText("");
        } else {
            itemC.setVisibility(VISIBLE);
            itemD.setVisibility(VISIBLE);
            // Once a question is answered or in learn mode, each option takes the Spanned text
            // from the item getters; otherwise the plain option text is shown.
            if (isLearnMode || userPick > 0) {
                tvTitleA.setText(beanLearn.getItem1ToSpannedAndKeyword());
                tvTitleB.setText(beanLearn.getItem2ToSpannedAndKeyword());
                tvTitleC.setText(beanLearn.getItem3ToSpannedAndKeyword());
                tvTitleD.setText(beanLearn.getItem4ToSpannedAndKeyword());
            } else {

                tvTitleA.setText(beanLearn.getOptionA());
                tvTitleB.setText(beanLearn.getOptionB());
                tvTitleC.setText(beanLearn.getOptionC());
                tvTitleD.setText(beanLearn.getOptionD());
            }
        }

        // Removes any image that setMultiAnswer drew on top and restores the neutral letter
        // backgrounds, so nothing from the previous question remains.
        tvNumA.setImageDrawable(null);
        tvNumB.setImageDrawable(null);
        tvNumC.setImageDrawable(null);
        tvNumD.setImageDrawable(null);
        tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
        tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
        tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
        tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);

        // A stored answer wins: it is marked against the correct answer and submit is hidden.
        // Learn mode with no answer passes 0, so the helpers mark only the correct option. In
        // every other case, only multi-pick questions get the submit button.
        if (userPick > 0) {
            if (beanLearn.isMultiPick()) {
                setMultiAnswer(beanLearn.getAnswer(), userPick, isLearnMode);
            } else {
                setSingleAnswer(beanLearn.getAnswer(), userPick, isLearnMode);
            }
            itemMultiBtn.setVisibility(View.GONE);
        } else if (isLearnMode) {
            if (beanLearn.isMultiPick()) {
                setMultiAnswer(beanLearn.getAnswer(), 0, isLearnMode);
            } else {
                setSingleAnswer(beanLearn.getAnswer(), 0, isLearnMode);
            }
            itemMultiBtn.setVisibility(View.GONE);
        } else {
            itemMultiBtn.setVisibility(beanLearn.isMultiPick() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks a single-pick result through badge backgrounds. If the user's bit equals the answer,
     * only that badge turns right and the rest are reset. Otherwise the correct option gets its
     * highlighted badge and the picked option gets the error badge. It returns with no change for
     * a non-positive answer, or for an answer or pick that is not exactly one option bit; for
     * example, 48 means A and B together and is rejected.
     */
    private void setSingleAnswer(int answer, int userPick, boolean isLearnMode) {//正确答案，用户答案，是否练习模式
        if (answer <= 0) return;
        // In learn mode with no pick, user becomes the answer itself; for example, answer 64 then
        // marks C right and leaves A, B and D neutral.
        int user = userPick == 0 && isLearnMode ? answer : userPick;
        if (user > 0 && user != 16 && user != 32 && user != 64 && user != 128)
            return;
        if (answer != 16 && answer != 32 && answer != 64 && answer != 128)
            return;

        //A为正确
        if (answer == 16) {
            //正确
            if (answer == user) {
                tvNumA.setBackgroundResource(R.mipmap.ic_answer_right);
                tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
            } else {
                // On a wrong pick, the correct option shows its highlighted badge, only the picked
                // option changes to error, and the other two are reset to neutral. The same
                // pattern repeats for B, C and D below.
                tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_ss);
                if (user == 32) {
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 64) {
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 128) {
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_error);
                }
            }
        }
        //B为正确
        else if (answer == 32) {
            //正确
            if (answer == user) {
                tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                tvNumB.setBackgroundResource(R.mipmap.ic_answer_right);
                tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
            } else {
                tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_ss);
                if (user == 16) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 64) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 128) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_error);
                }
            }
        }
        //C为正确
        else if (answer == 64) {
            //正确
            if (answer == user) {
                tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                tvNumC.setBackgroundResource(R.mipmap.ic_answer_right);
                tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
            } else {
                tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_ss);
                if (user == 16) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 32) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_n);
                } else if (user == 128) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumD.setBackgroundResource(R.mipmap.ic_answer_error);
                }
            }
        }
        //D为正确
        else {
            //正确
            if (answer == user) {
                tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                tvNumD.setBackgroundResource(R.mipmap.ic_answer_right);
            } else {
                tvNumD.setBackgroundResource(R.mipmap.ic_answer_d_ss);
                if (user == 16) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                } else if (user == 32) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_error);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_c_n);
                } else if (user == 64) {
                    tvNumA.setBackgroundResource(R.mipmap.ic_answer_a_n);
                    tvNumB.setBackgroundResource(R.mipmap.ic_answer_b_n);
                    tvNumC.setBackgroundResource(R.mipmap.ic_answer_error);
                }
            }
        }
    }

    /**
     * Marks a multi-pick result with image resources drawn over the neutral backgrounds, comparing
     * the option letters that getAnswerReal returns rather than bits. Each option becomes right if
     * picked and correct, error if picked but not correct, highlighted if correct but missed, and
     * neutral otherwise. For example, with correct A, B, C and a pick of A, D: A is right, B and C
     * are highlighted, and D is error.
     */
    private void setMultiAnswer(int answer, int userPick, boolean isLearnMode) {
        if (answer <= 0) return;
        // In learn mode with no pick, the user string equals the correct one, so every correct
        // option shows right and nothing shows error.
        int user = userPick == 0 && isLearnMode ? answer : userPick;

        // 2: multiple-choice pick type
        String answerUser = BeanLearn.getAnswerReal(2, user);
        String answerReal = BeanLearn.getAnswerReal(2, answer);

        // A null or empty user string stops before any badge changes, leaving the neutral
        // backgrounds that setData set.
        if (TextUtils.isEmpty(answerUser)) return;
        if (answerUser.contains("A")) {
            if (answerReal.contains("A")) {
                tvNumA.setImageResource(R.mipmap.ic_answer_right);
            } else {
                tvNumA.setImageResource(R.mipmap.ic_answer_error);
            }
        } else {
            if (answerReal.contains("A")) {
                tvNumA.setImageResource(R.mipmap.ic_answer_a_ss);
            } else {
                tvNumA.setImageResource(R.mipmap.ic_answer_a_n);
            }
        }
        if (answerUser.contains("B")) {
            if (answerReal.contains("B")) {
                tvNumB.setImageResource(R.mipmap.ic_answer_right);
            } else {
                tvNumB.setImageResource(R.mipmap.ic_answer_error);
            }
        } else {
            if (answerReal.contains("B")) {
                tvNumB.setImageResource(R.mipmap.ic_answer_b_ss);
            } else {
                tvNumB.setImageResource(R.mipmap.ic_answer_b_n);
            }
        }
        if (answerUser.contains("C")) {
            if (answerReal.contains("C")) {
                tvNumC.setImageResource(R.mipmap.ic_answer_right);
            } else {
                tvNumC.setImageResource(R.mipmap.ic_answer_error);
            }
        } else {
            if (answerReal.contains("C")) {
                tvNumC.setImageResource(R.mipmap.ic_answer_c_ss);
            } else {
                tvNumC.setImageResource(R.mipmap.ic_answer_c_n);
            }
        }
        if (answerUser.contains("D")) {
            if (answerReal.contains("D")) {
                tvNumD.setImageResource(R.mipmap.ic_answer_right);
            } else {
                tvNumD.setImageResource(R.mipmap.ic_answer_error);
            }
        } else {
            if (answerReal.contains("D")) {
                tvNumD.setImageResource(R.mipmap.ic_answer_d_ss);
            } else {
                tvNumD.setImageResource(R.mipmap.ic_answer_d_n);
            }
        }
    }

    /**
     * Redraws each badge as selected or neutral from its flag, then enables submit only when at
     * least two options are checked; A alone keeps it disabled, while A plus D enables it.
     */
    private void setMultiItem() {
        tvNumA.setBackgroundResource(isCheckA ? R.mipmap.ic_answer_a_s : R.mipmap.ic_answer_a_n);
        tvNumB.setBackgroundResource(isCheckB ? R.mipmap.ic_answer_b_s : R.mipmap.ic_answer_b_n);
        tvNumC.setBackgroundResource(isCheckC ? R.mipmap.ic_answer_c_s : R.mipmap.ic_answer_c_n);
        tvNumD.setBackgroundResource(isCheckD ? R.mipmap.ic_answer_d_s : R.mipmap.ic_answer_d_n);
        int total = (isCheckA ? 1 : 0) + (isCheckB ? 1 : 0) + (isCheckC ? 1 : 0) + (isCheckD ? 1 : 0);
        itemMultiBtn.setEnabled(total >= 2);
    }
}
