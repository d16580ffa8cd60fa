package com.jk.module.base.module.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.storage.BankPreferences;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.ui.ViewLearnChoose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jk.together.main.view.ViewHomeBtnExam;

/**
 * Practice from the start, with the app's own App: the ready screen, answers
 * marked right and wrong and stored, settings, the answer card, the round's result, coming back
 * where the user left off; the free list and its skill dialog with its audio.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity openReady() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY, "科目一 小车 顺序练习");
        Activity ready = Robolectric.buildActivity(CommLayoutActivityBase.class, AppTestSupport.nextStarted()).setup().get();
        waitFor(() -> text(ready, R.id.tv_count_un_learn).length() > 0);
        return ready;
    }

    private static ActivityController<LearnActivity> startLearn(Activity ready) throws Exception {
        ready.findViewById(R.id.btn_start_learn).performClick();
        ActivityController<LearnActivity> learn = Robolectric.buildActivity(LearnActivity.class, AppTestSupport.nextStarted()).setup();
        waitFor(() -> learn.get().QuestionData.size() > 0);
        return learn;
    }

    /** The page of the question shown, laid out. */
    public static View page(LearnActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = (RecyclerView) a.mViewPager.getChildAt(0);
        return rv.findViewHolderForAdapterPosition(a.mViewPager.getCurrentItem()).itemView;
    }

    public static void go(LearnActivity a, int position) {
        a.mViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the right answer or a wrong one on the question shown. */
    public static void answer(LearnActivity a, boolean right) {
        ViewLearnChoose choose = page(a).findViewById(R.id.mViewLearnChoose);
        BeanLearn q = a.QuestionData.get(a.mViewPager.getCurrentItem());
        View[] items = {choose.itemA, choose.itemB, choose.itemC, choose.itemD};
        int pick = right ? q.getAnswer() : (q.getAnswer() == 16 ? 32 : 16);
        for (int i = 0; i < 4; i++) {
            if ((pick & (16 << i)) != 0) items[i].performClick();
        }
        if (q.isMultiPick()) choose.itemMultiBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answersAreMarkedAndStored_resultShown_practiceResumes() throws Exception {
        // A city with questions of its own: the home's count (the car's and the city's) is what
        // practice loads.
        LearnPreferences.setCityChoose("北京");
        Activity ready = openReady();
        int all = Integer.parseInt(text(ready, R.id.tv_count_un_learn));
        assertTrue(all > 3);
        assertEquals(BankPreferences.getBankCount(1), all);
        ActivityController<LearnActivity> controller = startLearn(ready);
        LearnActivity learn = controller.get();
        assertEquals("1/" + all, text(learn, R.id.bottom_tv_progress));
        // The answers stand one under another.
        ViewLearnChoose choose = page(learn).findViewById(R.id.mViewLearnChoose);
        assertEquals(choose.itemA.getLeft(), choose.itemB.getLeft());
        assertTrue(choose.itemB.getTop() >= choose.itemA.getBottom());

        // Right: counted and stored; the next question comes up by itself.
        BeanLearn first = learn.QuestionData.get(0);
        answer(learn, true);
        assertEquals("1", text(learn, R.id.bottom_tv_right));
        ModuleDBUtils db = ModuleDBUtils.getInstance(learn);
        assertTrue(db.getLearnRecord("" + first.getId()).get(0).isRight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2/" + all, text(learn, R.id.bottom_tv_progress));

        // Wrong: counted, the answer and the explanation shown, stored, and in the error book.
        BeanLearn second = learn.QuestionData.get(1);
        answer(learn, false);
        assertEquals("1", text(learn, R.id.bottom_tv_err));
        View page = page(learn);
        assertEquals("答案  " + second.getAnswerReal(), ((TextView) page.findViewById(R.id.tv_answer)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_answer_you)).getText().toString().startsWith("你选择了："));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mViewLearnOfficial).getVisibility());
        assertFalse(db.getLearnRecord("" + second.getId()).get(0).isRight());
        assertEquals(second.getId(), db.getLearnError().get(0).getQuestionId());

        // Collect adds and removes.
        learn.findViewById(R.id.bottom_btn_fav).performClick();
        assertEquals(second.getId(), db.getLearnCollect().get(0).getQuestionId());
        learn.findViewById(R.id.bottom_btn_fav).performClick();
        assertTrue(db.getLearnCollect().isEmpty());

        // Reading aloud a question whose audio cannot be opened gives the read button back.
        learn.findViewById(R.id.toolbar_btn_read).performClick();
        assertEquals(View.VISIBLE, learn.findViewById(R.id.toolbar_btn_read).getVisibility());

        // Settings: with auto-next off, a right answer stays on its question.
        learn.findViewById(R.id.toolbar_btn_setting).performClick();
        ((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.learn_setting_auto_next)).setChecked(false);
        go(learn, 3);
        answer(learn, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4/" + all, text(learn, R.id.bottom_tv_progress));

        // The answer card jumps to the question tapped.
        learn.findViewById(R.id.bottom_layout_bar_collapsed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView card = learn.findViewById(R.id.mSerialRecyclerView);
        for (int i = 0; i < card.getChildCount(); i++) {
            TextView num = card.getChildAt(i).findViewById(R.id.num);
            if (num != null && num.getText().toString().equals("3")) num.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/" + all, text(learn, R.id.bottom_tv_progress));

        // Leaving shows the round's result.
        learn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent scoreIntent = AppTestSupport.nextStarted();
        assertNotNull(scoreIntent);
        Activity score = Robolectric.buildActivity(CommLayoutActivityBase.class, scoreIntent).setup().get();
        assertEquals("3", text(score, R.id.tvAnswerCount));
        assertEquals("1", text(score, R.id.tvAnswerError));
        assertTrue(learn.isFinishing());
        controller.pause().stop().destroy();

        // Back on the ready screen: three done, one wrong; practice goes on at the third question.
        ready = openReady();
        assertEquals(String.valueOf(all - 3), text(ready, R.id.tv_count_un_learn));
        assertEquals("1", text(ready, R.id.tv_count_error));
        assertEquals("继续练习", text(ready, R.id.btn_start_learn));
        LearnActivity again = startLearn(ready).get();
        assertEquals("3/" + all, text(again, R.id.bottom_tv_progress));
        assertEquals(2, again.mViewPager.getCurrentItem());
    }

    @Test
    public void freePracticeFromHome_playsTheSkill() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        // The home screen's hard-problems button, for a user who is not a member: the server's
        // free list opens in the free practice screen.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ViewHomeBtnExam(home).findViewById(R.id.btn_exam_fun_4).performClick();
        LearnFreeActivity free = Robolectric.buildActivity(LearnFreeActivity.class, AppTestSupport.nextStarted()).setup().get();
        ViewPager2 pager = free.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter().getItemCount() > 0);

        // Its skill button opens the skill dialog for the question shown, free to try.
        free.findViewById(R.id.btn_play_skill).performClick();
        Intent intent = AppTestSupport.nextStarted();
        BeanLearn shown = (BeanLearn) intent.getSerializableExtra("BeanLearn");
        assertEquals(pager.getAdapter().getItemId(pager.getCurrentItem()), shown.getId());
        // Its audio is on the server, where the player is pointed.
        String audio = BaseAction.getOssPathSkill(shown.getSkillAudioM());
        assertEquals("audio/mpeg", new URL(audio).openConnection().getContentType());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        Activity skill = Robolectric.buildActivity(LearnSkillPlayDialog.class, intent).setup().get();
        assertEquals(shown.getSkill(), text(skill, R.id.tv_content_skill));
        assertEquals("免费体验中", text(skill, R.id.tv_last_free_count));
        // Its audio starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player[0].isPlaying());
    }
}
