/*
 * Checks ACache under Robolectric with TestApp as the application. An entry put with a lifetime of
 * 1 is gone 1.1 seconds later, while an entry put without a lifetime stays. The user cache and the
 * default cache keep their own entries under the same key, so clearing one leaves the other.
 */
package com.jk.module.library.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jk.module.library.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ACacheTest {

    @Test
    public void valuesAreKeptUntilTheirTimeRunsOut() throws Exception {
        ACache cache = ACache.getInstanceApi();
        cache.put("ids", "1,2,3", 1);
        cache.put("list", new ArrayList<>(Arrays.asList("a", "b")));

        assertEquals("1,2,3", cache.getAsString("ids"));
        assertEquals(Arrays.asList("a", "b"), ACache.getInstanceApi().getAsObject("list"));

        // Sleeping 1100 ms outlasts the lifetime of 1 that "ids" was put with, while "list" got no
        // lifetime and must survive.
        Thread.sleep(1100);
        assertNull(cache.getAsString("ids"));
        assertEquals(Arrays.asList("a", "b"), cache.getAsObject("list"));
    }

    @Test
    public void cachesAreApartAndClearedOneByOne() {
        ACache.getInstanceUser().put("coupon", "c1");
        ACache.getInstance().put("coupon", "c2");

        ACache.getInstanceUser().clear();

        assertNull(ACache.getInstanceUser().getAsString("coupon"));
        assertEquals("c2", ACache.getInstance().getAsString("coupon"));
    }
}
