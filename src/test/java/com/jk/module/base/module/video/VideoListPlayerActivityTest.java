package com.jk.module.base.module.video;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.video.adapter.AliyunRecyclerViewAdapter;
import com.jk.module.base.module.video.view.AliyunListPlayerView;
import com.jk.module.library.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/**
 * Short videos for a user who is not a member: the list from the replacement backend,
 * the video in view playing through the player stand-in, and the pay page after the free ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VideoListPlayerActivityTest {

    @Test
    public void theVideoInViewPlaysAndThePayPageFollows() throws Exception {
        Backend.start();
        VideoListPlayerActivity activity = Robolectric.buildActivity(VideoListPlayerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            View cover = activity.findViewById(R.id.img_thumb);
            // The cover gives way once the player draws the video's first frame.
            return cover != null && cover.getVisibility() == View.GONE;
        });

        AliyunRecyclerViewAdapter pages = ((AliyunListPlayerView) activity.findViewById(R.id.list_player_view)).getAdapter();
        assertEquals(-1, pages.getItemViewType(pages.getItemCount() - 1));
    }
}
