package com.jk.module.base.module.signs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs read from assets/signs/txt: a category lists its signs, and a sign opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignsTest.TestApp.class)
public class SignsTest {

    public static class TestApp extends BaseApp {
        @Override
        protected String appId() {
            return "jk.together";
        }

        @Override
        protected String appFlavor() {
            return "test";
        }

        @Override
        protected boolean appJKSKL() {
            return false;
        }
    }

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(CommLayoutActivityBase.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void categoryListsItsSignsAndASignOpensItsDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommLayoutActivityBase.class);
        intent.putExtra("showType", EnumLayoutType.SIGNS_LIST);
        intent.putExtra("title", "警告标志");
        intent.putExtra("param1", "signs_jtbz_jg");
        Activity list = open(intent);

        RecyclerView recycler = recycler(list.findViewById(R.id.recyclerview));
        List<String> shown = new ArrayList<>();
        texts(recycler, shown);
        assertTrue(shown.toString(), shown.containsAll(List.of("十字交叉路口", "向左急转弯路", "注意行人", "注意儿童")));
        assertTrue(shown.toString(), !shown.contains("停车让行"));

        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnumLayoutType.SIGNS_DETAIL, next.getSerializableExtra("showType"));

        Activity detail = open(next);
        List<String> detailTexts = new ArrayList<>();
        texts(detail.findViewById(R.id.viewpager), detailTexts);
        assertTrue(detailTexts.toString(), detailTexts.contains("向左急转弯路"));
        assertTrue(detailTexts.toString(), detailTexts.contains("用以警告车辆驾驶人减速慢行。"));
    }
}
