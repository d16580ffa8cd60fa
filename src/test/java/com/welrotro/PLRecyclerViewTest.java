/*
 * Builds a PLRecyclerView in a bare Activity with a one-type adapter of fixed 40-pixel rows, and
 * walks through its states. It shows loading after setAdapterWithLoading, then error, then empty,
 * and finally the list once items are added. assertShown checks that exactly one of the four child
 * views is visible. A 480 by 800 layout with two rows leaves the load-more row on screen, which
 * fires the load-more listener once. After showNoMore, further layouts fire nothing and the last
 * row shows the no-more text.
 */
package com.welrotro;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.ItemType;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PLRecyclerViewTest {

    /**
     * Every item reports type 0, so the adapter needs only one kind of view holder.
     */
    private static class Item implements ItemType {
        @Override
        public int itemType() {
            return 0;
        }
    }

    private static class Adapter extends AbstractAdapter<Item, RecyclerView.ViewHolder> {
        @Override
        protected RecyclerView.ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // A fixed 40-pixel height keeps two rows well inside the 800-pixel layout, leaving
            // room for the trailing state row.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onNewBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    @Test
    public void statesSwitchViewsAndEndOfListLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PLRecyclerView list = new PLRecyclerView(activity);
        activity.setContentView(list);
        RecyclerView recycler = list.findViewById(R.id.pl_rv_recycler);
        // A one-element array so the lambda can change the count.
        int[] pages = {0};
        Adapter adapter = new Adapter();
        list.setLayoutManager(new PLLinearLayoutManager(activity));
        list.setAdapterWithLoading(adapter);
        list.setLoadMoreListener(() -> pages[0]++);
        assertShown(list, R.id.pl_rv_loading);

        adapter.showError();
        assertShown(list, R.id.pl_rv_error);
        adapter.showEmpty("没有笔记哟~");
        assertShown(list, R.id.pl_rv_empty);
        assertEquals("没有笔记哟~", ((TextView) list.findViewById(R.id.pl_rv_empty).findViewById(R.id.tv_content)).getText().toString());

        // Two short rows leave the load-more row on screen: it asks for the next page once.
        adapter.addAll(Arrays.asList(new Item(), new Item()));
        assertShown(list, R.id.pl_rv_recycler);
        layout(list);
        // Two layouts in a row must still give only one request.
        layout(list);
        assertEquals(1, pages[0]);

        adapter.showNoMore();
        layout(list);
        assertEquals(1, pages[0]);
        // The state row is the last child of the RecyclerView, and its first child holds the text.
        ViewGroup stateRow = (ViewGroup) recycler.getChildAt(recycler.getChildCount() - 1);
        assertEquals(activity.getString(R.string.pl_rv_no_more), ((TextView) stateRow.getChildAt(0)).getText().toString());
    }

    private static void assertShown(PLRecyclerView list, int shownId) {
        for (int id : new int[]{R.id.pl_rv_recycler, R.id.pl_rv_empty, R.id.pl_rv_error, R.id.pl_rv_loading}) {
            assertEquals(id == shownId ? View.VISIBLE : View.GONE, list.findViewById(id).getVisibility());
        }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
