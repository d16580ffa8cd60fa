/*
 * Runs the screen shown before a mock exam: it shows the subject, vehicle type and paper size from
 * LearnPreferences, a history score chart, a status line about the user's last exam, and two
 * buttons that start different exam modes. onViewCreated loads the latest exam for a logged-in
 * user into lastExam and picks the status text. The start buttons pass that exam to startExam,
 * which either offers to resume an unfinished exam or calls startExamActivity. startExamActivity
 * opens LearnActivity with an existing exam id, or first builds a random paper in a background job
 * and opens it with the new id.
 */
package com.jk.module.base.module.exam;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.base.R;
import com.jk.module.base.common.view.ViewUserInfo;
import com.jk.module.base.module.exam.view.ViewExamHisScore;
import com.jk.module.base.module.exam.view.ViewExamLineChart;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.BaseMainActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.db.entity.EntityExamQuestion_;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLDialog;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;
import com.welrotro.pldialog.PLToast;

import java.util.List;

public class ExamReadyFragment extends BaseFragment {
    public static ExamReadyFragment newInstance() {
        ExamReadyFragment fragment = new ExamReadyFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Null when the user is logged out or has no exam record; it is set once in onViewCreated and
     * read later by both start buttons.
     */
    private EntityExam lastExam;

    private ViewUserInfo mViewUserInfo;

    private ViewExamLineChart mViewExamLineChart;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_ready_fragment, container, false);
        mViewExamLineChart = view.findViewById(R.id.mViewExamLineChart);
        ViewExamHisScore mViewExamHisScore = view.findViewById(R.id.mViewExamHisScore);
        // Showing or hiding the history list redraws the line chart with the same flag, so the two
        // views change together.
        mViewExamHisScore.setOnShowChangerListener((isShow) -> {
            mViewExamLineChart.refresh(isShow);
        });

        mViewUserInfo = view.findViewById(R.id.mViewUserInfo);

        TextView tv_content_km = view.findViewById(R.id.tv_content_km);
        tv_content_km.setText(LearnPreferences.getLearnKMTypeToString());


        TextView tv_content_car_type = view.findViewById(R.id.tv_content_car_type);
        tv_content_car_type.setText(LearnPreferences.getLearnCarTypeToString2());


        TextView tv_content_standard = view.findViewById(R.id.tv_content_standard);
        // Combines the paper's question count and its time limit in minutes into one line.
        tv_content_standard.setText(LearnPreferences.getExamQuestionCount() + "题，" + LearnPreferences.getExamLenToMin() + "分钟");

        CheckBox mCheckIsFirstUndo = view.findViewById(R.id.check_is_first_undo);

        view.findViewById(R.id.btn_exam_type_1).setOnClickListener((v) -> {
            // The checkbox is read at click time, so its state when the button is pressed is what
            // reaches the paper generator.
            startExam(getActivity(), lastExam, EnumLearnType.TYPE_EXAM, mCheckIsFirstUndo.isChecked());
        });

        view.findViewById(R.id.btn_exam_type_2).setOnClickListener((v) -> {
            startExam(getActivity(), lastExam, EnumLearnType.TYPE_EXAM_REAL, mCheckIsFirstUndo.isChecked());
        });


