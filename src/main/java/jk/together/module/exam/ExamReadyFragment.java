/*
 * Shows the screen that comes before a mock exam and starts exams from it. onCreateView fills in
 * the subject, vehicle type and paper size from the stored learning settings, and wires two start
 * buttons and a help button. onViewCreated then loads a logged-in user's most recent exam into
 * lastExam and writes a status line from it. The static startExam, also called with other
 * activities, sends a logged-out user to login, offers to resume an unfinished exam that matches
 * the current settings, or goes straight to startExamActivity. startExamActivity opens an exam by
 * id, or first builds a random paper in the background.
 */
package jk.together.module.exam;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.utils.UtilToast;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.OnDataListener;
import com.welrotro.pldialog.PLDialog;
import com.welrotro.pldialog.PLDialogLoadTxt;
import com.welrotro.pldialog.PLDialogTips;

import java.util.List;

import jk.together.R;
import jk.together.common.view.ViewUserInfo;
import jk.together.module.exam.view.ViewExamHisScore;
import jk.together.module.exam.view.ViewExamLineChart;
import jk.together.module.learn.EnumLearnType;
import jk.together.module.learn.LearnActivity;
import jk.together.module.login.LoginWeixinDialog;
import jk.together.module.main.MainActivity;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class ExamReadyFragment extends BaseFragment {

    /**
     * The arguments bundle is empty because the fragment reads everything it shows from stored
     * preferences and the database.
     */
    public static ExamReadyFragment newInstance() {
        ExamReadyFragment fragment = new ExamReadyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewUserInfo mViewUserInfo;
    private ViewExamLineChart mViewExamLineChart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exam_ready_fragment, container, false);

        mViewUserInfo = (ViewUserInfo) view.findViewById(R.id.mViewUserInfo);

        mViewExamLineChart = (ViewExamLineChart) view.findViewById(R.id.mViewExamLineChart);
        ViewExamHisScore viewExamHisScore = (ViewExamHisScore) view.findViewById(R.id.mViewExamHisScore);
        // Toggling the history-score view redraws the line chart with the new toggle state.
        viewExamHisScore.setOnShowChangerListener(show -> {
            mViewExamLineChart.refresh(show);
        });

        String content_km = LearnPreferences.getLearnKMTypeToString();
        ((TextView) view.findViewById(R.id.tv_content_km)).setText(content_km);

        String content_car_type = LearnPreferences.getLearnCarTypeToString2();
        ((TextView) view.findViewById(R.id.tv_content_car_type)).setText(content_car_type);

        String content_standard = LearnPreferences.getExamQuestionCount() + "题，" + LearnPreferences.getExamLenToMin() + "分钟";
        ((TextView) view.findViewById(R.id.tv_content_standard)).setText(content_standard);

        // lastExam is read when the button is clicked, not when the listener is set. It therefore
        // sees the value loaded later in onViewCreated, and stays null for a logged-out user.
        view.findViewById(R.id.btn_exam_type_1).setOnClickListener(v -> {
            ExamReadyFragment.startExam(getActivity(), lastExam, EnumLearnType.TYPE_EXAM);
        });
        // Same flow as the first button; only the learn type passed on differs.
        view.findViewById(R.id.btn_exam_type_2).setOnClickListener(v -> {
            ExamReadyFragment.startExam(getActivity(), lastExam, EnumLearnType.TYPE_EXAM_REAL);
        });
        view.findViewById(R.id.btn_help_1).setOnClickListener(v -> {
            String msg = "模考考试" +
                    "\n新大纲标准智能组卷，答对可自动切题，答错自动讲解，有效加深学习记忆。" +
                    "\n\n仿真考试" +
                    "\n100%还原车管所考试实操流程，手动切题，答错无讲解，提前适应考试环境。";

            PLDialogTips dialog = new PLDialogTips(getActivity());
            // The dialog title reuses the text of the clicked help button.
            dialog.setTitle(((AppCompatButton) v).getText().toString());
            dialog.setContent(msg);
            dialog.getTitleView().setGravity(Gravity.START);
            dialog.getContentView().setGravity(Gravity.START);
            dialog.show();
        });
        return view;
    }

    /**
     * Set only in onViewCreated and only when logged in. While it is null, startExam offers no
     * resume.
     */
    private EntityExam lastExam;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (UserPreferences.isUnLogin()) {
            mViewUserInfo.setTextDesc("记录您的模考成绩，预测您的考试通过率");
        } else {
            lastExam = ModuleDBUtils.getInstance(getActivity()).getLastExam();
            if (lastExam == null) {
                mViewUserInfo.setTextDesc("您还没有模考记录哦，快去模拟考试吧");
            } else if (lastExam.getScore() > 0 && lastExam.getLenUse() == 0) {
                String desc = "";
                // Message tiers are below 80, 80 to 89, 90 to 94, and 95 or more. A score of 92
                // gets the third.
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
            } else {
                mViewUserInfo.setTextDesc("您上次模考尚未完成，您可以继续哟~");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The user info is refreshed on each resume, not only when the view is created.
        mViewUserInfo.refresh();
    }

    public static void startExam(Activity ctx, EntityExam lastExam, EnumLearnType learnType) {
        if (UserPreferences.isUnLogin()) {
            LoginWeixinDialog.start();
        } else {
            // A resume is offered only when lenOver is 0, some time has been used, and the exam's
            // car and subject types equal the current settings. Otherwise a new paper is made
            // directly.
            if (lastExam != null
                    && lastExam.getLenOver() == 0 && lastExam.getLenUse() > 0
                    && lastExam.getCarType() == LearnPreferences.getLearnCarTypeReal()
                    && lastExam.getKmType() == LearnPreferences.getLearnKMType()
            ) {
                List<EntityExamQuestion> questions = ModuleDBUtils.getInstance(ctx).getExamQuestion(lastExam.getId(), false);

                int hasAns = 0;
                int hasTrue = 0;
                // A question with userPick above 0 counts as answered, and correct ones are
                // counted only among those. The wrong count is answered minus correct.
                for (EntityExamQuestion i : questions) {
                    if (i.getUserPick() > 0) {
                        hasAns++;
                        hasTrue += i.isTrue() ? 1 : 0;
                    }
                }
                int len = LearnPreferences.getExamLenToMin();
                String msg = "";
                msg += "\n\n已答题数：" + hasAns + "，共" + questions.size() + "题";
                msg += "\n答对题数：" + hasTrue;
                msg += "\n答错题数：" + (hasAns - hasTrue);
                // The configured minutes are multiplied by 60 before lenUse is subtracted. For
                // example, 45 minutes and lenUse 600 pass 2100.
                msg += "\n剩余时长：" + UtilTime.convert_between_len2(len * 60 - lastExam.getLenUse());
                msg += "\n\n";
                PLDialog dialog = new PLDialog(ctx, "上次没考完", "您这次还继续吗？" + msg);
                dialog.setBtnOkText("继续");
                dialog.setBtnCancelText("重新考");
                dialog.setOnClickOK(v -> {
                    startExamActivity(ctx, lastExam.getId(), EnumLearnType.TYPE_EXAM_CONTINUE);
                });
                // Cancel here means start over: a new paper (id -1) with the type that was asked
                // for.
                dialog.setOnClickCancel(v -> {
                    startExamActivity(ctx, -1, learnType);
                });
                dialog.show();
            } else {
                startExamActivity(ctx, -1, learnType);
            }
        }
    }

    /**
     * id -1 means generate a new paper; any other id opens that saved exam directly.
     */
    private static void startExamActivity(Activity ctx, long id, EnumLearnType learnType) {
        if (id != -1) {
            LearnActivity.startExam(learnType, id);
            // On both paths, when the caller is not MainActivity it is finished after the exam
            // starts.
            if (!(ctx instanceof MainActivity)) {
                ctx.finish();
            }
        } else {
            PLDialogLoadTxt.show(ctx, "试卷生成中...", true);
            // The random paper is picked off the main thread. onSuccess casts the result to long
            // and uses it as the new exam id. Both outcomes dismiss the loading dialog first.
            AsyncTaskManager.getInstance(ctx).request(1, false, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String parameter) {
                    return DBBankManager.getInstance(ctx).selectExamRandom();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    PLDialogLoadTxt.dismiss(ctx);

                    long id = (long) result;
                    LearnActivity.startExam(learnType, id);

                    if (!(ctx instanceof MainActivity)) {
                        ctx.finish();
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    PLDialogLoadTxt.dismiss(ctx);
                    // On failure no exam starts and the calling activity stays open.
                    UtilToast.show("获取失败，请截图咨询客服");
                }
            });
        }
    }

}
