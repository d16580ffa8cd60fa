/*
 * Runs a timed mock exam. Two chained background requests first pick a random exam in the local
 * database and then load its questions. The questions are shown one at a time with four toggle
 * buttons for the answer. A question is graded only when the user leaves it, through prev, next, a
 * grid cell or submit. The handlers share QuestionData, currPosition, examLastTime and the two
 * answer records, and each of them grades with calcCurrQuestion before changing currPosition and
 * then calls showQuestion. The exam ends when the timer runs out, on submit, on back, or when the
 * error limit is passed, and the result dialog then closes the screen.
 */
package com.jk.module.base.module.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模拟考试
 */
public class ExamSimulationActivity extends BaseActivity {
    /**
     * Starts the screen from the application context, so FLAG_ACTIVITY_NEW_TASK is needed because
     * that context is not an Activity.
     */
    public static void start(){
        Intent intent = new Intent(BaseApp.getContext(), ExamSimulationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getContext().startActivity(intent);
    }

    /**
     * Null until the second load (request 19) fills it, and every handler returns early while it
     * is null or empty. Each item's tmp1 holds the user's answer string, such as "A" or "AC".
     */
    private ArrayList<BeanLearn> QuestionData;      //题目列表
    /**
     * Read once in onCreate. Value 4 selects a 6-column grid of 66 cells and an error limit of 5,
     * value 1 an error limit of 10, and any value other than 4 the 11-column grid of 121 cells.
     */
    private int kmType;
    private TextView tv_question_type, tv_question_type_tips,                //答题操作提示
            tv_answer_mine,                                              //我的答案
            btn_prev, btn_next;
    private AppCompatImageView img_content;             //题目图片
    private AdapterSerial mAdapterSerial;

    private ToggleButton tv_nowAnswerA, tv_nowAnswerB, tv_nowAnswerC, tv_nowAnswerD;

    private TextView tv_question;   //考试题目
    /**
     * Returned by selectExamRandom on the first load. It is then used to fetch the exam's question
     * ids, to update each answered exam question and to save the final exam record.
     */
    private long examId;     //此次考试ID
    private int currPosition;    //当前考试的题目
    /**
     * Set to true when the user cancels the submit dialog. After that, passing the error limit no
     * longer forces the submit dialog open.
     */
    private boolean isExamNotPassContinue;    //继续考试按钮点击，防止重复弹窗
    /**
     * Seconds left. It stays 0 until the questions load, then becomes the configured minutes times
     * 60 and drops by one on each chronometer tick.
     */
    private int examLastTime; //考试剩余时间

    /**
     * Request code of the first load. The second load uses the literal 19 in both doInBackground
     * and onSuccess.
     */
    private final int db_getData = 18;
    /**
     * Comma-joined question ids built in onSuccess and read by request 19.
     */
    private String questionIds = "";

    /**
     * Ids of questions answered correctly. Together with the keys of learnRecordError, it marks
     * which questions are answered and locked.
     */
    private final Set<Integer> learnRecordRight = new HashSet<>();
    /**
     * Maps a question id to the bitmask of the wrong answer chosen (A=0x10, B=0x20, C=0x40,
     * D=0x80). Its size drives the error limit, the submit dialog counts and the uploaded error
     * list.
     */
    private final HashMap<Integer, Integer> learnRecordError = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_simulation_activity);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        kmType = LearnPreferences.getLearnKMType();

        FullGridView simulation_serial_gridview = findViewById(R.id.simulation_serial_gridview);
        // The column count and the grid width below must match AdapterSerial's row length: 6 or 11
        // columns, each qb_px_21 wide.
        simulation_serial_gridview.setNumColumns(kmType == 4 ? 6 : 11);
        ViewGroup.LayoutParams layoutParams = simulation_serial_gridview.getLayoutParams();
        layoutParams.width = (int) (getResources().getDimension(R.dimen.qb_px_21) * (kmType == 4 ? 6 : 11));
        simulation_serial_gridview.setAdapter(mAdapterSerial = new AdapterSerial());

