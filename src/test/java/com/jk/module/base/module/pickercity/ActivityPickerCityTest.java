/*
 * Builds ActivityPickerCity under Robolectric after starting a Backend, types into the search box
 * and checks which of the empty view and the result list is shown. It then picks a result and
 * expects the choice in LearnPreferences and a DialogCityPick on screen. Nothing is idled between
 * setText and the checks, so the filtering has to happen as the text changes.
 */
package com.jk.module.base.module.pickercity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;

import com.jk.module.library.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The city pick: a city found by its pinyin or name, picked and kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ActivityPickerCityTest {

    @Test
    public void aCityFoundByPinyinIsPickedAndKept() throws Exception {
        // The page also asks where the device is; the replacement backend answers that.
        Backend.start();
        ActivityPickerCity activity = Robolectric.buildActivity(ActivityPickerCity.class).setup().get();
        EditText search = activity.findViewById(R.id.pickercity_edit_search);
        ListView results = activity.findViewById(R.id.search_result);

        search.setText("qqq");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result).getVisibility());
        // the list's own headers are no cities
        search.setText("热门");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_result).getVisibility());

        search.setText("hangzhou");
        assertEquals(View.VISIBLE, results.getVisibility());
        // The pinyin and a single character of the name each narrow the list to exactly one row.
        assertEquals(1, results.getAdapter().getCount());
        search.setText("杭");
        assertEquals(1, results.getAdapter().getCount());

        // performItemClick with a null view and id 0 still passes position 0 to the list's
        // listener. The main looper is then idled so that work the click posted runs before the
        // stored city and the dialog are checked.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州", LearnPreferences.getCityChoose());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogCityPick);
    }
}
