package com.velvovan.app.widget.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The footer row of com.velvovan.app.widget.FooterViewHolder, for a listener of this package.
 */
public class FooterViewHolder extends com.velvovan.app.widget.FooterViewHolder {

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
            listener.loadMore();
        }
    }
}