        View btn_help_1 = view.findViewById(R.id.btn_help_1);
        btn_help_1.setOnClickListener(v -> {
            PLDialogTips mPLDialogTips = new PLDialogTips(getActivity());
            // The dialog title reuses the help button's own label; the content describes both exam
            // modes.
            mPLDialogTips.setTitle(((AppCompatButton) v).getText().toString());
            String msg = "模考考试\n" +
                    "新大纲标准智能组卷，答对可自动切题，答错自动讲解，有效加深学习记忆。\n\n" +
                    "仿真考试\n" +
                    "还原车管所考试实操流程，手动切题，提前适应考试环境。";

            mPLDialogTips.setContent(msg);
            mPLDialogTips.getTitleView().setGravity(Gravity.START);
            mPLDialogTips.getContentView().setGravity(Gravity.START);
            mPLDialogTips.show();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The logged-out branch leaves lastExam null, and startExam sends such users to login
        // before it looks at the exam.
        if (UserPreferences.isUnLogin()) {
            mViewUserInfo.setTextDesc("记录您的模考成绩，预测您的考试通过率");
        } else {
            lastExam = ModuleDBUtils.getInstance(getActivity()).getLastExam();
            if (lastExam == null) {
                mViewUserInfo.setTextDesc("您还没有模考记录哦，快去模拟考试吧");
            } else {
                NLog.i("info", lastExam.toString());
                // A positive score with no used time is treated as a finished exam. The bands run
                // as follows: 79 gives the first message, 85 the second, 92 the third, and 95 or
                // more the last.
                if (lastExam.getScore() > 0 && lastExam.getLenUse() == 0) {
                    String desc;
                    if (lastExam.getScore() < 80) {
                        desc = "仍需努力哦~";
                    } else if (lastExam.getScore() < 90) {
                        desc = "再加把劲就及格啦~";
                    } else if (lastExam.getScore() < 95) {
                        desc = "及格啦，继续保持哦~";
                    } else {
                        desc = "表现非常棒，加鸡腿！";
                    }
                    mViewUserInfo.setTextDesc("您上次模考" + lastExam.getScore() + "分" + desc);
                } else if (!TextUtils.isEmpty(lastExam.getCreateTime())) {
                    mViewUserInfo.setTextDesc("您上次模考尚未完成，您可以继续哟~");
                } else {
                    mViewUserInfo.setTextDesc("快去模拟考试吧");
                    // With neither a score nor a creation time, the record is marked with lenOver
                    // -1 and its questions are deleted. The -1 guard makes this clean-up run only
                    // once per exam, although lastExam still points at it afterwards.
                    if (lastExam.getLenOver() != -1) {
                        lastExam.setLenOver(-1);
                        ObjectBoxLearn.get().boxFor(EntityExam.class).put(lastExam);
                        ObjectBoxLearn.get().boxFor(EntityExamQuestion.class).query().
                                equal(EntityExamQuestion_.examId, lastExam.getId()).build().remove();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user info each time the screen returns, e.g. after logging in from the
        // dialog that startExam opens.
        mViewUserInfo.refresh();
    }

    public static void startExam(Activity ctx, EntityExam exam, EnumLearnType type, boolean isUndoFirst) {
        // Login comes first; when logged out, only the login dialog opens and no exam starts.
        if (UserPreferences.isUnLogin()) {
            LoginWeixinDialog.start();
            return;
        }
        if (exam != null) {
            // Resuming is offered only when the exam is not over (lenOver 0), some time has been
            // used and it has a creation time; in every other case a new paper is generated.
            if (exam.getLenOver() == 0 && exam.getLenUse() > 0 && !TextUtils.isEmpty(exam.getCreateTime())) {
                List<EntityExamQuestion> examQuestion = ModuleDBUtils.getInstance(ctx).getExamQuestion(exam.getId(), false);
                int rightCount = 0;
                int count = 0;
                // Only questions with userPick > 0 count as answered. The local rightCount counts
                // the correct ones among them, so wrong = count - rightCount.
                for (EntityExamQuestion entityExamQuestion : examQuestion) {
                    if (entityExamQuestion.getUserPick() > 0) {
                        count++;
                        rightCount += (entityExamQuestion.isTrue() ? 1 : 0);
                    }
                }
                int maxLen = LearnPreferences.getExamLenToMin();
                String msg = "";
                msg += "\n\n已答题数：" + count + "，共" + examQuestion.size() + "题";
                msg += "\n答对题数：" + rightCount;
                msg += "\n答错题数：" + (count - rightCount);
                // The limit in minutes times 60, minus the time used, gives what is left: a
                // 45-minute limit with lenUse 600 leaves 2700 - 600 = 2100. The 60L keeps the
                // arithmetic in long.
                msg += "\n剩余时长：" + UtilTime.convert_between_len2(maxLen * 60L - exam.getLenUse());
                msg += "\n\n";
                PLDialog mPLDialog = new PLDialog(ctx, "上次没考完", "您这次还继续吗？" + msg);
                mPLDialog.setBtnOkText("继续");
                mPLDialog.setBtnCancelText("重新考");
                mPLDialog.setOnClickOK((v) -> {
                    // Continuing maps the chosen mode to its CONTINUE variant and reuses the
                    // stored exam id; because that id is not -1, startExamActivity ignores the
                    // isUndoFirst argument here.
                    startExamActivity(ctx, exam.getId(), type == EnumLearnType.TYPE_EXAM_REAL ? EnumLearnType.TYPE_EXAM_REAL_CONTINUE : EnumLearnType.TYPE_EXAM_CONTINUE, false);
                });
                mPLDialog.setOnClickCancel((v) -> {
                    // Starting again generates a fresh paper; the unfinished exam is not removed
                    // here.
                    startExamActivity(ctx, -1, type, isUndoFirst);
                });
                mPLDialog.show();
            } else {
                startExamActivity(ctx, -1, type, isUndoFirst);
            }
        } else {
            startExamActivity(ctx, -1, type, isUndoFirst);
        }
    }

    private static void startExamActivity(Activity ctx, long examId, EnumLearnType type, boolean isUndoFirst) {
        // -1 means there is no exam to reopen and a new paper must be built first.
        if (examId != -1) {
            LearnActivity.startExam(type, examId);
            // Unless the caller is the main activity, the calling screen is finished so that the
            // exam replaces it.
            if (!(ctx instanceof BaseMainActivity)) {
                ctx.finish();
            }
        } else {
            // The loading dialog is shown before the job starts, and both the success and failure
            // callbacks close it.
            PLDialogLoadTxt.show(ctx, "试卷生成中...", true);
            AsyncTaskManager.getInstance(ctx).request(1, false, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parameter) {
                    return DBBankManager.getInstance(ctx).selectExamRandom(isUndoFirst);
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    PLDialogLoadTxt.dismiss(ctx);
                    // The background result is cast straight to long, so selectExamRandom has to
                    // return a Long exam id; any other type fails here with a ClassCastException.
                    long value = (long) result;
                    LearnActivity.startExam(type, value);
                    if (!(ctx instanceof BaseMainActivity)) {
                        ctx.finish();
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    PLDialogLoadTxt.dismiss(ctx);
                    // On failure no exam opens and the calling activity stays as it is, with only
                    // a message shown.
                    PLToast.show(ctx, "获取失败，请截图咨询客服");
                }
            });
        }
    }
}
