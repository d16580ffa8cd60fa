/*
 * Logs in against the backend with an SMS code, then drives the comment dialog for course 1. A
 * whitespace-only comment must leave the dialog open and the server list unchanged. A padded
 * comment must reach the posted callback trimmed and appear in the server's first page with the
 * same id.
 */
package com.jk.module.base.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiCourse;
import com.jk.module.library.model.BeanCourseComment;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * A course comment typed into the input dialog, sent to the replacement backend and listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CourseCommentInputDialogTest {

    /**
     * Started once for the class and shared, because the login reads its SMS code.
     */
    private static Backend server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Backend.start();
    }

    @Test
    public void aBlankCommentStaysLocalAndAPostedOneIsListed() throws Exception {
        String phone = "13912345688";
        ApiAliyun.sendVerifyMsg(phone, 0);
        // The verification code comes from the backend itself; the id returned by login is stored
        // as the current user, so posting is done as that user.
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());
        long courseId = 1;
        // Server-side count on page 1, used to show that the blank send posted nothing.
        int before = ApiCourse.getListComment(courseId, 1).getData().size();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BeanCourseComment> posted = new ArrayList<>();
        // The callback receives each posted comment; the list lets the test wait for one and read
        // it.
        CourseCommentInputDialog dialog = new CourseCommentInputDialog(activity, courseId, true, posted::add);
        dialog.show();
        EditText input = dialog.findViewById(R.id.et_input);

        // Spaces only: the send is refused locally, the dialog stays open and the count stays at
        // its starting value.
        input.setText("   ");
        dialog.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(before, ApiCourse.getListComment(courseId, 1).getData().size());

        // Leading and trailing spaces are expected to be trimmed from the stored content.
        input.setText(" 倒车入库记住看后视镜 ");
        dialog.findViewById(R.id.btn_send).performClick();
        AppTestSupport.idleUntil(() -> !posted.isEmpty());

        BeanCourseComment mine = posted.get(0);
        assertEquals("倒车入库记住看后视镜", mine.getContent_());
        boolean listed = false;
        for (BeanCourseComment c : ApiCourse.getListComment(courseId, 1).getData()) {
            // The |= keeps listed true once any row matches both the id and the content.
            listed |= c.getId_() == mine.getId_() && "倒车入库记住看后视镜".equals(c.getContent_());
        }
        assertTrue(listed);
    }
}
