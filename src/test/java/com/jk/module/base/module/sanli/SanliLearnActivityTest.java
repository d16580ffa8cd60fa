/*
 * Starts SanliLearnActivity through its own start call, answers the first question correctly, and
 * checks for a right record in ModuleDBUtils. It then moves the pager, destroys the activity and
 * opens it again to see the same position. open builds the activity from the recorded Intent and
 * waits until the pager has questions and the main looper is idle, so the first page's views can
 * be found. AppTestSupport.setUp and tearDown wrap the test.
 */
package com.jk.module.base.module.sanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntitySanliLearnRecord;
import com.jk.module.library.model.BeanLearn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A 三力 practice round: an answer is recorded, and the next start resumes where the user left.
 */
@RunWith(RobolectricTestRunner.class)
public class SanliLearnActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static ActivityController<SanliLearnActivity> open() throws InterruptedException {
        SanliLearnActivity.start(EnumLearnType.TYPE_NORMAL_ALL);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SanliLearnActivity> controller = Robolectric.buildActivity(SanliLearnActivity.class, intent).setup();
        ViewPager2 pager = controller.get().findViewById(R.id.mViewPager);
        // The adapter fills only once the questions have loaded, so the wait polls its count. The
        // extra idle lets the pager lay out page 0, so its view holder exists.
        AppTestSupport.idleUntil(() -> pager.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void answerIsRecordedAndTheRoundResumes() throws InterruptedException {
        ActivityController<SanliLearnActivity> first = open();
        SanliLearnActivity learn = first.get();
        ViewPager2 pager = learn.findViewById(R.id.mViewPager);
        // The practice round is the whole 三力 bank in its order.
        BeanLearn q = DBSlcsManager.getInstance(learn).selectAll().get(0);
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; the holder for position
        // 0 is the first question's page.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        SanliViewLearnChoose choose = page.findViewById(R.id.mViewLearnChoose);
        int answer = q.getAnswer();
        (answer == 16 ? choose.itemA : answer == 32 ? choose.itemB : answer == 64 ? choose.itemC : choose.itemD).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Any right record for this question satisfies the check; records for other questions are
        // ignored.
        boolean recorded = false;
        for (EntitySanliLearnRecord r : ModuleDBUtils.getInstance(learn).getSanliLearnRecord()) {
            recorded |= r.getQuestionId() == q.getId() && r.isRight();
        }
        assertTrue(recorded);

        // Jumps to page 2 without animation. The activity then goes through pause, stop and
        // destroy, and the second open must show page 2 again.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop().destroy();

        // A second start records a new Intent, so open builds a new activity rather than reusing
        // the first.
        SanliLearnActivity again = open().get();
        assertEquals(2, ((ViewPager2) again.findViewById(R.id.mViewPager)).getCurrentItem());
    }
}
