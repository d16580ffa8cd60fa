/*
 * Runs subject 4's simulated exam in two ways and checks the stored exam and the ready screen's
 * history. Early hand-in: all 50 questions answered right, 600 clock ticks, then submit, giving a
 * score of 100 and 600 seconds used. By the clock: the member-only exam with the first answer
 * right and 2701 ticks, giving a score of 2 and a length capped at 2700. The tests drive the clock
 * through tick(), and history() flattens the history rows and chart summary into one string for
 * comparison.
 */
package com.jk.module.base.module.exam;

import static com.jk.module.base.module.learn.PracticeTest.answer;
import static com.jk.module.base.module.learn.PracticeTest.text;
import static com.jk.module.base.module.learn.PracticeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The simulated exam from the start, subject 4 (50 questions, 45 minutes, each right
 * answer 2 points, 90 passes): handed in early, or handed in by the clock; scored, stored, and
 * listed in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamSimulationTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // A user id and profile are set because the exam is stored against a user.
        DefaultPreferences.setUserId("10086");
        UserPreferences.setBaseUser("小王", "13800000000", "", "男");
        BaseLearnPreferences.setLearnKMType(4);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static Activity openExamReady() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.EXAM_READY, "模拟考试");
        Activity ready = Robolectric.buildActivity(CommLayoutActivityBase.class, AppTestSupport.nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ready;
    }

    /** The history rows' score and tag texts, and the line chart's summary. */
    private static String history(Activity ready) {
        ListView list = ready.findViewById(R.id.mFullListView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(textOf(row, R.id.tv_score)).append(' ').append(textOf(row, R.id.tv_tag)).append(';');
        }
        View chart = ready.findViewById(R.id.mViewExamLineChart);
        if (chart.getVisibility() == View.VISIBLE) rows.append(textOf(chart, R.id.tv_tips1));
        return rows.toString();
    }

    /**
     * The exam clock's own tick, as the Chronometer gives it once a second (Robolectric's windows
     * report GONE to their views, so a Chronometer does not run by itself here).
     */
    private static void tick(Chronometer clock, int seconds) {
        // One listener call stands for one second, so 600 calls are ten minutes.
        for (int i = 0; i < seconds; i++) {
            clock.getOnChronometerTickListener().onChronometerTick(clock);
        }
    }

    private static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void handedInEarly_allRight_passesAndIsListed() throws Exception {
        Activity ready = openExamReady();
        assertEquals("50题，45分钟", text(ready, R.id.tv_content_standard));
        assertEquals("", history(ready));

        ready.findViewById(R.id.btn_exam_type_1).performClick();
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, AppTestSupport.nextStarted()).setup().get();
        // the screen's own layout goes through AppCompat's inflater, as its pages do
        assertTrue(learn.findViewById(R.id.bottom_tv_progress) instanceof AppCompatTextView);
        ViewPager2 pager = learn.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter().getItemCount() == 50);
        // Asserting the current page first proves each right answer advanced exactly one page.
        for (int i = 0; i < 50; i++) {
            assertEquals(i, pager.getCurrentItem());
            answer(learn, true);
            // a right answer moves on by itself
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // Ten minutes of the exam clock pass, then the paper is handed in.
        tick(learn.findViewById(R.id.mExamTime), 600);
        learn.findViewById(R.id.bottom_btn_exam_over).performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals("50", ((TextView) submit.findViewById(R.id.tvAnswerCount)).getText().toString());
        submit.findViewById(R.id.btn_submit).performClick();
        EntityExam exam = ModuleDBUtils.getInstance(BaseApp.getContext()).getLastExam();
        // 50 right answers at 2 points each make 100.
        assertEquals(100, exam.getScore());
        // The 600 ticks above are stored as 600 seconds used.
        assertEquals(600, exam.getLenOver());

        Activity score = Robolectric.buildActivity(CommLayoutActivityBase.class, AppTestSupport.nextStarted()).setup().get();
        assertEquals("100", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
        assertNotNull(score.findViewById(R.id.btn_praise));

        assertEquals("100分 驾考车神;累计模考1次，考试平均100分", history(openExamReady()));
    }

    @Test
    public void handedInByTheClock_oneRight_failsAndIsListed() throws Exception {
        // The real-exam screen is for members; the test's own call makes this user one.
        UserPreferences.setNiuBi("10086", "2099-12-31", 1);
        ExamSimulationReadyActivity.start();
        Activity start = Robolectric.buildActivity(ExamSimulationReadyActivity.class, AppTestSupport.nextStarted()).setup().get();
        start.findViewById(R.id.trueExam_confirm).performClick();
        Activity exam = Robolectric.buildActivity(ExamSimulationActivity.class, AppTestSupport.nextStarted()).setup().get();
        waitFor(() -> text(exam, R.id.simulation_tv_question).length() > 0);
        // The first question answered right, then the 45 minutes run out.
        ModuleDBUtils db = ModuleDBUtils.getInstance(BaseApp.getContext());
        long examId = db.getLastExam().getId();
        StringBuilder ids = new StringBuilder();
        // Joins the exam's question ids with commas; the first id becomes the first bank row
        // selected.
        for (EntityExamQuestion q : db.getExamQuestion(examId, false)) {
            ids.append(ids.length() == 0 ? "" : ",").append(q.getQuestionId());
        }
        BeanLearn first = DBBankManager.getInstance(exam).select(ids.toString()).get(0);
        assertTrue(text(exam, R.id.simulation_tv_question).startsWith("1." + first.getQuestion()));
        int[] options = {R.id.simulation_tv_nowAnswerA, R.id.simulation_tv_nowAnswerB, R.id.simulation_tv_nowAnswerC, R.id.simulation_tv_nowAnswerD};
        for (int i = 0; i < 4; i++) {
            // Option i's bit is 16 shifted left by i: A is 16, B 32, C 64, D 128. An answer of 48
            // (16 plus 32) checks A and B.
            if ((first.getAnswer() & (16 << i)) != 0) ((ToggleButton) exam.findViewById(options[i])).setChecked(true);
        }
        exam.findViewById(R.id.simulation_btn_next).performClick();
        // One tick past 45 minutes forces the hand-in; the stored length is 2700, not 2701.
        tick(exam.findViewById(R.id.mExamTime), 45 * 60 + 1);

        String content = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // One right answer at 2 points is 2, far below the 90 needed to pass.
        assertTrue(content, content.contains("得分2分，不合格"));
        EntityExam stored = db.getExam(examId);
        assertEquals(2, stored.getScore());
        assertEquals(45 * 60, stored.getLenOver());
        assertEquals("2分 马路杀手;累计模考1次，考试平均2分", history(openExamReady()));
    }
}
