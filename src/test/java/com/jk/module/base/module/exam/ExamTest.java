package com.jk.module.base.module.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityExam;
import com.jk.module.db.entity.EntityExamQuestion;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.ViewLearnChoose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simulated exam handed in early: scored by its rules (subject 4 doubles the right answers),
 * stored, and shown on the score page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExamTest.TestApp.class)
public class ExamTest {

    public static class TestApp extends BaseApp {
        @Override
        protected String appId() {
            return "jk.together";
        }

        @Override
        protected String appFlavor() {
            return "test";
        }

        @Override
        protected boolean appJKSKL() {
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The managers keep the first context they are given; each test has a new application.
        for (Class<?> c : new Class<?>[]{DBBankManager.class, ModuleDBUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        BaseLearnPreferences.setLearnKMType(4);
        BaseLearnPreferences.setLearnCarType(EnumCarType.car);
        ModuleDBUtils.getInstance(BaseApp.getContext()).init();
    }

    @After
    public void tearDown() {
        ObjectBoxLearn.get().close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(ViewPager2 pager, int position, int answer) {
        pager.setCurrentItem(position, false);
        idle();
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
        ViewLearnChoose choose = page.findViewById(R.id.mViewLearnChoose);
        (answer == 16 ? choose.itemA : answer == 32 ? choose.itemB : answer == 64 ? choose.itemC : choose.itemD).performClick();
        idle();
    }

    @Test
    public void examHandedInEarlyIsScoredStoredAndShown() throws Exception {
        long examId = DBBankManager.getInstance(BaseApp.getContext()).selectExamRandom(false);
        List<EntityExamQuestion> paper = ModuleDBUtils.getInstance(BaseApp.getContext()).getExamQuestion(examId, false);
        assertTrue(paper.size() > 2);

        LearnActivity.startExam(EnumLearnType.TYPE_EXAM, examId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
        ViewPager2 pager = learn.findViewById(R.id.mViewPager);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter().getItemCount() == 0) {
            assertTrue("no paper in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }

        // One right and one wrong answer (single-pick questions of the paper, in its order).
        StringBuilder ids = new StringBuilder();
        for (EntityExamQuestion q : paper) ids.append(q.getQuestionId()).append(',');
        Map<Integer, Integer> answers = new HashMap<>();
        for (BeanLearn q : DBBankManager.getInstance(learn).select(ids.toString())) answers.put(q.getId(), q.getAnswer());
        int right = -1, wrong = -1;
        for (int i = 0; i < paper.size() && (right < 0 || wrong < 0); i++) {
            int answer = answers.get(paper.get(i).getQuestionId());
            if (answer != 16 && answer != 32 && answer != 64 && answer != 128) continue;
            if (right < 0) {
                right = i;
                pick(pager, i, answer);
            } else {
                wrong = i;
                pick(pager, i, answer == 16 ? 32 : 16);
            }
        }

        learn.findViewById(R.id.bottom_btn_exam_over).performClick();
        Dialog submit = ShadowDialog.getLatestDialog();
        submit.findViewById(R.id.btn_submit).performClick();
        idle();

        EntityExam exam = ModuleDBUtils.getInstance(learn).getExam(examId);
        assertEquals(2, exam.getScore());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnumLayoutType.EXAM_SCORE, next.getSerializableExtra("showType"));
        CommLayoutActivityBase score = Robolectric.buildActivity(CommLayoutActivityBase.class, next).setup().get();
        idle();
        assertEquals("2", ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
    }
}
