package com.jk.module.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jk.module.db.DBBankManager;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.library.BaseApp;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests of the practice screens share: a fresh bank copied from the assets for each
 * test's new application (the managers keep the first context they are given), the replacement
 * backend, and starting the screen that the app's own code asked for.
 */
public final class AppTestSupport {

    public static void setUp() throws Exception {
        Backend.start();
        for (Class<?> c : new Class<?>[]{DBBankManager.class, DBSlcsManager.class, ModuleDBUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SQLiteDatabase.loadLibs(BaseApp.getContext());
        DBBankManager.getInstance(BaseApp.getContext()).checkDBFile();
    }

    public static void tearDown() {
        ObjectBoxLearn.get().close();
    }

    /**
     * Runs the main looper, its clock on by 50 ms a step (frames and delayed posts), and waits
     * for background work, until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("not in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The activity that the app asked to start last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The views of that type (or, with an id, of that id) under root, in layout order. */
    public static <V extends View> List<V> find(View root, Class<V> type, int id) {
        List<V> list = new ArrayList<>();
        if (type.isInstance(root) && (id == 0 || root.getId() == id)) list.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                list.addAll(find(((ViewGroup) root).getChildAt(i), type, id));
            }
        }
        return list;
    }
}
