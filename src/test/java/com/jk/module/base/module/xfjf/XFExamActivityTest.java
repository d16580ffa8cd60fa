package com.jk.module.base.module.xfjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.db.DBBankManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.library.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The 消防 contest: each question is judged on "next"; a third wrong answer ends it unpassed, all
 * right passes. The dev build shows the right answer in 【】 after the question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XFExamActivityTest.TestApp.class)
public class XFExamActivityTest {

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

    private XFExamActivity activity;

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
        activity = Robolectric.buildActivity(XFExamActivity.class).setup().get();
        // The bank is read in the background; wait for the first question.
        long end = System.currentTimeMillis() + 10000;
        while (((TextView) activity.findViewById(R.id.tvQuestion)).getText().length() == 0) {
            assertTrue("no question in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    @After
    public void tearDown() {
        ObjectBoxLearn.get().close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rightAnswer() {
        String q = ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString();
        return q.substring(q.lastIndexOf('【') + 1, q.lastIndexOf('】'));
    }

    private void answer(boolean right) {
        XFViewChoose choose = activity.findViewById(R.id.mXFViewChoose);
        String real = rightAnswer();
        if (right) {
            for (char c : real.toCharArray()) {
                (c == 'A' ? choose.itemA : c == 'B' ? choose.itemB : c == 'C' ? choose.itemC : choose.itemD).performClick();
            }
        } else {
            (real.charAt(0) == 'A' ? choose.itemB : choose.itemA).performClick();
        }
        activity.findViewById(R.id.btnNext).performClick();
        idle();
    }

    private String result() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_result).getVisibility());
        return ((TextView) activity.findViewById(R.id.tv_result_content)).getText().toString();
    }

    @Test
    public void allRightPasses() {
        int count = ((android.widget.GridView) activity.findViewById(R.id.mFullGridView)).getAdapter().getCount();
        assertTrue(count > 3);
        for (int i = 0; i < count; i++) {
            answer(true);
        }
        assertTrue(result(), result().contains("答对" + count + "道题") && result().contains("考试成绩合格"));
    }

    @Test
    public void thirdWrongAnswerEndsUnpassed() {
        answer(true);
        answer(false);
        answer(false);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_result).getVisibility());
        answer(false);
        assertTrue(result(), result().contains("答对1道题") && result().contains("不合格"));
    }
}
