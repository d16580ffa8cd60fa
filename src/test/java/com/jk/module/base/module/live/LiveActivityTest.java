/*
 * Logs in, calls ApiBase2.getOption, starts LiveActivity and waits until its message list holds at
 * least two entries. A second socket client, Member, then joins the same room as user 100. A
 * comment typed in the room's dialog must reach that client trimmed and with the logged-in user as
 * sender. A text sent by the client must show in the room's list beside the comment. Destroying
 * the activity must produce a LEAVE_ROOM message that the client hears.
 */
package com.jk.module.base.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;
import com.jk.module.library.http.ApiAliyun;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.ApiBase2;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLivePreferences;
import com.jk.module.library.webrtc.BeanSocketData;
import com.jk.module.library.webrtc.EnumSocketMsgType;
import com.jk.module.library.webrtc.ISocketEvent;
import com.jk.module.library.webrtc.MyWebSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The live room: the free room from the replacement backend, and chat over its websocket
 * between the room's screen and another member of the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Polls for up to 10 seconds. Each round sleeps 20 ms so socket threads can deliver, runs the
     * main looper, and measures and lays out the window at 480 x 800. RecyclerView binds rows only
     * after layout, and shows() can see only bound child views.
     */
    private static void await(BooleanSupplier done, View root) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("not in time");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    /**
     * Depth-first search for any TextView whose text contains the given part, so the row layout of
     * the list does not matter.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Socket listener for the second member; of all callbacks, only received messages are kept.
     */
    private static class Member implements ISocketEvent {
        /**
         * The test thread streams this list while handleMessage adds to it from the socket
         * callback, and a copy-on-write list lets both happen without a
         * ConcurrentModificationException.
         */
        final List<BeanSocketData> heard = new CopyOnWriteArrayList<>();
        public void onOpen() {}
        public void logout(String roomId, String reason, long duration) {}
        public void reConnect() {}
        public void handleMessage(BeanSocketData bean) { heard.add(bean); }
    }

    @Test
    public void aMessageTypedInTheRoomReachesAnotherMember_andTheirsShows() throws Exception {
        Backend server = Backend.start();
        String phone = "13912345666";
        ApiAliyun.sendVerifyMsg(phone, 0);
        BaseDefaultPreferences.setUserId(ApiBase.verifyMsgLogin(phone, server.smsCode(phone)).getData());
        ApiBase2.getOption(BaseDefaultPreferences.getUserId(), false, 0, 0);

        LiveActivity.start();
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        LiveActivity live = controller.get();
        View root = live.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView chat = live.findViewById(R.id.live_message);
        // the room's own join comes back from the server once the socket is in
        await(() -> chat.getAdapter().getItemCount() >= 2, root);

        // Read after the room screen is up, so the second socket joins the room the activity is
        // in.
        String roomId = BaseLivePreferences.getLiveRoomId();
        Member other = new Member();
        // The path ends with the room id and then 100, the other member's user id, which matches
        // setSendUser on the reply below.
        MyWebSocket socket = new MyWebSocket(new URI("ws://" + BaseAction.getSocketServer(BaseLivePreferences.getMsgServerUrl()) + "/ws/" + roomId + "/100"), roomId, other);
        // connectBlocking returns only after the handshake, so the member is in the room before
        // the comment is sent.
        socket.connectBlocking();

        live.findViewById(R.id.btn_bottom_comment).performClick();
        // The spaces around the text pair with the assert below, which expects them stripped on
        // arrival.
        ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.et_input).setText(" 科目一怎么记 ");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        await(() -> other.heard.stream().anyMatch(m -> m.getMsgTypeId() == EnumSocketMsgType.MSG_TXT.getId()), root);
        BeanSocketData got = other.heard.stream().filter(m -> m.getMsgTypeId() == EnumSocketMsgType.MSG_TXT.getId()).findFirst().get();
        assertEquals("科目一怎么记", got.getContent());
        // The sender of the comment is the user logged in above.
        assertEquals(BaseDefaultPreferences.getUserId(), got.getSendUser().getUserId());

        BeanSocketData reply = new BeanSocketData();
        reply.setMsgTypeId(EnumSocketMsgType.MSG_TXT.getId());
        reply.setSendUser("100", "王同学", "");
        reply.setRoomId(roomId);
        reply.setContent("多做错题");
        socket.send(JSON.toJSONString(reply));
        // Both texts must be on screen at once: the member's reply and the room's own comment.
        await(() -> shows(chat, "多做错题") && shows(chat, "科目一怎么记"), root);

        // leaving the room tells the others
        controller.pause().stop().destroy();
        // Only destroying the activity leads to LEAVE_ROOM here; await keeps the looper running
        // while it waits.
        await(() -> other.heard.stream().anyMatch(m -> m.getMsgTypeId() == EnumSocketMsgType.LEAVE_ROOM.getId()), root);
        socket.closeBlocking();
    }
}