        //考试倒计时
        Chronometer mExamTime = findViewById(R.id.mExamTime);
        // Each tick does the countdown. Before the questions load it does nothing. After that it
        // removes one second, and at zero it stops, scores, saves the exam with the full exam
        // length as time used, and shows the result dialog that closes the screen.
        mExamTime.setOnChronometerTickListener(chronometer -> {
            if (QuestionData == null || QuestionData.size() <= 0) { return;}
            if (examLastTime == 0) {
                chronometer.setText("时间结束");
                chronometer.stop();
                //剩余时间为0时，考试结束
                int score = JKUtils.calcScore(QuestionData.size(), learnRecordRight.size());
                // The exam is stored only when calcScore returns a non-negative score, but the
                // result dialog is shown either way.
                if (score >= 0) {
                    ModuleDBUtils.getInstance(mContext).saveExam(examId, LearnPreferences.getExamLenToMin() * 60, score, false);
                }
                showDialogScoreTips(score, "考试时间结束，已自动交卷");
            } else {
                examLastTime--;
                chronometer.setText(UtilTime.convert_calltime(examLastTime));
            }
        });
        mExamTime.start();

        //考生信息
        TextView sumulation_tv_name = findViewById(R.id.sumulation_tv_name);
        sumulation_tv_name.setText("姓名:" + UserPreferences.getName());
        TextView sumulation_tv_sex = findViewById(R.id.sumulation_tv_sex);
        sumulation_tv_sex.setText("性别:" + UserPreferences.getSex());
        TextView sumulation_tv_cartype = findViewById(R.id.sumulation_tv_cartype);
        sumulation_tv_cartype.setText("类别:" + LearnPreferences.getLearnCarTypeToString());
        TextView sumulation_tv_km = findViewById(R.id.sumulation_tv_km);
        sumulation_tv_km.setText("科目:" + LearnPreferences.getLearnKMTypeToString());

        //答题操作提示
        tv_question_type = findViewById(R.id.simulation_tv_question_type);
        tv_question_type_tips = findViewById(R.id.simulation_tv_question_type_tips);

        tv_answer_mine = findViewById(R.id.simulation_tv_answer_mine);
        btn_prev = findViewById(R.id.simulation_btn_prev);
        // Grades the current question before stepping back. calcCurrQuestion returns false only
        // for an empty list or a position out of range, so a skipped question does not block
        // moving.
        btn_prev.setOnClickListener(v -> {
            if (QuestionData == null || QuestionData.size() <= 0) { return;}
            if (currPosition <= 0) {
                btn_prev.setEnabled(false);
                return;
            }
            if (calcCurrQuestion()) {
                currPosition--;
                btn_next.setEnabled(true);
                btn_prev.setEnabled(currPosition > 0);
                showQuestion();
            }
        });
        btn_next = findViewById(R.id.simulation_btn_next);
        btn_next.setOnClickListener(v -> {
            if (QuestionData == null || QuestionData.size() <= 0) { return;}
            if (currPosition >= QuestionData.size()) {
                btn_next.setEnabled(false);
                return;
            }
            // On the last question there is nowhere to move, so the answer is graded and next is
            // disabled while the position stays put. Finishing goes through the commit button.
            if (currPosition == QuestionData.size() - 1) {      //最后一题
                if (calcCurrQuestion()) {
                    btn_next.setEnabled(false);
                }
            } else {
                if (calcCurrQuestion()) {
                    currPosition++;

                    btn_prev.setEnabled(true);
                    btn_next.setEnabled(currPosition < QuestionData.size());

                    showQuestion();
                }
            }
        });

        //返回键
        findViewById(R.id.sumulation_btn_back).setOnClickListener(v -> examOver(false, "考试确认窗口"));
        //交卷
        findViewById(R.id.simulation_btn_commit).setOnClickListener(v -> examOver(true, "考试确认窗口"));


        //题目相关
        tv_question = findViewById(R.id.simulation_tv_question);
        img_content = findViewById(R.id.simulation_img_content);

