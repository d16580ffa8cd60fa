/*
 * Walks from SignsActivity to a category's list and on to one sign's detail under Robolectric.
 * Each page is built with AppTestSupport.startNext after the start or click that opened it. texts
 * collects the text of every TextView with a given id in a window. row climbs from the view
 * showing a given text up to its R.id.layout ancestor, which is the row that gets clicked. Each
 * step waits with idleUntil for the expected text before asserting.
 */
package com.jk.module.base.module.signs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.jk.module.base.AppTestSupport;
import com.jk.module.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs: a category lists the signs of its asset file, and a sign opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SignsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static List<String> texts(Activity activity, int id) {
        List<String> list = new ArrayList<>();
        // Searches the whole decor view and keeps the order in which AppTestSupport.find returns
        // the views. The list check compares that order.
        for (TextView v : AppTestSupport.find(activity.getWindow().getDecorView(), TextView.class, id)) {
            list.add(v.getText().toString());
        }
        return list;
    }

    /** The list row (R.id.layout) that shows this text. */
    private static View row(Activity activity, int textId, String text) {
        for (TextView v : AppTestSupport.find(activity.getWindow().getDecorView(), TextView.class, textId)) {
            if (v.getText().toString().equals(text)) {
                View row = v;
                while (row.getId() != R.id.layout) row = (View) row.getParent();
                return row;
            }
        }
        // A missing entry fails the test and names the text it looked for.
        throw new AssertionError("no " + text);
    }

    @Test
    public void aCategoryListsItsSignsAndASignOpensItsDetail() throws Exception {
        SignsActivity.start();
        Activity signs = AppTestSupport.startNext();
        AppTestSupport.idleUntil(() -> texts(signs, R.id.title).contains("交通标线"));
        View category = row(signs, R.id.title, "交通标线");
        // The category's description gives its number of signs, and 4 matches the four titles
        // listed once it opens.
        assertEquals("4张", ((TextView) category.findViewById(R.id.textDesc)).getText().toString());

        category.performClick();
        Activity list = AppTestSupport.startNext();
        AppTestSupport.idleUntil(() -> !texts(list, R.id.tv_title).isEmpty());
        assertEquals(List.of("可跨越同向车道分界线", "禁止跨越同向车道分界线", "人行横道线", "停止线"), texts(list, R.id.tv_title));

        row(list, R.id.tv_title, "禁止跨越同向车道分界线").performClick();
        Activity detail = AppTestSupport.startNext();
        // The detail is ready once some text reads 2/4: the clicked sign is the second of the
        // four.
        AppTestSupport.idleUntil(() -> texts(detail, 0).contains("2/4"));
        // The page shown: the sign's title and what it means.
        ViewPager2 pager = detail.findViewById(R.id.viewpager);
        // The shown page is found at the pager's current item through the inner RecyclerView's
        // layout manager, because pages next to it may also be laid out.
        View page = ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
        assertEquals("禁止跨越同向车道分界线", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("禁止车辆跨越车道变道或借道超车。", ((TextView) page.findViewById(R.id.tv_info)).getText().toString());
    }
}
