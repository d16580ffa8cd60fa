package com.jk.module.base.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import com.jk.module.library.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jpush.android.api.NotificationMessage;

/**
 * A push notification the user opens brings the app up at its start screen with the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class JPushMsgReceiverTest {

    @Test
    public void anOpenedNotificationStartsTheSplashWithItsText() {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "考试提醒";
        message.notificationContent = "今天还没有练题哦";

        new JPushMsgReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), message);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("jk.together.main.SplashActivity", started.getComponent().getClassName());
        assertEquals("考试提醒", started.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
        assertEquals("今天还没有练题哦", started.getStringExtra("cn.jpush.android.ALERT"));
    }
}
