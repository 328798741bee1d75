/*
 * Checks that a LoopPagerAdapter over three strings reports real item indexes, and moves the pager
 * off its extra edge pages when a jump lands on one.
 */
package com.velvovan.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopPagerAdapterTest {

    @Test
    public void reportsTheRealIndexWhenThePagerWraps() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        LoopPagerAdapter<String> adapter = new LoopPagerAdapter<String>(activity) {
            @Override
            protected View createView(String item) {
                TextView view = new TextView(activity);
                view.setText(item);
                return view;
            }
        };
        List<Integer> reported = new ArrayList<>();
        pager.setAdapter(adapter);
        // The adapter is also handed the pager, because the assertions below expect the adapter
        // itself to move the pager.
        adapter.setViewPager(pager);
        adapter.setData(Arrays.asList("a", "b", "c"));
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(1);
        adapter.setOnPageChangeListener(reported::add);

        // The pager has one extra page at each end: for a, b and c the count is 5, page 3 shows c
        // (index 2), page 4 repeats a and page 0 repeats c.
        pager.setCurrentItem(3, false);
        // Runs the tasks queued on the main looper, so anything the pager or adapter posted has
        // happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last reported index is checked, so earlier or repeated callbacks do not matter.
        assertEquals(Integer.valueOf(2), reported.get(reported.size() - 1));

        // Past the last banner: the first one again, on its real page.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), reported.get(reported.size() - 1));
        assertEquals(1, pager.getCurrentItem());

        // Before the first banner: the last one, on its real page.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(2), reported.get(reported.size() - 1));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(5, adapter.getCount());
    }
}
