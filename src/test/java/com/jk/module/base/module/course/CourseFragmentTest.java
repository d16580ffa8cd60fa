/*
 * Opens MainActivity's centre tab against the backend and finds the course vote whose first option
 * reads "30日". The test taps C, then A, waits for the result shares, then taps B. It expects the
 * server total for course 4 to rise by exactly one and option C to show a percentage and a
 * non-zero bar. await() keeps idling and laying out the window, so views loaded after the network
 * reply get attached.
 */
package com.jk.module.base.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.course.view.CourseViewVoteItems;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.model.BeanCourseVoteCount;
import com.jk.module.library.storage.BaseDefaultPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import backend.Backend;
import jk.together.main.MainActivity;

/**
 * Courses from the centre tab: the list from the replacement backend, and a vote that
 * is sent and counted once however often the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Polls every 20 ms for up to 10 s, and fails after that. Each round idles the main looper and
     * measures the window at 480 by 4000 px, so adapter views are created and searchable.
     */
    private static <T> T await(Supplier<T> found, View root) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T t;
        while ((t = found.get()) == null) {
            if (System.currentTimeMillis() > end) fail("not shown in time");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
        }
        return t;
    }

    /** the vote whose first option reads first */
    private static CourseViewVoteItems vote(View v, String first) {
        if (v instanceof CourseViewVoteItems && first.contentEquals(((TextView) v.findViewById(R.id.item_a)).getText())) return (CourseViewVoteItems) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CourseViewVoteItems found = vote(((ViewGroup) v).getChildAt(i), first);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The total across all options, so a vote for any option raises it by one.
     */
    private static int votes(long courseId) throws Exception {
        int n = 0;
        for (BeanCourseVoteCount c : ApiCourse.getVoteProgress(String.valueOf(courseId)).getData()) n += c.getCount_();
        return n;
    }

    @Test
    public void aVoteIsSentOnceAndShowsTheShares() throws Exception {
        Backend server = Backend.start();
        String phone = "13912345677";
        ApiAliyun.sendVerifyMsg(phone, 0);
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());
        int before = votes(4);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigation.setSelectedItemId(jk.together.R.id.f_navigation_center);
        View root = main.getWindow().getDecorView();
        CourseViewVoteItems vote = await(() -> vote(root, "30日"), root);

        // Two quick taps before the reply: only one vote may reach the server.
        vote.findViewById(R.id.item_c).performClick();
        vote.findViewById(R.id.item_a).performClick();
        TextView shareC = vote.findViewById(R.id.tv_progress_c);
        // The share label appears only after the vote is answered.
        await(() -> shareC.getVisibility() == View.VISIBLE ? shareC : null, root);
        // A tap after the result is shown must not send another vote.
        vote.findViewById(R.id.item_b).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, votes(4));
        assertTrue(shareC.getText().toString().endsWith("%"));
        assertTrue(((ProgressBar) vote.findViewById(R.id.progress_c)).getProgress() >= 1);
    }
}
