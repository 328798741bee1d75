package com.velvovan.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    private final List<String> rows = new ArrayList<>();
    private boolean noMore;
    private int pagesAsked;

    @Test
    public void asksForTheNextPageAtTheFooterUntilThereIsNoMore() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RefreshLayout.OnLoadMoreListener listener = new RefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pagesAsked++;
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return rows.size() == position ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                return rows.size() + 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    return new RefreshLayout.FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_footer, parent, false));
                }
                return new RecyclerView.ViewHolder(new TextView(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (rows.size() == position) {
                    ((RefreshLayout.FooterViewHolder) holder).bind(holder, noMore, rows.isEmpty(), listener);
                } else {
                    ((TextView) holder.itemView).setText(rows.get(position));
                }
            }
        };
        list.setAdapter(adapter);
        activity.setContentView(list);

        rows.add("page 1, row 1");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pagesAsked);

        rows.add("page 2, row 1");
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pagesAsked);

        // Page 3 is the last one.
        rows.add("page 3, row 1");
        noMore = true;
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pagesAsked);
        TextView footerText = (TextView) list.findViewById(R.id.tv_footer);
        assertEquals(activity.getString(R.string.l_widget_no_more), footerText.getText().toString());
    }
}
