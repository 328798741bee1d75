package com.velvovan.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An endless pager. With n > 1 items it has n + 2 pages: page 0 shows item n - 1 and page n + 1
 * shows item 0, around the real items on pages 1..n. When the pager settles on one of those two
 * extra pages it jumps, without animation, to the page showing the same item, so moving forward
 * (or back) never ends. The listener gets the real item index 0..n-1.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    protected final Context context;
    private List<T> data = new ArrayList<>();
    private ViewPager viewPager;
    private PageSelectListener listener;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Posted, because the pager must finish the page change that is under way first.
     */
    private final Runnable jumpToTwin = new Runnable() {
        @Override
        public void run() {
            int n = data.size();
            int current = viewPager.getCurrentItem();
            if (n > 1 && current == 0) {
                viewPager.setCurrentItem(n, false);
            } else if (n > 1 && current == n + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    };

    public LoopPagerAdapter(Context context) {
        this.context = context;
    }

    protected abstract View createView(T item);

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnPageChangeListener(PageSelectListener listener) {
        this.listener = listener;
    }

    private int toRealPosition(int position) {
        int n = data.size();
        if (n <= 1) {
            return position;
        }
        return (position - 1 + n) % n;
    }

    @Override
    public int getCount() {
        int n = data.size();
        return n <= 1 ? n : n + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(data.get(toRealPosition(position)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null && data.size() > 0) {
            listener.onPageChanged(toRealPosition(position));
        }
        // Set without animation: no settling will follow, so jump now.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            viewPager.removeCallbacks(jumpToTwin);
            viewPager.post(jumpToTwin);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            viewPager.removeCallbacks(jumpToTwin);
            viewPager.post(jumpToTwin);
        }
    }

    public interface PageSelectListener {
        void onPageChanged(int position);
    }
}
