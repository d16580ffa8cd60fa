/*
 * Builds XFExamActivity under Robolectric and drives the quiz through its option views and next
 * button. rightAnswer reads the right letters from the last 【】 in the question text. answer clicks
 * either every right letter or one wrong option, presses next and idles the main looper so the
 * answer is judged. result asserts the result panel is visible and returns its text for the pass
 * and fail checks.
 */
package com.jk.module.base.module.xfjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 消防 contest: each question is judged on "next"; a third wrong answer ends it unpassed, all
 * right passes. The dev build shows the right answer in 【】 after the question.
 */
@RunWith(RobolectricTestRunner.class)
public class XFExamActivityTest {

    private XFExamActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        activity = Robolectric.buildActivity(XFExamActivity.class).setup().get();
        // The bank is read in the background; wait for the first question.
        AppTestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.tvQuestion)).getText().length() > 0);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rightAnswer() {
        String q = ((TextView) activity.findViewById(R.id.tvQuestion)).getText().toString();
        // Takes the last bracket pair, so any earlier bracket in the question is skipped. For
        // example, text ending in 【AC】 gives AC.
        return q.substring(q.lastIndexOf('【') + 1, q.lastIndexOf('】'));
    }

    private void answer(boolean right) {
        XFViewChoose choose = activity.findViewById(R.id.mXFViewChoose);
        // For a wrong answer, one option is clicked: B when the right answer starts with A,
        // otherwise A. Either way the pick differs from the full right set, even for a
        // multi-letter answer.
        String real = rightAnswer();
        if (right) {
            // Each letter clicks its own option, so a multiple-answer question gets all its right
            // options. Any letter other than A, B or C selects D.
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
        // The grid has one cell per question, so its count is the number of answers needed to
        // finish.
        int count = ((android.widget.GridView) activity.findViewById(R.id.mFullGridView)).getAdapter().getCount();
        // More than three questions, so the fail test's fourth answer ends the contest through the
        // wrong-answer rule rather than by running out of questions.
        assertTrue(count > 3);
        for (int i = 0; i < count; i++) {
            answer(true);
        }
        // result() also serves as the failure message, so a failed check prints the result text.
        assertTrue(result(), result().contains("答对" + count + "道题") && result().contains("考试成绩合格"));
    }

    @Test
    public void thirdWrongAnswerEndsUnpassed() {
        answer(true);
        answer(false);
        answer(false);
        // After one right and two wrong answers the result is still hidden. The next wrong answer
        // shows it, with one right.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_result).getVisibility());
        answer(false);
        assertTrue(result(), result().contains("答对1道题") && result().contains("不合格"));
    }
}
