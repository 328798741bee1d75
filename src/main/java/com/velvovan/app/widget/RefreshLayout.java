package com.velvovan.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh, with the load-more listener and footer row of the paged lists inside it.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lists name their load-more method differently (onLoadMore, loadNextPage, loadMore), so
     * each is a default here and the footer calls all three; a list overrides the one it uses.
     */
    public interface OnLoadMoreListener {
        default void onLoadMore() {
        }

        default void loadNextPage() {
        }

        default void loadMore() {
        }
    }

    /**
     * The footer row of com.velvovan.app.widget.FooterViewHolder, for a RefreshLayout listener.
     */
    public static class FooterViewHolder extends com.velvovan.app.widget.FooterViewHolder {

        private OnLoadMoreListener listener;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(RecyclerView.ViewHolder holder, boolean noMore, boolean isEmpty, OnLoadMoreListener listener) {
            this.listener = listener;
            show(noMore, isEmpty);
        }

        @Override
        protected void loadMore() {
            if (listener != null) {
                listener.onLoadMore();
                listener.loadNextPage();
                listener.loadMore();
            }
        }
    }
}
