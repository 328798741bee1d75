package com.velvovan.app.widget.loadmore;

/**
 * Asked by a list's FooterViewHolder (this package) for the next page.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
