/*
 * Logs a user in by SMS against a Backend started in the test, files one piece of feedback, has
 * the server reply to it, then drives the help list and the chat screens through AppTestSupport.
 * The help list must show an unread badge before its row is tapped. Tapping hides the badge at
 * once and opens the chat. The test then waits until the reply text appears in the message list
 * and the server's unread count reaches zero.
 */
package com.jk.module.base.module.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The service desk's reply to a feedback thread: marked new on the help page (FEEDBACK_LIST),
 * shown in the chat (FEEDBACK_CHAT) opened from there, and read once opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackChatFragmentTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void aReplyShowsInTheChatAndTheUnreadMarkClears() throws Exception {
        Backend server = Backend.start();
        String phone = "13711130101";
        ApiAliyun.sendVerifyMsg(phone, 0);
        // The code passed to verifyMsgLogin is the one the backend recorded for the number
        // sendVerifyMsg asked for, so the login needs no real SMS.
        DefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());
        ApiBase.addFeedback(0, "题目问题", "第12题的图片和题目对不上", "", "");
        // Element 0 is the feedback just added, since this user has filed nothing else in the
        // test.
        server.replyFeedback(ApiBase.getFeedback(0).getData().get(0).getId_(), "已核实，已在新题库中修正");

        CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "帮助、反馈及咨询");
        Activity help = AppTestSupport.startNext();
        // The list fills in later, so the badge is looked up only once at least one exists.
        AppTestSupport.idleUntil(() -> !AppTestSupport.find(help.getWindow().getDecorView(), View.class, R.id.tv_new).isEmpty());
        View unread = AppTestSupport.find(help.getWindow().getDecorView(), View.class, R.id.tv_new).get(0);
        assertEquals(View.VISIBLE, unread.getVisibility());

        ((View) unread.getParent()).performClick();
        // The badge is already hidden on the tap itself, before the chat activity is started.
        assertEquals(View.GONE, unread.getVisibility());
        Activity chat = AppTestSupport.startNext();
        // The whole reply text is matched against every TextView in the message list.
        AppTestSupport.idleUntil(() -> AppTestSupport.find(chat.findViewById(R.id.rv_message), TextView.class, 0).stream()
                .anyMatch(t -> t.getText().toString().equals("已核实，已在新题库中修正")));
        AppTestSupport.idleUntil(() -> {
            try {
                // Polls the server until the thread counts as read, which happens some time after
                // the chat opens.
                return ApiBase.getFeedbackUnread().getData() == 0;
            } catch (Exception e) {
                // Wrapping the exception lets a failing request leave the BooleanSupplier lambda,
                // which cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });
        assertTrue(chat.findViewById(R.id.layout_reply).getVisibility() == View.VISIBLE);
    }
}
