/*
 * Checks the error book from the app's screens. The test records two errors directly in the
 * database and opens the error list, which shows a count of 2. It practises all errors again and
 * answers the first question correctly. It then reopens the list, expects a count of 1, and
 * confirms "remove all". At the end the database count, the label and the empty view must all show
 * an empty book.
 */
package com.jk.module.base.module.classify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * My errors: practising them again removes one answered right, and "clear all" empties the book.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the list shows its header, rows and footer at once.
@Config(qualifiers = "w360dp-h2000dp")
public class ClassifyErrorTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Waits until both the count label and the remove-all button are inflated, because the list
     * content arrives after setup.
     */
    private static Activity openErrors() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.CLASSIFY_ERROR);
        Activity activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_err_count) != null && activity.findViewById(R.id.btn_remove_all) != null);
        return activity;
    }

    private static String errCount(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_err_count)).getText().toString();
    }

    @Test
    public void rightAnswerRemovesAnErrorAndClearAllEmptiesTheBook() throws InterruptedException {
        List<BeanLearn> questions = DBBankManager.getInstance(BaseApp.getContext()).selectRandom();
        BeanLearn first = questions.get(0);
        // Stores a wrong answer for the first question: 32 if its right answer is 16, otherwise
        // 16, so the recorded choice never equals the right one.
        ModuleDBUtils.getInstance(BaseApp.getContext()).saveLearnError(first.getId(), first.getAnswer() == 16 ? 32 : 16);
        // Only the number of errors matters for this second question, so any stored choice will
        // do.
        ModuleDBUtils.getInstance(BaseApp.getContext()).saveLearnError(questions.get(1).getId(), 16);

        Activity errors = openErrors();
        assertEquals("2", errCount(errors));

        // Practise all errors again; the first one answered right leaves the book.
        errors.findViewById(R.id.btn_err_all).performClick();
        // Robolectric records the started activity rather than launching it, so the LearnActivity
        // is built from that recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
        ViewPager2 pager = learn.findViewById(R.id.mViewPager);
        // Child 0 of a ViewPager2 is its inner RecyclerView; the wait needs both items loaded and
        // page 0 bound before its views can be found.
        AppTestSupport.idleUntil(() -> pager.getAdapter().getItemCount() == 2
                && ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        ViewLearnChoose choose = page.findViewById(R.id.mViewLearnChoose);
        // Treats the first id in the "questionIds" extra as the question on page 0.
        BeanLearn shown = DBBankManager.getInstance(learn).select(intent.getStringExtra("questionIds")).get(0);
        int answer = shown.getAnswer();
        (answer == 16 ? choose.itemA : answer == 32 ? choose.itemB : answer == 64 ? choose.itemC : choose.itemD).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right answer removes that question, so the error count drops from 2 to 1.
        assertEquals(1, ModuleDBUtils.getInstance(learn).getLearnErrorCount());

        Activity again = openErrors();
        assertEquals("1", errCount(again));
        again.findViewById(R.id.btn_remove_all).performClick();
        // Remove-all asks for confirmation first; the dialog's OK button does the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ModuleDBUtils.getInstance(learn).getLearnErrorCount());
        // The database is empty at once, but the label updates later, so the test polls for "0".
        AppTestSupport.idleUntil(() -> "0".equals(errCount(again)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
    }
}
