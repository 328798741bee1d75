/*
 * Shows open orders page by page, with pull-to-refresh and revoke. The fragment owns the orders
 * list and the filter. Refresh and load-more ask the presenter for a page with the current filter,
 * and showOrders appends the result, or replaces the list for page 1. The loading flag stops
 * loadMore from sending overlapping requests; each request and view creation raise it, and
 * showOrders and onLoadFinished clear it. onResume always reloads page 1.
 */
package com.velvovan.app.mine.order.current;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.widget.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OrderCurrentFragment extends BaseFragment implements OrderCurrentContract.View,
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, OnRevokeListener {

    private OrderCurrentContract.Presenter presenter;

    private ArrayList<OrderCurrentBean.OrderCurrentList> orders;
    private OrderCurrentAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Page number sent to the server, starting at 1. When the value is 1, the next result replaces
     * the list instead of being appended.
     */
    private int page = 1;
    private boolean loading = false;

    private FilterBean filter;

    public static OrderCurrentFragment newInstance() {
        return new OrderCurrentFragment();
    }

    @Override
    public void onRevoke(final String orderId, final int position) {
        presenter.revokeOrder(orderId, position);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loading = true;
        presenter.loadOrders(String.valueOf(page), filter);
    }

    @Override
    public void loadMore() {
        // Ignored while a request is marked in flight, so repeated footer triggers do not skip
        // pages.
        if(!loading) {
            page++;
            loading = true;
            presenter.loadOrders(String.valueOf(page), filter);
        }
    }

    public FilterBean getFilter() {
        return filter;
    }

    /**
     * Replaces the filter used by later requests; it is sent only on the next refresh, load-more
     * or resume.
     */
    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void setPresenter(OrderCurrentContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrders(List<OrderCurrentBean.OrderCurrentList> orders, int total) {
        if(page == 1) {
            this.orders.clear();
        }
        this.orders.addAll(orders);
        // Paging ends when the list reaches the server total or a page comes back empty. Example:
        // with a total of 45 and pages of 20, the list holds 45 after page 3, so noMore becomes
        // true.
        adapter.setNoMore(this.orders.size() >= total || orders.size() == 0);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void removeItem(int position) {
        // The position must still match the list. The whole adapter is refreshed so the remaining
        // rows rebind with their new positions.
        orders.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished() {
        adapter.setNoMore(true);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orders = new ArrayList<>();
        // This fragment is both the load-more and the revoke listener, so the adapter always shows
        // its footer.
        adapter = new OrderCurrentAdapter(getActivity(), this, this, orders);
        // A filter exists before the first load because onResume passes it to the presenter.
        filter = new FilterBean();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks a load as in flight, so loadMore stays blocked until a page or a failure arrives.
        loading = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_order_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_order);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order);
        //下拉刷新样式设置
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Keeps focus on the list itself rather than on the row children.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to page 1 so the response replaces the list instead of being appended to it.
        page = 1;
        presenter.loadOrders(String.valueOf(page), filter);
    }
}
