/*
 * Runs one JUnit test that walks the app from SplashActivity to the first screen after the city
 * pick; main runs it through JUnitCore and exits 0 or 1. Robolectric records started activities
 * instead of launching them. So nextStarted polls for the next Intent, and open builds that
 * activity by its class name. click and idle let the paused main looper and background requests
 * run between steps. The final screen's visible texts are printed and its decor view is drawn into
 * a PNG, which relies on the NATIVE graphics mode.
 */
package jk.together;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.module.base.module.pickercity.ActivityPickerCity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;
import jk.together.main.SplashActivity;

/**
 * Starts the app as a user would, in Robolectric with the real App and manifest, against the
 * replacement backend: accepts the privacy protocol, picks a city, and prints the screen that shows
 * with its visible texts, and writes it to target/start.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code lets a shell or build step see whether the walk succeeded, after each
        // failure's trace has been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        Activity pick = open(nextStarted());
        click(pick.findViewById(R.id.mPickCity));
        ActivityPickerCity picker = (ActivityPickerCity) open(nextStarted());
        ListView cities = picker.findViewById(R.id.list_view);
        // Waits up to 100 idles of about 200 ms each until the city list has more than three rows,
        // so that position 3 exists to click.
        for (int i = 0; i < 100 && cities.getCount() <= 3; i++) {
            idle();
        }
        // A null view is passed; only the position and id reach the list's item click listener.
        cities.performItemClick(null, 3, 3);
        idle();
        Dialog cityPicked = ShadowDialog.getLatestDialog();
        // A dialog may or may not show after the pick, so it is closed only if it is showing.
        if (cityPicked != null && cityPicked.isShowing()) {
            cityPicked.dismiss();
        }
        idle();
        click(pick.findViewById(R.id.btn_fixed));

        Activity shown = open(nextStarted());
        System.out.println("Showing: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The decor view already has a size from setup, and that size becomes the bitmap's width
        // and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Lets the main looper and the app's background requests run a while. */
    private static void idle() {
        // Ten rounds of idling the main looper and sleeping 20 ms give background threads time to
        // post their results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Intent nextStarted() {
        // Tries up to 200 idles, about 40 seconds, before giving up.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle();
        }
        throw new IllegalStateException("no screen was started");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The started class is loaded by name and built with the same Intent, so the screen sees
        // the extras it was started with.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    private static void printTexts(View view) {
        // isShown is false if the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
