package com.jk.module.base.module.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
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
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        for (Class<?> c : new Class<?>[]{DBBankManager.class, ModuleDBUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }

    }

    @After
    public void tearDown() {
        ObjectBoxLearn.get().close();
    }

    static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void smoke() throws Exception {
        CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY, "科目一 小车 顺序练习");
        Intent intent = nextStarted();
        Activity ready = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
        System.out.println("UNLEARN " + ((TextView) ready.findViewById(R.id.tv_count_un_learn)).getText());
        ready.findViewById(R.id.btn_start_learn).performClick();
        Intent learn = nextStarted();
        System.out.println("LEARN " + learn);
        LearnActivity a = Robolectric.buildActivity(LearnActivity.class, learn).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
        System.out.println("Q " + a.QuestionData.size() + " " + ((TextView) a.findViewById(R.id.bottom_tv_progress)).getText());
    }
}
