/*
 * Opens the classified practice screens the way users reach them and checks what each one loads.
 * For chapters, the ids a row opens must match the chapter's ids in the bank, and the row's total
 * must match the question count. For skills, the free row must load questions and the locked row
 * must start OpenVipDialog. New-rule groups are checked in subjects 1 and 12, and the 满分 home's
 * fourth button must fill a free-practice pager. questions() reads a LearnActivity's loaded list
 * by reflection and waits until that list is non-empty.
 */
package com.jk.module.base.module.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.learn.LearnFreeActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanLearn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jk.together.main.view.ViewHome4FunsMF;

/**
 * Chapter practice, the free and the locked groups and the new rules, and 满分's hard
 * problems, reached as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static List<BeanLearn> questions(Activity learn) throws Exception {
        Field f = learn.getClass().getSuperclass().getSuperclass().getDeclaredField("QuestionData");
        f.setAccessible(true);
        AppTestSupport.idleUntil(() -> {
            try {
                List<?> list = (List<?>) f.get(learn);
                return list != null && !list.isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (List<BeanLearn>) f.get(learn);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aChapterOpensExactlyItsQuestions() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CHAPTER, "章节练习");
        Activity chapters = AppTestSupport.startNext();
        View root = chapters.getWindow().getDecorView();
        // More than one progress label means at least two chapter rows exist, so get(1) below is
        // safe.
        AppTestSupport.idleUntil(() -> AppTestSupport.find(root, TextView.class, R.id.tv_progress).size() > 1);

        // The second chapter's row: "answered/total", then its questions in practice.
        View row = AppTestSupport.find(root, View.class, R.id.layout).get(1);
        String title = text(row, R.id.title);
        // The label reads answered/total; for example "12/40" splits into "12" and "40", giving a
        // total of 40.
        int total = Integer.parseInt(text(row, R.id.tv_progress).split("/")[1]);
        row.performClick();
        Activity learn = AppTestSupport.startNext();
        assertTrue(learn instanceof LearnActivity);

        List<BeanLearn> list = questions(learn);
        int chapterId = learn.getIntent().getIntExtra("chapterId", -1);
        Set<String> expected = new TreeSet<>();
        // Maps each question id to its chapter across the bank's chapter ids and keeps the ids
        // whose chapter equals the one passed in the intent.
        DBBankManager.getInstance(BaseApp.getContext()).queryIdAndChapter(BankPreferences.getBankVersion().getChapterIds())
                .forEach((id, chapter) -> {
                    if (chapter == chapterId) expected.add(id);
                });
        Set<String> opened = new TreeSet<>();
        for (BeanLearn q : list) opened.add(String.valueOf(q.getId()));
        // TreeSets make the comparison ignore order; the chapter title is the failure message.
        assertEquals(title, expected, opened);
        assertEquals(total, list.size());
        assertEquals("1/" + total, text(learn.getWindow().getDecorView(), R.id.bottom_tv_progress));
    }

    @Test
    public void theFreeSkillOpensItsQuestions_aLockedOneAsksForMembership() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_LOT_SKILL);
        Activity skills = AppTestSupport.startNext();
        View root = skills.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> !AppTestSupport.find(root, TextView.class, R.id.tv_count).isEmpty());
        View free = null, locked = null;
        // A visible bg_block marks a row as locked; if several rows share a kind, the last one
        // found is kept.
        for (View row : AppTestSupport.find(root, View.class, R.id.layout)) {
            if (row.findViewById(R.id.bg_block).getVisibility() == View.VISIBLE) locked = row;
            else free = row;
        }

        // The server's free skill opens its questions for a user who has not paid.
        free.performClick();
        Activity learn = Robolectric.buildActivity(LearnActivity.class, AppTestSupport.nextStarted()).setup().get();
        assertFalse(questions(learn).isEmpty());

        // A locked group shows only the start of its title, and a tap asks for membership.
        assertTrue(text(locked, R.id.tv_title).endsWith("..."));
        locked.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Membership is offered through an activity, so the recorded intent names OpenVipDialog.
        assertEquals(OpenVipDialog.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newRuleGroupsOpenQuestionsOfTheShippedBank_inSubjectOneAndManfen() throws Exception {
        // Subject 1 and 12, the value the 满分 test below also uses, run through the same screen and
        // group.
        for (int km : new int[]{1, 12}) {
            LearnPreferences.setLearnKMType(km);
            CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_NEW_QUESTION, "必学新题");
            View groups = AppTestSupport.startNext().findViewById(R.id.mFullListViewXinGui);
            AppTestSupport.idleUntil(() -> !AppTestSupport.find(groups, TextView.class, R.id.tv_count).isEmpty());
            AppTestSupport.find(groups, View.class, R.id.layout).get(0).performClick();
            Activity learn = Robolectric.buildActivity(LearnActivity.class, AppTestSupport.nextStarted()).setup().get();
            assertFalse(questions(learn).isEmpty());
        }
    }

    @Test
    public void manfenHardProblemsOpenForAnUnpaidUser() throws Exception {
        LearnPreferences.setLearnKMType(12);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The home widget only needs an AppCompatActivity context; its fourth function button
        // starts free practice.
        new ViewHome4FunsMF(home).findViewById(R.id.btn_item_fun_4).performClick();
        LearnFreeActivity free = Robolectric.buildActivity(LearnFreeActivity.class, AppTestSupport.nextStarted()).setup().get();
        ViewPager2 pager = free.findViewById(R.id.mViewPager);
        // The test passes once the pager has any item; the wait itself is the assertion.
        AppTestSupport.idleUntil(() -> pager.getAdapter().getItemCount() > 0);
    }
}
