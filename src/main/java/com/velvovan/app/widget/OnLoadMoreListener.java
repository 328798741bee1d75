package com.velvovan.app.widget;

/**
 * Asked by a list's FooterViewHolder for the next page.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
