package com.jk.module.base.module.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanLearn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Chapter practice and the locked groups (job 6), reached as the app reaches them.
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
        AppTestSupport.idleUntil(() -> AppTestSupport.find(root, TextView.class, R.id.tv_progress).size() > 1);

        // The second chapter's row: "answered/total", then its questions in practice.
        View row = AppTestSupport.find(root, View.class, R.id.layout).get(1);
        String title = text(row, R.id.title);
        int total = Integer.parseInt(text(row, R.id.tv_progress).split("/")[1]);
        row.performClick();
        Activity learn = AppTestSupport.startNext();
        assertTrue(learn instanceof LearnActivity);

        List<BeanLearn> list = questions(learn);
        int chapterId = learn.getIntent().getIntExtra("chapterId", -1);
        Set<String> expected = new TreeSet<>();
        DBBankManager.getInstance(BaseApp.getContext()).queryIdAndChapter(BankPreferences.getBankVersion().getChapterIds())
                .forEach((id, chapter) -> {
                    if (chapter == chapterId) expected.add(id);
                });
        Set<String> opened = new TreeSet<>();
        for (BeanLearn q : list) opened.add(String.valueOf(q.getId()));
        assertEquals(title, expected, opened);
        assertEquals(total, list.size());
        assertEquals("1/" + total, text(learn.getWindow().getDecorView(), R.id.bottom_tv_progress));
    }

    @Test
    public void aLockedGroupStaysLockedForAnUnpaidUser() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_LOT_SKILL);
        Activity skills = AppTestSupport.startNext();
        View root = skills.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> !AppTestSupport.find(root, TextView.class, R.id.tv_count).isEmpty());

        // A locked group shows only the start of its title, and a tap asks for membership.
        View row = AppTestSupport.find(root, View.class, R.id.layout).get(0);
        assertTrue(text(row, R.id.tv_title).endsWith("..."));
        assertEquals(View.VISIBLE, row.findViewById(R.id.bg_block).getVisibility());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenVipDialog.class.getName(), next.getComponent().getClassName());
    }
}
