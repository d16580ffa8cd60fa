/*
 * Runs a timed mock exam. It loads a random exam and its questions from the local question bank,
 * shows one question at a time with toggle buttons for the options, and grades each answer when
 * the user leaves the question. Loading takes two background requests chained through
 * doInBackground and onSuccess, and the handlers do nothing until QuestionData is filled. Grading
 * in calcCurrQuestion writes to the database and fills the right and wrong ID sets, which the
 * answer-sheet grid, the error limit, the score and the submit dialogs all read. The countdown and
 * the submit dialog both end the exam through showDialogScoreTips, which closes the screen.
 */
package jk.together.module.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.YqjkUtil;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;
import com.welrotro.pldialog.PLDialogTips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jk.together.App;
import jk.together.R;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class ExamSimulationActivity extends BaseActivity {
    /**
     * Index into QuestionData of the question on screen; every navigation path grades the old
     * index before changing it.
     */
    private int currPosition;

    private AdapterSerial mAdapterSerial;

    private TextView tv_answer_mine;

    private TextView tv_question, tv_question_type, tv_question_type_tips;
    private ToggleButton tv_nowAnswerA, tv_nowAnswerB, tv_nowAnswerC, tv_nowAnswerD;
    private AppCompatImageView img_content;
    private TextView btn_prev, btn_next;
    /**
     * Null until the second load request returns; most handlers return early while it is null or
     * empty.
     */
    private ArrayList<BeanLearn> QuestionData;
    /**
     * Subject setting read once in onCreate. 4 selects the 6-column answer sheet and the 5-error
     * limit, 1 selects the 10-error limit, and any other value gets the 11-column sheet and no
     * limit.
     */
    private int kmType;
    /**
     * Exam ID returned by the first load request, used when writing each graded answer and the
     * final result.
     */
    private long examId;
    /**
     * Seconds left. It stays 0 until the questions load, is then set to the configured exam length
     * in minutes times 60, and drops by one on each timer tick.
     */
    private int examLastTime;

    /**
     * Set when the user cancels the submit dialog, so the error limit does not force submission
     * again.
     */
    private boolean isExamNotPassContinue;

    /**
     * Keeps the exam result from being saved twice, once by the time-out and once by the submit
     * dialog.
     */
    private boolean isExamSubmitted;

    /**
     * Starts from the application context, which Android only allows with FLAG_ACTIVITY_NEW_TASK
     * set.
     */
    public static void start() {
        Intent it = new Intent(App.getContext(), ExamSimulationActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_simulation_activity);

        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);//全屏

        kmType = LearnPreferences.getLearnKMType();

        FullGridView mFullGridView = (FullGridView) findViewById(R.id.simulation_serial_gridview);
        // Answer-sheet layout uses 6 columns for kmType 4 and 11 otherwise; the width is the
        // column count times the cell dimension.
        mFullGridView.setNumColumns(kmType == 4 ? 6 : 11);
        mFullGridView.getLayoutParams().width = (int) (getResources().getDimension(R.dimen.qb_px_21) * (kmType == 4 ? 6 : 11));
        mFullGridView.setAdapter(mAdapterSerial = new AdapterSerial());

        Chronometer timer = (Chronometer) findViewById(R.id.mExamTime);
        // Runs on each Chronometer tick and replaces the displayed text with the remaining time.
        timer.setOnChronometerTickListener(cArg -> {
            // Ticks before the questions load do nothing, so the countdown starts only once
            // examLastTime has been set.
            if (QuestionData == null || QuestionData.size() <= 0)
                return;
            StringBuilder elayedTime = new StringBuilder();
            
            // Time is up. The current selection is graded silently before scoring so an
            // unconfirmed answer on screen still counts, and the full exam length is saved as the
            // time used.
            if (examLastTime == 0) {
                elayedTime.append("时间结束");
                cArg.setText(elayedTime.toString());
                cArg.stop();
                // Set before grading so the submit dialog cannot save a second result.
                isExamSubmitted = true;
                gradeCurrQuestion();

                int score = YqjkUtil.calcScore(QuestionData.size(), learnRecordRight.size());
                // A negative score from calcScore is not saved, but the score dialog is still
                // shown.
                if (score >= 0) {
                    ModuleDBUtils.getInstance(mContext).saveExam(examId, LearnPreferences.getExamLenToMin() * 60, score, false);
                }
                showDialogScoreTips(score, "考试时间结束，已自动交卷");
            } else {
                examLastTime--;
                cArg.setText(UtilTime.convert_calltime(examLastTime));
            }
        });
        timer.start();

        UserPreferences.showHead(((ImageView) findViewById(R.id.sumulation_img_head)));
        ((TextView) findViewById(R.id.sumulation_tv_name)).setText("姓名:" + UserPreferences.getName());
        ((TextView) findViewById(R.id.sumulation_tv_sex)).setText("性别:" + UserPreferences.getSex());
        ((TextView) findViewById(R.id.sumulation_tv_cartype)).setText("类别:" + LearnPreferences.getLearnCarTypeToString());
        ((TextView) findViewById(R.id.sumulation_tv_km)).setText("科目:" + LearnPreferences.getLearnKMTypeToString());

        tv_question_type = findViewById(R.id.simulation_tv_question_type);
        tv_question_type_tips = findViewById(R.id.simulation_tv_question_type_tips);
        tv_answer_mine = findViewById(R.id.simulation_tv_answer_mine);

        //上一题
        btn_prev = (TextView) findViewById(R.id.simulation_btn_prev);
        btn_prev.setOnClickListener(v -> {
            if (QuestionData == null || QuestionData.size() <= 0)
                return;
            // On the first question the button is only disabled; there is nothing to grade and
            // nowhere to move.
            if (currPosition <= 0) {
                btn_prev.setEnabled(false);
                return;
            }
            // calcCurrQuestion grades the question being left. It returns false only when there
            // are no questions or the index is invalid, so moving is allowed even with nothing
            // selected.
            if (calcCurrQuestion()) {
                currPosition--;
                btn_next.setEnabled(true);
                btn_prev.setEnabled(currPosition > 0);
                showQuestion();
            }
        });
        //下一题
        btn_next = (TextView) findViewById(R.id.simulation_btn_next);
        btn_next.setOnClickListener(v -> {
            if (QuestionData == null || QuestionData.size() <= 0)
                return;
            // Mirror of the previous button's checks, for the last question.
            if (currPosition >= QuestionData.size() - 1) {
                btn_next.setEnabled(false);
                return;
            }
            if (calcCurrQuestion()) {
                currPosition++;
                btn_prev.setEnabled(true);
                btn_next.setEnabled(currPosition < QuestionData.size() - 1);
                showQuestion();
            }
        });

        // Back and commit share examOver; only commit (true) opens the confirm dialog when no
        // question has been graded yet.
        findViewById(R.id.sumulation_btn_back).setOnClickListener(v -> {
            examOver(false, "考试确认窗口");
        });
        findViewById(R.id.simulation_btn_commit).setOnClickListener(v -> {
            examOver(true, "考试确认窗口");
        });

        tv_question = (TextView) findViewById(R.id.simulation_tv_question);
        img_content = (AppCompatImageView) findViewById(R.id.simulation_img_content);
        tv_nowAnswerA = (ToggleButton) findViewById(R.id.simulation_tv_nowAnswerA);
        tv_nowAnswerB = (ToggleButton) findViewById(R.id.simulation_tv_nowAnswerB);
        tv_nowAnswerC = (ToggleButton) findViewById(R.id.simulation_tv_nowAnswerC);
        tv_nowAnswerD = (ToggleButton) findViewById(R.id.simulation_tv_nowAnswerD);

        tv_nowAnswerA.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerB.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerC.setOnCheckedChangeListener(onAnswerListener);
        tv_nowAnswerD.setOnCheckedChangeListener(onAnswerListener);

        // Starts on the first question, so previous is disabled and next enabled until data
        // arrives.
        currPosition = 0;
        //设置默认样式
        btn_prev.setEnabled(false);
        btn_next.setEnabled(true);

        // First of two chained loads; onSuccess for this code issues the second.
        request(db_getData, false);
    }

    /**
     * Request code for picking an exam; db_getData + 1 (19) loads that exam's questions.
     */
    final private int db_getData = 18;
    /**
     * Comma-separated question IDs built in onSuccess and read by the second background request.
     */
    private String questionIds = "";

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == db_getData) {
            return DBBankManager.getInstance(mContext).selectExamRandom();
        } else if (requestCode == db_getData + 1) {
            return DBBankManager.getInstance(mContext).select(questionIds);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (requestCode == db_getData) {
            // The first request yields the ID of a randomly chosen exam, whose question list is
            // then read from the exam tables.
            examId = (long) obj;
            List<EntityExamQuestion> questionExam = ModuleDBUtils.getInstance(mContext).getExamQuestion(examId,
                    false);
            StringBuilder questionAll = new StringBuilder();
            for (EntityExamQuestion q : questionExam) {
                questionAll.append(q.getQuestionId()).append(",");
            }
            questionIds = "";
            // Joins the IDs and drops the trailing comma. For IDs 5, 9 and 12 the builder holds
            // "5,9,12," and the result is "5,9,12"; with no questions the string stays empty.
            if (questionAll.length() > 1) {
                questionIds = questionAll.substring(0, questionAll.length() - 1);
            }
            request(db_getData + 1);
        } else if (requestCode == db_getData + 1) {
            QuestionData = (ArrayList<BeanLearn>) obj;
            // No questions: the question-bank database file is deleted and, if the deletion
            // succeeded, copied again from the assets. The user is then told to exit and retry,
            // and the dialog's button finishes the activity.
            if (QuestionData == null || QuestionData.size() <= 0) {
                File df = getDatabasePath(DBBankManager.dbName);
                if (df.exists()) {
                    if (df.delete()) {
                        DBBankManager.getInstance(App.getContext()).copyAssetsToFilesystem();
                    }
                }
                final PLDialogTips mOrderTips = new PLDialogTips(mContext, "没有题目？请退出再重试一下，如果仍不行，请咨询客服");
                mOrderTips.getContentView().setGravity(Gravity.START);
                mOrderTips.setOnClickOK(v -> finish());
                mOrderTips.setBtnOkText("退出重试");
                mOrderTips.show();
                return;
            }
            // Setting the time here rather than in onCreate keeps the exam clock from running
            // while questions load.
            examLastTime = LearnPreferences.getExamLenToMin() * 60;
            showQuestion();
            // The grid shows no cells until now, because getCount returns 0 while QuestionData is
            // empty.
            mAdapterSerial.notifyDataSetChanged();
        }
        super.onSuccess(requestCode, obj);
    }

    /**
     * 显示问题
     */
    private void showQuestion() {
        // Shows the question at currPosition and, for a question already graded, restores and
        // locks the saved answer.
        if (QuestionData == null || QuestionData.size() == 0) {
            return;
        }

        if (currPosition < 0 || currPosition >= QuestionData.size()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        BeanLearn q = QuestionData.get(currPosition);

        // True/false questions reuse buttons A and B as the check and the cross, and hide C and D.
        if (q.isTrueOrFalse()) {
            //设置 问题
            tv_question.setText((currPosition + 1) + "." + q.getQuestion());
            tv_question_type.setText("操作提示：判断题");
            tv_question_type_tips.setText("本题为判断题，请判断对错！");

            tv_nowAnswerA.setTextOn("✔");
            tv_nowAnswerA.setTextOff("✔");
            tv_nowAnswerB.setTextOn("X");
            tv_nowAnswerB.setTextOff("X");
            tv_nowAnswerC.setVisibility(View.GONE);
            tv_nowAnswerD.setVisibility(View.GONE);
        } else {
            // Choice questions put all four option texts into the question view; the buttons carry
            // only the letters.
            tv_question.setText((currPosition + 1) + "." + q.getQuestion() + "\n\n" +
                    "A." + q.getOptionA() + "\n" +
                    "B." + q.getOptionB() + "\n" +
                    "C." + q.getOptionC() + "\n" +
                    "D." + q.getOptionD());

            //设置多选或单选显示
            if (q.isMultiPick()) {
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

        // The media path is appended to the OSS base path; tapping the image opens a full preview
        // of the same URL.
        String mediaUrl = q.getMediaUrl();
        if (TextUtils.isEmpty(mediaUrl)) {
            img_content.setVisibility(View.GONE);
        } else {
            img_content.setVisibility(View.VISIBLE);
            GlideUtil.show(img_content, BaseAction.getOSSPath() + mediaUrl, R.mipmap.default_img);
            img_content.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mediaUrl).show());
        }

        //设置是否可以改，从记录里去 找这个选项
        boolean hasAnswer = learnRecordRight.contains(q.getId()) || learnRecordError.contains(q.getId());
        // hasAnswer is true when this question was already answered. In that case all option
        // buttons are disabled and the saved answer is shown instead.
        tv_nowAnswerA.setEnabled(!hasAnswer);
        tv_nowAnswerB.setEnabled(!hasAnswer);
        tv_nowAnswerC.setEnabled(!hasAnswer);
        tv_nowAnswerD.setEnabled(!hasAnswer);

        //显示刷过题的结果和用户的回答
        if (!hasAnswer) {
            //加在前面，不会让Listener在数据状态更改时出错
            tv_nowAnswerA.setChecked(false);
            tv_nowAnswerB.setChecked(false);
            tv_nowAnswerC.setChecked(false);
            tv_nowAnswerD.setChecked(false);

            // Each setChecked above fires onAnswerListener, which rewrites tv_answer_mine. For a
            // true/false question an empty selection shows "X", so the text must be cleared after
            // the unchecks.
            tv_answer_mine.setText("");
        } else {
            // The remark holds the saved answer letters; for true/false, "A" means the check mark.
            if (q.isTrueOrFalse()) {
                if (TextUtils.equals(q.getRemark(), "A")) {
                    tv_answer_mine.setText("✔");
                } else {
                    tv_answer_mine.setText("X");
                }
            } else {
                tv_answer_mine.setText(q.getRemark());
            }

            // Setting the checks also fires onAnswerListener, which shows the same answer text
            // again; the buttons are already disabled, so the user cannot change it.
            tv_nowAnswerA.setChecked(q.getRemark().contains("A"));
            tv_nowAnswerB.setChecked(q.getRemark().contains("B"));
            tv_nowAnswerC.setChecked(q.getRemark().contains("C"));
            tv_nowAnswerD.setChecked(q.getRemark().contains("D"));

            boolean isWrong;
            if (q.isTrueOrFalse()) {
                // True/false answer codes: 16 means A (check) is correct, 32 means B (cross).
                isWrong = !((q.getAnswer() == 16 && q.getRemark().equals("A")) || (q.getAnswer() == 32 && q.getRemark().equals("B")));
            } else {
                isWrong = !TextUtils.equals(q.getAnswerReal(), q.getRemark());
            }
            if (isWrong) {
                // Each time a wrong answer is shown again, the error dialog opens with isShowNext
                // true, which skips the error-limit check.
                showDialogErrTips(q, true);
            }
        }
    }

    /**
     * 计算当前题目的状态
     * <p>
     * 是否做过了， 做了刷新下
     * 是否做错了
     *
     * @return 可以点击切换题目  没有题目或位置无效时为false
     */
    private boolean calcCurrQuestion() {
        // Navigation grades with the error tip enabled.
        return calcCurrQuestion(true);
    }

    /**
     * Grades the question at currPosition at most once. If its ID is already in either set,
     * nothing is saved and the existing result stands.
     */
    private boolean calcCurrQuestion(boolean showErrorTips) {
        if (QuestionData == null || QuestionData.size() == 0) {
            return false;
        }

        if (currPosition < 0 || currPosition >= QuestionData.size()) {
            return false;
        }
        BeanLearn learn = QuestionData.get(currPosition);
        int QuestionId = learn.getId();
        // The answer is read from the current toggle buttons, so this must run before currPosition
        // changes or before showQuestion resets them.
        String mSaveAnswer = getUserAnswer(learn.isMultiPick());

        boolean isCompleted = false;
        if (learnRecordRight.contains(QuestionId) || learnRecordError.contains(QuestionId)) {
            isCompleted = true;
        }

        boolean isWrong = false;
        // An empty selection leaves the question ungraded, so it can still be answered later.
        if (!isCompleted && !TextUtils.isEmpty(mSaveAnswer)) {
            // The remark holds the letters, for example "AC" for a multi-choice answer of A and C.
            // It is what showQuestion and the grid later display.
            QuestionData.get(currPosition).setRemark(mSaveAnswer);
            learn.setRemark(mSaveAnswer);

            if (learn.isTrueOrFalse()) {
                isWrong = !((learn.getAnswer() == 16 && mSaveAnswer.equals("A")) || (learn.getAnswer() == 32 && mSaveAnswer.equals("B")));
            } else {
                // Choice questions compare letter strings, so a multi-choice answer must match
                // every letter; "AB" against a real answer of "ABD" is wrong.
                isWrong = !TextUtils.equals(learn.getAnswerReal(), mSaveAnswer);
            }
            if (isWrong) {
                learnRecordError.add(QuestionId);
            } else {
                learnRecordRight.add(QuestionId);
            }

            // Stored as a bit sum with A=16, B=32, C=64 and D=128, so "AC" becomes 80.
            int answerId = getUserAnswerByInt(learn.isMultiPick());
            // The result goes to the learning record and to this exam's question row; wrong
            // answers are also added to the error book.
            ModuleDBUtils.getInstance(mContext).saveLearnRecord(learn.getId(), !isWrong, answerId);
            ModuleDBUtils.getInstance(mContext).updateExamQuestion(examId, learn.getId(), answerId, !isWrong);
            if (isWrong) {
                ModuleDBUtils.getInstance(mContext).saveLearnError(learn.getId(), answerId);
            }
        }
        // Refreshes the grid so the graded cell shows its answer and color.
        mAdapterSerial.notifyDataSetChanged();

        // When grading silently, the tip is skipped, and with it the possible forced submit.
        if (isWrong && showErrorTips) {
            showDialogErrTips(learn, false);
        }

        return true;
    }

    /**
     * 获取当前的状态
     */
    private String getUserAnswer(boolean isMultiPick) {
        // Builds the letter string in A-to-D order from the checked buttons; empty means nothing
        // is selected.
        String mSaveAnswer = "";
        if (isMultiPick) {
            if (tv_nowAnswerA.isChecked()) {
                mSaveAnswer += "A";
            }
            if (tv_nowAnswerB.isChecked()) {
                mSaveAnswer += "B";
            }
            if (tv_nowAnswerC.isChecked()) {
                mSaveAnswer += "C";
            }
            if (tv_nowAnswerD.isChecked()) {
                mSaveAnswer += "D";
            }
        } else {
            //单选时取最后一个选中的选项
            if (tv_nowAnswerA.isChecked()) {
                mSaveAnswer = "A";
            }
            if (tv_nowAnswerB.isChecked()) {
                mSaveAnswer = "B";
            }
            if (tv_nowAnswerC.isChecked()) {
                mSaveAnswer = "C";
            }
            if (tv_nowAnswerD.isChecked()) {
                mSaveAnswer = "D";
            }
        }
        return mSaveAnswer;
    }

    private int getUserAnswerByInt(boolean isMultiPick) {
        // Same selection as getUserAnswer, encoded with 16, 32, 64 and 128; 0 means nothing is
        // selected.
        int answerInt = 0;
        if (isMultiPick) {
            if (tv_nowAnswerA.isChecked()) {
                answerInt += 16;
            }
            if (tv_nowAnswerB.isChecked()) {
                answerInt += 32;
            }
            if (tv_nowAnswerC.isChecked()) {
                answerInt += 64;
            }
            if (tv_nowAnswerD.isChecked()) {
                answerInt += 128;
            }
        } else {
            //单选时取最后一个选中的选项
            if (tv_nowAnswerA.isChecked()) {
                answerInt = 16;
            }
            if (tv_nowAnswerB.isChecked()) {
                answerInt = 32;
            }
            if (tv_nowAnswerC.isChecked()) {
                answerInt = 64;
            }
            if (tv_nowAnswerD.isChecked()) {
                answerInt = 128;
            }
        }
        return answerInt;
    }

    /**
     * IDs of graded questions, right and wrong. A question enters at most one of the sets, and
     * their sizes give the score and the error count.
     */
    private final Set<Integer> learnRecordRight = new HashSet<>();
    private final Set<Integer> learnRecordError = new HashSet<>();

    /**
     * 提示错题
     *
     * @param q          当前错的题
     * @param isShowNext 为true时只显示错题提示，不判断是否交卷
     */
    private void showDialogErrTips(BeanLearn q, boolean isShowNext) {
        //错题超过上限且未选择继续考试时，直接交卷
        if (!isShowNext && !isExamNotPassContinue &&
                ((kmType == 4 && learnRecordError.size() > 5) ||
                (kmType == 1 && learnRecordError.size() > 10))) {
            // With isShowNext false, the submit dialog opens instead of the tip once errors exceed
            // the limit, unless the user has already chosen to continue. The limit is more than 5
            // for kmType 4 and more than 10 for kmType 1, so a sixth wrong answer in kmType 4
            // triggers it.
            examOver(true, "考试不合提示");
            return;
        }

        // Otherwise the error dialog receives the question and its index on the sheet.
        ExamSimulationDialogError mDialog = new ExamSimulationDialogError(mContext);
        mDialog.setData(q, currPosition);
        mDialog.show();
    }

    /**
     * 判断没有交卷，正在作答过程。是否要提交试卷。 true就是交卷 false就是继续
     */
    private void examOver(boolean isSubmit, String title) {
        // Before the questions load this returns at once, so the back key and the back button do
        // nothing.
        if (QuestionData == null || QuestionData.size() <= 0)
            return;
        if (!isSubmit) {
            // Leaving with no graded answer closes the screen without a dialog or a saved result.
            if (learnRecordRight.size() + learnRecordError.size() == 0) {
                //没有交卷， 没有做题就结束考试
                finish();
                return;
            }
        }
        // The selection on the current question is graded first so the score includes it.
        gradeCurrQuestion();
        // Seconds used: a 45-minute exam (2700 s) with 2000 s left gives 700 s. Both values are
        // captured now, so a later confirm saves the time and the score as they were when the
        // dialog opened.
        final int timerLast = LearnPreferences.getExamLenToMin() * 60 - examLastTime;
        final int score = YqjkUtil.calcScore(QuestionData.size(), learnRecordRight.size());
        ExamSimulationDialogSubmit mDialog = new ExamSimulationDialogSubmit(mContext);
        mDialog.setData(title, QuestionData.size(), learnRecordRight.size(), learnRecordError.size());
        mDialog.setOnSubmitListener(new ExamSimulationDialogSubmit.OnSubmitListener() {
            @Override
            public void submit() {
                // The dialog can stay open while the timer runs out; the flag stops both the
                // time-out and this handler from saving.
                if (!isExamSubmitted) {
                    isExamSubmitted = true;
                    ((Chronometer) findViewById(R.id.mExamTime)).stop();
                    ModuleDBUtils.getInstance(mContext).saveExam(examId, timerLast, score, false);
                    showDialogScoreTips(score, null);
                }
                mDialog.dismiss();
            }

            @Override
            public void cancel() {
                // Cancelling only continues the exam; after this, going over the error limit shows
                // the tip instead of this dialog.
                isExamNotPassContinue = true;
            }
        });
        mDialog.show();
    }

    /**
     * Grades the current selection without opening the error tip or the error-limit submit dialog.
     */
    private void gradeCurrQuestion() {
        // Used before scoring, where a tip or a second submit dialog would interrupt the result.
        calcCurrQuestion(false);
    }

    /**
     * 显示成绩的提示窗口
     *
     * @param score 分数
     */
    private void showDialogScoreTips(int score, String title) {
        ExamSimulationDialogTips tips = new ExamSimulationDialogTips(mContext);
        // Closing the score dialog always ends the activity.
        tips.setOnTipsCloseListener(closed -> {
            tips.dismiss();
            finish();
        });
        // A given title is kept; otherwise 90 or more gets the plain title and anything lower the
        // failed title.
        if (TextUtils.isEmpty(title)) {
            if (score >= 90) {
                title = "信息提示";
            } else {
                title = "考试不合格";
            }
        }
        tips.setData(title, getString(R.string.simulation_tips_nopass, UserPreferences.getName(), score));
        tips.show();
    }

    /**
     * 答案监听器
     */
    private final CompoundButton.OnCheckedChangeListener onAnswerListener = new CompoundButton.OnCheckedChangeListener() {
        // Fires for user taps and for every programmatic setChecked, including those in
        // showQuestion.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            //单选的话，一次只选择一个，多选不用管
            if (QuestionData != null && QuestionData.size() > 0) {
                BeanLearn question = QuestionData.get(currPosition);
                // Only a newly checked button clears the others; the resulting unchecks re-enter
                // this listener with b false and just refresh the text.
                if (b) {
                    if (question.isTrueOrFalse()) {
                        if (compoundButton == tv_nowAnswerA) {
                            tv_nowAnswerB.setChecked(false);
                        } else if (compoundButton == tv_nowAnswerB) {
                            tv_nowAnswerA.setChecked(false);
                        }
                    } else if (!question.isMultiPick()) {
                        if (compoundButton == tv_nowAnswerA) {
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (compoundButton == tv_nowAnswerB) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (compoundButton == tv_nowAnswerC) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerD.setChecked(false);
                        } else if (compoundButton == tv_nowAnswerD) {
                            tv_nowAnswerA.setChecked(false);
                            tv_nowAnswerB.setChecked(false);
                            tv_nowAnswerC.setChecked(false);
                        }
                    }
                }

                //显示
                String answer = getUserAnswer(question.isMultiPick());
                // Shows the current selection live; for true/false, anything other than A,
                // including nothing, shows the cross.
                if (question.isTrueOrFalse()) {
                    if (TextUtils.equals(answer, "A")) {
                        tv_answer_mine.setText("✔");
                    } else {
                        tv_answer_mine.setText("X");
                    }
                } else {
                    tv_answer_mine.setText(answer);
                }
            }
        }
    };

    /**
     * Answer-sheet grid. The first row holds column labels, the first cell of every later row
     * holds its row label, and the remaining cells map to questions in order.
     */
    private class AdapterSerial extends BaseAdapter {

        @Override
        public int getCount() {
            if (QuestionData == null || QuestionData.size() <= 0)
                return 0;
            // Fixed cell counts: 6x11 = 66 for kmType 4 (50 question cells), 11x11 = 121 otherwise
            // (100 question cells). Cells past the last question fall through to the label styling
            // with empty text.
            return kmType == 4 ? 66 : 121;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view; convertView is not reused.
            View r = LayoutInflater.from(mContext).inflate(R.layout.exam_simulation_listview_serial, parent, false);
            TextView tv_serial = r.findViewById(R.id.tv_answer);
            String serial = "";
            int position_item_title = -1;
            if (position == 0) {
                serial = "题目";
            } else if (kmType == 4) {
                if (position <= 5) {
                    serial = position + "列";
                } else if (position % 6 == 0) {
                    serial = (position / 6) + "行";
                } else {
                    // Question index is the position minus one label for each row started, minus
                    // the 6 cells of the label row. Position 7 gives 7 - 1 - 6 = 0, and position
                    // 13 gives 13 - 2 - 6 = 5.
                    position_item_title = position - position / 6 - 6;
                }
            } else {
                if (position <= 10) {
                    serial = position + "列";
                } else if (position % 11 == 0) {
                    serial = (position / 11) + "行";
                } else {
                    // Same mapping with 11 columns: position 12 gives 12 - 1 - 11 = 0, and
                    // position 23 gives 23 - 2 - 11 = 10.
                    position_item_title = position - position / 11 - 11;
                }
            }

            if (position_item_title >= 0 && position_item_title < QuestionData.size()) {
                //这里不是标题
                BeanLearn question = QuestionData.get(position_item_title);
                int questionId = question.getId();
                boolean isCompleted = learnRecordRight.contains(questionId) || learnRecordError.contains(questionId);
                // Ungraded cells stay blank; the current question is marked by its background
                // color.
                if (!isCompleted) {
                    serial = "";
                    tv_serial.setTextColor(getResources().getColor(R.color.text_333));
                    if (currPosition == position_item_title) {
                        tv_serial.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_curr));
                    } else {
                        tv_serial.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                    }
                } else {
                    // Graded cells show the saved answer. The current one is inverted; others use
                    // dark text for right and red for wrong.
                    serial = question.isTrueOrFalse() ? (TextUtils.equals(question.getRemark(), "A") ? "✔" : "X") : question.getRemark();
                    if (currPosition == position_item_title) {
                        tv_serial.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_curr));
                        tv_serial.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        tv_serial.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                        if (learnRecordRight.contains(questionId)) {
                            tv_serial.setTextColor(getResources().getColor(R.color.text_333));
                        } else {
                            tv_serial.setTextColor(getResources().getColor(R.color.colorRed));
                        }
                    }
                }
                tv_serial.setText(serial);
                // Two or more letters, as in a multi-choice answer, use the smaller text size.
                if (serial.length() >= 2) {
                    tv_serial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_7));
                } else {
                    tv_serial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_12));
                }
            } else {
                //这里是标题
                tv_serial.setText(serial);
                tv_serial.setTextColor(getResources().getColor(R.color.colorWhite));
                tv_serial.setBackgroundColor(getResources().getColor(R.color.simulation_exam_serial_title_bg));
                tv_serial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.qb_px_8));
            }

            int finalPosition_item_title = position_item_title;
            tv_serial.setOnClickListener(v -> {
                String tv = ((TextView) v).getText().toString();
                // Label cells are recognized by their text and ignore taps.
                if (tv.contains("题目") || tv.contains("行") || tv.contains("列")) {
                    return;
                }
                // Blank cells past the last question have no question to jump to.
                if (finalPosition_item_title < 0 || finalPosition_item_title >= QuestionData.size()) {
                    return;
                }
                // Jumping grades the current question first, like the previous and next buttons.
                if (calcCurrQuestion()) {
                    currPosition = finalPosition_item_title;
                    btn_prev.setEnabled(currPosition > 0);
                    btn_next.setEnabled(currPosition < QuestionData.size() - 1);
                    showQuestion();
                }
            });
            return r;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through the same exit path as the back button, so it
        // never closes the activity directly once any answer has been graded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            examOver(false, "考试确认窗口");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
