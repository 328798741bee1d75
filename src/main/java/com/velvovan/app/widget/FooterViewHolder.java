package com.velvovan.app.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovan.app.R;

/**
 * The last row of a paged list (R.layout.layout_footer). bind is told whether no page is left
 * and whether the list is empty: with more pages it shows "loading" and asks the listener for
 * the next page; otherwise it shows "no more" or, for an empty list, "no data" and asks nothing.
 * An empty list that may still have pages is waiting for its first page, which the list asks for
 * itself, so the footer only shows "loading" then.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    private ProgressBar progressBar;
    private TextView textView;
    private OnLoadMoreListener listener;

    /**
     * Posted rather than called from bind, so the listener runs after the list's layout pass;
     * a rebind before it ran replaces it.
     */
    private final Runnable askForNextPage = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };

    public FooterViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_footer);
        textView = (TextView) itemView.findViewById(R.id.tv_footer);
    }

    public void bind(RecyclerView.ViewHolder holder, boolean noMore, boolean isEmpty, OnLoadMoreListener listener) {
        this.listener = listener;
        show(noMore, isEmpty);
    }

    protected void show(boolean noMore, boolean isEmpty) {
        itemView.removeCallbacks(askForNextPage);
        progressBar.setVisibility(noMore ? View.GONE : View.VISIBLE);
        if (!noMore) {
            textView.setText(R.string.l_widget_loading);
            if (!isEmpty) {
                itemView.post(askForNextPage);
            }
        } else {
            textView.setText(isEmpty ? R.string.l_widget_no_data : R.string.l_widget_no_more);
        }
    }

    /**
     * Asks the bound listener for the next page.
     */
    protected void loadMore() {
        if (listener != null) {
            listener.loadMore();
        }
    }
}
