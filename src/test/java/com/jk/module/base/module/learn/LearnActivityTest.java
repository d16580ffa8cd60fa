package com.jk.module.base.module.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.db.entity.EntityLearnError;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewLearnChoose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Practice by chapter: the chapter list opens exactly that chapter's questions, and an answer is
 * marked right or wrong, a wrong one going to the error book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LearnActivityTest.TestApp.class)
public class LearnActivityTest {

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
        ModuleDBUtils.getInstance(BaseApp.getContext()).init();
    }

    @After
    public void tearDown() {
        ObjectBoxLearn.get().close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("nothing in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the first chapter of the chapter list as the user taps it */
    private ActivityController<LearnActivity> openFirstChapter() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.CLASSIFY_CHAPTER);
        CommLayoutActivityBase list = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        RecyclerView[] recycler = new RecyclerView[1];
        await(() -> (recycler[0] = find(list.findViewById(R.id.recyclerview), RecyclerView.class)) != null
                && recycler[0].findViewHolderForAdapterPosition(0) != null);
        recycler[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LearnActivity> learn = Robolectric.buildActivity(LearnActivity.class, next).setup();
        await(() -> learn.get().QuestionData.size() > 0);
        return learn;
    }

    @Test
    public void chapterOpensExactlyItsQuestions() throws InterruptedException {
        LearnActivity learn = openFirstChapter().get();
        Set<String> shown = new HashSet<>();
        for (BeanLearn q : learn.QuestionData) {
            shown.add(String.valueOf(q.getId()));
        }
        // The bank's id-to-chapter map for the subject and car type, read on its own: a question
        // is shown exactly when it belongs to this chapter.
        assertFalse(shown.isEmpty());
        Map<String, Integer> chapterOf = DBBankManager.getInstance(learn).queryIdAndChapter(List.of(learn.chapterId));
        for (Map.Entry<String, Integer> e : chapterOf.entrySet()) {
            assertEquals(e.getKey(), e.getValue() == learn.chapterId, shown.contains(e.getKey()));
        }
    }

    @Test
    public void answersAreMarkedAndAWrongOneGoesToTheErrorBook() throws InterruptedException {
        LearnActivity learn = openFirstChapter().get();
        ViewPager2 pager = learn.findViewById(R.id.mViewPager);
        int errorsBefore = ModuleDBUtils.getInstance(learn).getLearnErrorCount();

        BeanLearn first = learn.QuestionData.get(0);
        pick(pager, first.getAnswer());
        assertTrue(learn.learnRecordRight.contains(first.getId()));
        assertEquals(errorsBefore, ModuleDBUtils.getInstance(learn).getLearnErrorCount());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        BeanLearn second = learn.QuestionData.get(1);
        int wrong = second.getAnswer() == 16 ? 32 : 16;
        pick(pager, wrong);
        assertEquals(wrong, learn.learnRecordError.get(second.getId()));
        assertFalse(learn.learnRecordRight.contains(second.getId()));
        assertEquals(errorsBefore + 1, ModuleDBUtils.getInstance(learn).getLearnErrorCount());
        boolean inErrorBook = false;
        for (EntityLearnError e : ModuleDBUtils.getInstance(learn).getLearnError()) {
            inErrorBook |= e.getQuestionId() == second.getId();
        }
        assertTrue(inErrorBook);
    }

    @Test
    public void chapterResumesWhereTheUserLeft() throws InterruptedException {
        ActivityController<LearnActivity> learn = openFirstChapter();
        Intent intent = learn.get().getIntent();
        ViewPager2 pager = learn.get().findViewById(R.id.mViewPager);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        learn.pause().stop().destroy();

        LearnActivity again = Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
        await(() -> again.QuestionData.size() > 0);
        assertEquals(2, ((ViewPager2) again.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    /** Taps the option of a single-pick question on the page shown */
    private static void pick(ViewPager2 pager, int answer) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        ViewLearnChoose choose = page.findViewById(R.id.mViewLearnChoose);
        (answer == 16 ? choose.itemA : answer == 32 ? choose.itemB : answer == 64 ? choose.itemC : choose.itemD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
