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
import com.jk.module.db.DBEssenceManager;
import com.jk.module.db.DBSlcsManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.ObjectBoxLearn;
import com.jk.module.library.BaseApp;
import com.jk.module.library.http.network.AsyncTaskManager;

import net.sqlcipher.database.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the tests that start the real App share: a fresh bank copied from the assets for each
 * test's new application (the managers keep the first context they are given), the replacement
 * backend, the records' store closed after each test, and starting the screen that the app's
 * own code asked for.
 */
public final class AppTestSupport {

    public static void setUp() throws Exception {
        Backend.start();
        for (Class<?> c : new Class<?>[]{DBBankManager.class, DBSlcsManager.class, DBEssenceManager.class, ModuleDBUtils.class}) {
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

    /**
     * Closes the user records' store that App.onCreate opened, so that no test leaves one open
     * for the next (ObjectBoxLearn keeps the last one in a static field); the app's background
     * requests, some of which read it, end first.
     */
    public static void tearDown() {
        try {
            Field pool = AsyncTaskManager.class.getDeclaredField("mExecutor");
            pool.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(AsyncTaskManager.getInstance(BaseApp.getContext()));
            for (int i = 0; i < 250 && requests.getActiveCount() > 0; i++) Thread.sleep(20);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        if (ObjectBoxLearn.get() != null) ObjectBoxLearn.get().close();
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

    /** Runs the main looper until the app starts an activity (loads run on a thread pool). */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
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
