package com.jk.module.base.module.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.model.BeanLearn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Chapter practice (job 6) and the error book (job 7), reached as the app reaches them.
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
    public void anErrorRemovedAndTheListCleared() throws Exception {
        ModuleDBUtils db = ModuleDBUtils.getInstance(BaseApp.getContext());
        long[] ids = DBBankManager.getInstance(BaseApp.getContext()).selectAllOnlyQuestionIds();
        db.saveLearnError(ids[0], 0);
        db.saveLearnError(ids[1], 0);

        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_ERROR, "我的错题");
        Activity errors = AppTestSupport.startNext();
        View root = errors.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> root.findViewById(R.id.tv_err_count) != null && text(root, R.id.tv_err_count).equals("2"));

        // Practising the errors: a right answer takes the question out of the error book.
        root.findViewById(R.id.btn_err_all).performClick();
        LearnActivity learn = AppTestSupport.startNext();
        BeanLearn first = questions(learn).get(0);
        View page = AppTestSupport.find(learn.getWindow().getDecorView(), com.jk.module.library.ui.ViewLearnChoose.class, 0).get(0);
        int answer = first.getAnswer();
        page.findViewById(answer == 16 ? R.id.item_a : answer == 32 ? R.id.item_b : answer == 64 ? R.id.item_c : R.id.item_d).performClick();
        assertEquals(1, db.getLearnErrorCount());

        CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_ERROR, "我的错题");
        Activity again = AppTestSupport.startNext();
        View root2 = again.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> root2.findViewById(R.id.btn_remove_all) != null);
        assertEquals("1", text(root2, R.id.tv_err_count));

        root2.findViewById(R.id.btn_remove_all).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        AppTestSupport.idleUntil(() -> text(root2, R.id.tv_err_count).equals("0"));
        assertEquals(0, db.getLearnErrorCount());
        assertFalse(root2.findViewById(R.id.tv_empty).getVisibility() != View.VISIBLE);
    }
}