        tv_nowAnswerA = findViewById(R.id.simulation_tv_nowAnswerA);
        tv_nowAnswerB = findViewById(R.id.simulation_tv_nowAnswerB);
        tv_nowAnswerC = findViewById(R.id.simulation_tv_nowAnswerC);
        tv_nowAnswerD = findViewById(R.id.simulation_tv_nowAnswerD);
        // All four buttons share one listener, which keeps the selection exclusive for
        // single-choice and true/false questions.
        tv_nowAnswerA.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerB.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerC.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerD.setOnCheckedChangeListener(onAnswerListener);

        //题目设置滚动
        tv_question.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The exam opens at the first question, so prev starts disabled.
        currPosition = 0;
        btn_prev.setEnabled(false);
        btn_next.setEnabled(true);

        // Starts the load chain: request 18, then onSuccess issues request 19, whose onSuccess
        // shows the first question.
        request(db_getData, false);
    }

    @Override
    public Object doInBackground(int requestCode, String action) throws HttpException {
        // Runs off the main thread. Request 18 picks a random exam and returns its id, and request
        // 19 loads the BeanLearn rows for questionIds.
        if (requestCode == db_getData) {
            return DBBankManager.getInstance(mContext).selectExamRandom(false);
        } else if (requestCode == 19) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        }
        return super.doInBackground(requestCode, action);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == db_getData) {
            // The first load's result is the new exam id, boxed as a long.
            examId = (long) result;
            //考试题目编号保存
            List<EntityExamQuestion> examQuestion = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId, false);
            StringBuilder sbIds = new StringBuilder();
            for (EntityExamQuestion bean : examQuestion) {
                sbIds.append(bean.getQuestionId()).append(",");
            }
            questionIds = "";
            // Drops the trailing comma. For example, ids 12 and 34 build "12,34," and become
            // "12,34". With no exam questions, questionIds stays "".
            if (sbIds.length() > 1) {
                questionIds = sbIds.substring(0, sbIds.length() - 1);
            }

            request(19);
        } else if (requestCode == 19) {
            QuestionData = (ArrayList<BeanLearn>) result;
            // With no questions, the bank database file is deleted and, only if that deletion
            // succeeds, copied again from assets. The dialog then only offers to close the screen.
            if (QuestionData == null || QuestionData.size() <= 0) {
                File filesPath = getDatabasePath(DBBankManager.dbName);
                if (filesPath.exists()) {
                    if (filesPath.delete()) {
                        DBBankManager.getInstance(BaseApp.getContext()).copyAssetsToFilesystem();
                    }
                }

                PLDialogTips builder = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
                builder.getContentView().setGravity(Gravity.START);
                builder.setOnClickOK(v -> ExamSimulationActivity.this.finish());
                builder.setBtnOkText("退出重试");
                builder.show();
                return;
            }
            // The timer has been ticking since onCreate, but it ignores ticks until now, so the
            // countdown effectively starts here with the full length.
            examLastTime = LearnPreferences.getExamLenToMin() * 60;
            showQuestion();
            // getCount switches from 0 to 66 or 121 now that QuestionData is set, so the grid
            // fills in.
            mAdapterSerial.notifyDataSetChanged();
        }

        super.onSuccess(requestCode, result);
    }

    /**
     * Renders QuestionData[currPosition]: the stem, the type hints, the option labels, the image
     * and the answer state. A question already answered shows its stored answer with disabled
     * buttons, and an unanswered one is cleared.
     */
    private void showQuestion() {
        if (QuestionData == null || QuestionData.size() == 0) {
            return;
        }
        if (currPosition < 0 || currPosition >= QuestionData.size()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // A settings flag adds a "[id,answerReal]" prefix to the stem.
        boolean testShowQuestionId = DefaultPreferences.isTestShowQuestionId();
        BeanLearn learn = QuestionData.get(currPosition);
        // True/false questions use only button A (✔) and button B (X), and C and D are hidden.
        // Other questions show all four options in the stem text.
        if (learn.isTrueOrFalse()) {
            //判断题
            tv_question.setText((testShowQuestionId ? "[" + learn.getId() + "," + learn.getAnswerReal() + "]" : "") + (currPosition + 1) + "." + learn.getQuestion());
            tv_question_type.setText("操作提示：判断题");
            tv_question_type_tips.setText("本题为判断题，请判断对错！");

            tv_nowAnswerA.setTextOn("✔");
            tv_nowAnswerA.setTextOff("✔");
            tv_nowAnswerB.setTextOn("X");
            tv_nowAnswerB.setTextOff("X");
            tv_nowAnswerC.setVisibility(View.GONE);
            tv_nowAnswerD.setVisibility(View.GONE);
        } else {
            tv_question.setText((testShowQuestionId ? "[" + learn.getId() + "," + learn.getAnswerReal() + "]" : "") + (currPosition + 1) + "." + learn.getQuestion() + "\n\n"
                    + "A." + learn.getOptionA() + "\n"
                    + "B." + learn.getOptionB() + "\n"
                    + "C." + learn.getOptionC() + "\n"
                    + "D." + learn.getOptionD());
            if (learn.isMultiPick()) {
                tv_question_type.setText("操作提示：多选题");
                tv_question_type_tips.setText("本题为多选题，请在备选答案中选择多个你认为正确的答案！");
            } else {
                tv_question_type.setText("操作提示：单选题");
                tv_question_type_tips.setText("本题为单选题，请在备选答案中选择一个你认为正确的答案！");
            }
            tv_nowAnswerA.setTextOn("A");
            tv_nowAnswerA.setTextOff("A");
            tv_nowAnswerB.setTextOn("B");
            tv_nowAnswerB.setTextOff("B");
            tv_nowAnswerC.setVisibility(View.VISIBLE);
            tv_nowAnswerD.setVisibility(View.VISIBLE);
        }
        String mediaUrl = learn.getMediaUrl();
        if (TextUtils.isEmpty(mediaUrl)) {
            img_content.setVisibility(View.GONE);
        } else {
            img_content.setVisibility(View.VISIBLE);
            // The image URL is getOSSPath() plus mediaUrl, and tapping the image opens a full
            // preview of the same URL.
            GlideUtil.show(img_content, BaseAction.getOSSPath() + mediaUrl, R.mipmap.default_img);
            img_content.setOnClickListener(view -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mediaUrl).show());
        }

        boolean hasAnswer;
        if (learnRecordRight.contains(learn.getId()) || learnRecordError.containsKey(learn.getId())) {
            hasAnswer = true;
        } else {
            hasAnswer = false;
        }

        // Once a question is in either record set, its answer cannot be changed.
        tv_nowAnswerA.setEnabled(!hasAnswer);
        tv_nowAnswerB.setEnabled(!hasAnswer);
        tv_nowAnswerC.setEnabled(!hasAnswer);
        tv_nowAnswerD.setEnabled(!hasAnswer);

        if (hasAnswer) {
            //做过这道题目，记录答案
            if (learn.isTrueOrFalse()) {
                //判断题
                if (TextUtils.equals(learn.getTmp1(), "A")) {
                    tv_answer_mine.setText("✔");
                } else {
                    tv_answer_mine.setText("X");
                }
            } else {
                tv_answer_mine.setText(learn.getTmp1());
            }
            // setChecked still works on disabled buttons and fires onAnswerListener, which shows
            // the answer again from the restored selection.
            tv_nowAnswerA.setChecked(learn.getTmp1().contains("A"));
            tv_nowAnswerB.setChecked(learn.getTmp1().contains("B"));
            tv_nowAnswerC.setChecked(learn.getTmp1().contains("C"));
            tv_nowAnswerD.setChecked(learn.getTmp1().contains("D"));
            boolean isError;
            if (learn.isTrueOrFalse()) {
                //判断
                if ((learn.getAnswer() == 0x10 && learn.getTmp1().equals("A")) ||
                        (learn.getAnswer() == 0x20 && learn.getTmp1().equals("B"))) {
                    isError = false;
                } else {
                    isError = true;
                }
            } else {
                // The stored string is compared whole, so "AC" matches an answerReal of "AC" but
                // "A" does not.
                isError = !TextUtils.equals(learn.getAnswerReal(), learn.getTmp1());
            }
            if (isError) {
                // Going back to a wrong answer opens the error dialog again. Passing true skips
                // the error-limit check, so a revisit never forces submission.
                showDialogErrTips(learn, true);
            }
        } else {
            //清空答案
            tv_nowAnswerA.setChecked(false);
            tv_nowAnswerB.setChecked(false);
            tv_nowAnswerC.setChecked(false);
            tv_nowAnswerD.setChecked(false);
            // Set last because the unchecks above fire the listener, which for a true/false
            // question would otherwise leave "X" on display.
            tv_answer_mine.setText("");
        }
    }

    /**
     * 选择答案时，切换为选择状态，同时实时更新用户答案
     * <p>
     * 判断题需要给唯一的选项按钮设为选中状态
     */
    private final CompoundButton.OnCheckedChangeListener onAnswerListener = new CompoundButton.OnCheckedChangeListener() {
        // Fires for user taps and for programmatic setChecked. Checking one button unchecks the
        // others, which runs this again with isChecked false and only refreshes the shown answer.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (QuestionData == null || QuestionData.size() <= 0 || currPosition < 0 || currPosition >= QuestionData.size()) {
                return;
            }
            BeanLearn learn = QuestionData.get(currPosition);
            if (isChecked) {
                if (learn.isTrueOrFalse()) {
                    //判断题
                    //同时只能选择一个
                    if (buttonView == tv_nowAnswerA) {
                        tv_nowAnswerB.setChecked(false);
                    } else if (buttonView == tv_nowAnswerB) {
                        tv_nowAnswerA.setChecked(false);
                    }
                } else {
                    if (learn.isMultiPick()) {
                        //多选题
                        //选择即可
                    } else {
                        //单选题
                        //同时只允许选择一个
                        if (buttonView == tv_nowAnswerA) {
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (buttonView == tv_nowAnswerB) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (buttonView == tv_nowAnswerC) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (buttonView == tv_nowAnswerD) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                        }
                    }
                }
            }
            // A true/false question shows ✔ for A and X for anything else, including no selection.
            // Other questions show the letters, such as "BD".
            String userAnswer = getUserAnswer(learn.isMultiPick());
            if (learn.isTrueOrFalse()) {
                //判断题
                if (TextUtils.equals(userAnswer, "A")) {
                    tv_answer_mine.setText("✔");
                } else {
                    tv_answer_mine.setText("X");
                }
            } else {
                tv_answer_mine.setText(userAnswer);
            }
        }
    };

    /**
     * 检查当前题，以及提交答案
     *
     * @return true即不管对错，都提交答案
     */
    private boolean calcCurrQuestion() {
        // Default path used by navigation: an answer graded as wrong opens the error dialog.
        return calcCurrQuestion(true);
    }


    /**
     * Grades the current question at most once. Only an unanswered question with a non-empty
     * selection is recorded: it goes into one record set and is saved to the learn record and the
     * exam question, and a wrong answer is also saved to the error list. With nothing selected it
     * still returns true, so the user can skip.
     */
    private boolean calcCurrQuestion(boolean showErrorTips) {
        if (QuestionData == null || QuestionData.size() == 0) {
            return false;
        }
        if (currPosition < 0 || currPosition >= QuestionData.size()) {
            return false;
        }
        //获取当前题目答案
        BeanLearn learn = QuestionData.get(currPosition);
        boolean hasAnswer;
        if (learnRecordRight.contains(learn.getId()) || learnRecordError.containsKey(learn.getId())) {
            hasAnswer = true;
        } else {
            hasAnswer = false;
        }
        boolean isError = false;
        if (!hasAnswer) {
            String answer = getUserAnswer(learn.isMultiPick());
            if (!TextUtils.isEmpty(answer)) {
                // tmp1 keeps the answer string that showQuestion and the grid read back later.
                QuestionData.get(currPosition).setTmp1(answer);
                learn.setTmp1(answer);
                //答案记录与判断
                if (learn.isTrueOrFalse()) {
                    //判断(注意判断题对应的真实答案)
                    if ((learn.getAnswer() == 0x10 && answer.equals("A")) ||
                            (learn.getAnswer() == 0x20 && answer.equals("B"))) {
                        isError = false;
                    } else {
                        isError = true;
                    }
                } else {
                    isError = !TextUtils.equals(learn.getAnswerReal(), answer);
                }

                if (isError) {
                    //错误
                    learnRecordError.put(learn.getId(), getUserAnswerByInt(learn.isMultiPick()));
                } else {
                    //记录正确数
                    learnRecordRight.add(learn.getId());
                }

                //保存答案记录
                int userAnswerByInt = getUserAnswerByInt(learn.isMultiPick());
                // Read from the buttons, which still show this question because grading always
                // runs before currPosition changes.
                ModuleDBUtils.getInstance(mContext).saveLearnRecord(learn.getId(), !isError, userAnswerByInt);

                //保存至考试记录
                ModuleDBUtils.getInstance(mContext).updateExamQuestion(examId, learn.getId(), userAnswerByInt, !isError);

                //答错记录，需要保存记录
                if (isError) {
                    ModuleDBUtils.getInstance(mContext).saveLearnError(learn.getId(), userAnswerByInt);
                }
            }
        }
        // Refreshes the grid so the cell shows the answer and its right or wrong colour.
        mAdapterSerial.notifyDataSetChanged();
        if (isError && showErrorTips) {
            showDialogErrTips(learn, false);
        }
        return true;
    }

    /**
     * 获取用户当前答案
     *
     * @return 答案ABCD....
     */
    private String getUserAnswer(boolean isMulti) {
        String answer = "";
        if (isMulti) {
            //多选不检查
            if (tv_nowAnswerA.isChecked()) answer += "A";
            if (tv_nowAnswerB.isChecked()) answer += "B";
            if (tv_nowAnswerC.isChecked()) answer += "C";
            if (tv_nowAnswerD.isChecked()) answer += "D";
        } else {
            //单选检查
            if (tv_nowAnswerA.isChecked()) answer = "A";
            if (tv_nowAnswerB.isChecked()) answer = "B";
            if (tv_nowAnswerC.isChecked()) answer = "C";
            if (tv_nowAnswerD.isChecked()) answer = "D";
        }
        return answer;
    }

    /**
     * Same selection as a bitmask. For example, multi with A and C gives 0x10+0x40 = 0x50 (80).
     * Single mode keeps the last checked value, and nothing checked gives 0.
     */
    private int getUserAnswerByInt(boolean isMulti) {
        int answer = 0;

        if (isMulti) {
            //多选
            if (tv_nowAnswerA.isChecked()) answer = 0x10;
            if (tv_nowAnswerB.isChecked()) answer += 0x20;
            if (tv_nowAnswerC.isChecked()) answer += 0x40;
            if (tv_nowAnswerD.isChecked()) answer += 0x80;
        } else {
            //单选(与选项答案统一)
            if (tv_nowAnswerA.isChecked()) answer = 0x10;
            if (tv_nowAnswerB.isChecked()) answer = 0x20;
            if (tv_nowAnswerC.isChecked()) answer = 0x40;
            if (tv_nowAnswerD.isChecked()) answer = 0x80;
        }
        return answer;
    }

    /**
     * isLoadQuestion is true when a question is redisplayed and false right after a wrong answer.
     * With kmType 4, the sixth error (size 6 > 5) opens the submit dialog instead of the error
     * dialog, unless the user cancelled it before.
     */
    private void showDialogErrTips(BeanLearn bean, boolean isLoadQuestion) {
        if (!isLoadQuestion) {
            if (!isExamNotPassContinue) {
                //正在答题，判断是否达到不合格标准
                if ((kmType == 4 && learnRecordError.size() > 5) || (kmType == 1 && learnRecordError.size() > 10)) {
                    //不合格分数
                    examOver(true, "考试不合提示");
                    return;
                }
            }
        }
        ExamSimulationDialogError dialogError = new ExamSimulationDialogError(mContext);
        dialogError.setData(bean, currPosition);
        dialogError.show();
    }

    /**
     * Opens the submit dialog with the total, right and wrong counts. Backing out with nothing
     * answered just closes the screen. On the last question, its pending answer is graded first
     * without the error dialog, so it counts.
     */
    private void examOver(boolean isCommit, String title) {
        if (QuestionData == null || QuestionData.size() <= 0) {
            return;
        }
        if (!isCommit && learnRecordRight.size() + learnRecordError.size() == 0) {
            finish();
            return;
        }
        if (currPosition == QuestionData.size() - 1) {
            calcCurrQuestion(false);
        }
        // Elapsed seconds. For example, a 45-minute exam with 600 seconds left gives 2700 - 600 =
        // 2100.
        final int lenOver = LearnPreferences.getExamLenToMin() * 60 - examLastTime;
        final int score = JKUtils.calcScore(QuestionData.size(), learnRecordRight.size());
        ExamSimulationDialogSubmit submitDialog = new ExamSimulationDialogSubmit(mContext);
        submitDialog.setData(title, QuestionData.size(), learnRecordRight.size(), learnRecordError.size());
        submitDialog.setOnSubmitListener(new ExamSimulationDialogSubmit.OnSubmitListener() {
            @Override
            public void cancel() {
                // Cancelling keeps the exam running and turns off forced submission on later
                // errors.
                isExamNotPassContinue = true;
            }

            @Override
            public void submit() {
                //保存到本地
                ModuleDBUtils.getInstance(mContext).saveExam(examId, lenOver, score, false);
                //上传数据到线上
                if (learnRecordError.size() > 0) {
                    // Each error is written as "carType,kmType,questionId,answerMask" and the
                    // entries are joined by "|". The trailing "|" is cut, which is possible
                    // because at least one entry exists.
                    String errorPrefix = LearnPreferences.getLearnCarTypeReal() + "," + LearnPreferences.getLearnKMType() + ",";
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<Integer, Integer> item : learnRecordError.entrySet()) {
                        sb.append(errorPrefix).append(item.getKey()).append(",").append(item.getValue()).append("|");
                    }
                    SendApiController.getInstance().saveError(sb.substring(0, sb.length() - 1));
                }
                ((Chronometer) findViewById(R.id.mExamTime)).stop();
                showDialogScoreTips(score, null);
                submitDialog.dismiss();
            }
        });
        submitDialog.show();
    }

    /**
     * A null or empty title is replaced by a pass or fail title, with 90 as the threshold. Closing
     * the dialog finishes the activity.
     */
    private void showDialogScoreTips(int score, String title) {
        final ExamSimulationDialogTips examSimulationDialogTips = new ExamSimulationDialogTips(mContext);
        examSimulationDialogTips.setOnTipsCloseListener(v -> {
            examSimulationDialogTips.dismiss();
            finish();
        });
        if (TextUtils.isEmpty(title)) {
            if (score >= 90) {
                title = LearnPreferences.getLearnKMTypeToString() + "合格";
            } else {
                title = LearnPreferences.getLearnKMTypeToString() + "不合格";
            }
        }
        if (score >= 90) {
            examSimulationDialogTips.setData(title, UserPreferences.getName() + "考生\n恭喜！您本次考试得分" + score + "分，合格！");
        } else {
            examSimulationDialogTips.setData(title, UserPreferences.getName() + "考生\n您本次考试得分" + score + "分，不合格！祝你下次考试成功。");
        }
        examSimulationDialogTips.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirmation as the on-screen back button
        // and does not leave directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            examOver(false, "考试确认窗口");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Answer-sheet grid laid out row by row. Cell 0 reads "题目", the rest of row 0 are column
     * headers, column 0 holds row headers, and the other cells map to question indexes. A new view
     * is inflated on every call.
     */
    private class AdapterSerial extends BaseAdapter {

        @Override
        public int getCount() {
            if (QuestionData != null && QuestionData.size() > 0) {
                // 6 columns × 11 rows = 66, or 11 × 11 = 121. Zero cells until questions load.
                return kmType == 4 ? 66 : 121;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.exam_simulation_listview_serial, parent, false);

            TextView tv_answer = view.findViewById(R.id.tv_answer);
            int index = -1;
            String txt = "";
            if (position == 0) {
                txt = "题目";
            } else {
                if (kmType == 4) {
                    if (position <= 5) {
                        txt += (position) + "列";
                    } else {
                        if (position % 6 == 0) {
                            txt += (position / 6) + "行";
                        } else {
                            // Removes the header row and one header per row. For example, position
                            // 7 (row 1, column 1) gives 7-1-6 = 0 and position 13 gives 13-2-6 =
                            // 5, so each row holds 5 questions and 10 rows hold indexes 0–49.
                            index = position - position / 6 - 6;
                        }
                    }
                } else {
                    if (position <= 10) {
                        txt += (position) + "列";
                    } else {
                        if (position % 11 == 0) {
                            txt += (position / 11) + "行";
                        } else {
                            // Same with 11 columns: position 12 gives 12-1-11 = 0, so each row
                            // holds 10 questions and 10 rows hold indexes 0–99.
                            index = position - position / 11 - 11;
                        }
                    }
                }
            }
            // Headers, and question cells past the end of QuestionData, fall through to the header
            // style with their (possibly empty) text.
            if (index >= 0 && index < QuestionData.size()) {
                BeanLearn learn = QuestionData.get(index);
                int id = learn.getId();
                if (learnRecordRight.contains(id) || learnRecordError.containsKey(id)) {
                    String answer = "";
                    if (learn.isTrueOrFalse()) {
                        //判断题
                        if (TextUtils.equals(learn.getTmp1(), "A")) {
                            answer = "✔";
                        } else {
                            answer = "X";
                        }
                    } else {
                        answer = learn.getTmp1();
                    }
                    // The current question is highlighted whether or not it is answered. Otherwise
                    // an answered cell shows right answers in dark text and wrong ones in red.
                    if (currPosition == index) {
                        tv_answer.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_curr, null));
                        tv_answer.setTextColor(getResources().getColor(R.color.colorWhite, null));
                    } else {
                        tv_answer.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));
                        if (learnRecordRight.contains(id)) {
                            tv_answer.setTextColor(getResources().getColor(R.color.text_333, null));
                        } else {
                            tv_answer.setTextColor(getResources().getColor(R.color.colorRed, null));
                        }
                    }
                    txt = answer;
                } else {
                    if (currPosition == index) {
                        tv_answer.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_curr, null));
                    } else {
                        tv_answer.setBackgroundColor(getResources().getColor(R.color.colorWhite, null));
                    }
                    tv_answer.setTextColor(getResources().getColor(R.color.text_333, null));
                }
                tv_answer.setText(txt);
                // Answers of two or more characters, such as "ABD", use a smaller font so they fit
                // the cell.
                if (txt.length() >= 2) {
                    tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_7));
                } else {
                    tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_12));
                }
            } else {
                //标题
                tv_answer.setText(txt);
                tv_answer.setTextColor(getResources().getColor(R.color.colorWhite, null));
                tv_answer.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_title_bg, null));
                tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_8));
            }
            final int clickIndex = index;
            // Header cells are skipped by their text and by the index check. A valid click grades
            // the current question and then jumps to the clicked one.
            tv_answer.setOnClickListener(v -> {
                String msg = ((TextView) v).getText().toString();
                if (msg.contains("题目") || msg.contains("行") || msg.contains("列") || clickIndex < 0 || clickIndex >= QuestionData.size()) {
                    return;
                }
                if (calcCurrQuestion()) {
                    currPosition = clickIndex;
                    btn_prev.setEnabled(currPosition > 0);
                    btn_next.setEnabled(currPosition < QuestionData.size());

                    showQuestion();
                }
            });

            return view;
        }
    }
}
