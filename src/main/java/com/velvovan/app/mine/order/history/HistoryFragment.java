/*
 * Shows a paged, pull-to-refresh list of past orders. onViewCreated loads the first page, a swipe
 * reloads page 1, and the footer row calls loadNextPage for the page after. Each request goes
 * through the presenter, which calls back showOrders or showLoadError. The page, loading and
 * noMore fields are shared across these calls: loading blocks overlapping page loads, and
 * showOrders replaces the list on page 1 and appends on later pages. Tapping a row's name or side
 * sends a local broadcast and closes the activity, while tapping its status area opens
 * OrderDetailsActivity with that order.
 */
package com.velvovan.app.mine.order.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.mine.order.OrderItemHolder;
import com.velvovan.app.mine.order.details.OrderDetailsActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HistoryContract.View, RefreshLayout.OnLoadMoreListener {

    /**
     * Assigned through setPresenter, which HistoryPresenter's constructor calls. It must be set
     * before onViewCreated, because that method loads at once.
     */
    private HistoryContract.Presenter presenter;

    /**
     * 存储用户委托详情的挂单历史Fragment要显示的数据
     */
    private ArrayList<OrderHistoryBean.OrderHistoryList> orders;


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    /**
     * Created in onCreate and replaced by setFilter. It is read on every load, so a new filter
     * takes effect on the next refresh or page.
     */
    private FilterBean filter;

    /**
     * Written by showOrders and showLoadError and passed to the footer holder's bind. See
     * showOrders for when it becomes true.
     */
    private boolean noMore;    // 对挂单历史分页相关内容的判断
    /**
     * One-based. onRefresh and onViewCreated reset it to 1, and loadNextPage raises it before the
     * request goes out.
     */
    private int page = 1;       // 当前分页的页号
    /**
     * True while a request is outstanding. Both presenter callbacks clear it.
     */
    private boolean loading = false;    // 分页的标识


    public HistoryFragment() {
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }


    @Override
    public void setPresenter(HistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showOrders(List<OrderHistoryBean.OrderHistoryList> history, int total) {
        // Page 1 means a first load or a refresh, so the old rows are dropped. Later pages are
        // appended.
        if (page == 1) {
            orders.clear();
        }
        orders.addAll(history);
        AppUtils.logInfo("HistoryFragment", "size -> " + orders.size());
        AppUtils.logInfo("HistoryFragment", "total -> " + total);
        // True once the list holds total rows or a page came back empty. For example, with total
        // 45, pages of 20, 20 and 5 leave 45 rows; 45 < 45 is false, so noMore becomes true.
        noMore = !(orders.size() < total && history.size() != 0);
        // The adapter always has one footer row after the orders, so a full notify also rebinds
        // the footer with the new noMore.
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        loading = false;
    }


    @Override
    public void showLoadError() {
        // Sets the same flag showOrders sets when no page remains, and clears loading so a later
        // refresh can start.
        noMore = true;
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        loading = false;
    }


    @Override
    public boolean isViewAttached() {
        return isAdded();
    }


    /**
     * Reached through RefreshLayout.OnLoadMoreListener. The loading guard drops a call made while
     * a request is outstanding, and page is raised first so the request asks for the next page.
     */
    @Override
    public void loadNextPage() {
        if (!loading) {
            page++;
            loading = true;
            presenter.loadOrders(String.valueOf(page), filter);
        }
    }


    public FilterBean getFilter() {
        return filter;
    }


    /**
     * Does not reload by itself. The new filter applies to the next onRefresh or loadNextPage.
     */
    public void setFilter(FilterBean filter) {
        this.filter = filter;
    }


    /**
     * Returns null until onCreateView has run.
     */
    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list, adapter and filter are built here rather than in onCreateView, so they outlive
        // a recreated view.
        orders = new ArrayList<>();
        adapter = new HistoryAdapter();
        filter = new FilterBean();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_order_list, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_order);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return view;
    }


    @Override
    public void onRefresh() {
        // A swipe restarts at page 1 so that showOrders clears the list. loading is set without a
        // check, so a refresh goes ahead even while a page load is outstanding.
        page = 1;
        loading = true;
        presenter.loadOrders(String.valueOf(page), filter);
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.detachView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts again at page 1, so a recreated view replaces the kept rows instead of appending
        // the current page twice.
        page = 1;
        loading = true;
        presenter.loadOrders(String.valueOf(page), filter);
    }


    /**
     * Lists every order plus one trailing footer row at position orders.size().
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 1 为挂单条目，其余为底部加载视图
            if (viewType == 1) {
                return new OrderItemHolder(LayoutInflater.from(getContext())
                        .inflate(R.layout.mine_item_order_history, parent, false));
            }
            return new RefreshLayout.FooterViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_footer, parent, false));
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The position one past the last order is the footer. Its bind receives noMore,
            // whether the list is empty, and this fragment as the load-more listener.
            if (orders.size() == position) {
                ((RefreshLayout.FooterViewHolder) holder).bind(holder, noMore, orders.size() == 0, HistoryFragment.this);
            } else {
                bindOrderItem((OrderItemHolder) holder, position);
            }
        }


        private void bindOrderItem(OrderItemHolder holder, int position) {
            final OrderHistoryBean.OrderHistoryList order = orders.get(position);
            // The relation is split on '/'. Index 1 labels price, turnover and average price, and
            // index 0 labels volume and fee. A relation with no '/' makes currencyPair[1] throw
            // ArrayIndexOutOfBoundsException.
            final String[] currencyPair = order.getCurrencyRelation().split("/");

            holder.name.setText(order.getCurrencyRelation());
            holder.time.setText(order.getCreateTime());
            holder.priceUnit.setText(AppUtils.wrapInParens(getString(R.string.commission_price), currencyPair[1]));
            holder.dealDoneUnit.setText(AppUtils.wrapInParens(getString(R.string.total_turnover), currencyPair[1]));
            holder.finalPriceUnit.setText(AppUtils.wrapInParens(getString(R.string.average_price), currencyPair[1]));
            holder.volumeUnit.setText(AppUtils.wrapInParens(getString(R.string.volume), currencyPair[0]));
            holder.totalFeeUnit.setText(AppUtils.wrapInParens(getString(R.string.total_fee), currencyPair[0]));
            holder.price.setText(order.getPrice());
            holder.quantity.setText(order.getOrderAmount());
            holder.dealDone.setText(order.getTotalAmount());
            holder.finalPrice.setText(order.getAvgPrice());
            holder.volume.setText(order.getTradeAmount());
            holder.totalFee.setText(order.getTotalPayFee());
            // This text is replaced below for every app status except 4, where its layout is
            // hidden.
            holder.complete.setText(order.getStatus());

            // Status 1 shows buy in green. Any other value shows sell in red.
            if (order.getBusinessTypeStatus() == 1) {
                holder.business.setText(getString(R.string.buy));
                holder.business.setTextColor(getResources().getColor(R.color.colorGreen));
            } else {
                holder.business.setText(getString(R.string.sell));
                holder.business.setTextColor(getResources().getColor(R.color.colorRed));
            }

            // 4: 已撤单, 5: 部分成交
            if (order.getAppStatus() == 4) {
                holder.alreadyWithdrawal.setVisibility(View.VISIBLE);
                holder.completeLayout.setVisibility(View.GONE);
            } else {
                if (order.getAppStatus() == 5) {
                    holder.complete.setText(getString(R.string.partial_deal));
                } else {
                    holder.complete.setText(getString(R.string.all_transactions));
                }
                // Both visibilities are set in every branch because holders are recycled and may
                // still carry the other state.
                holder.alreadyWithdrawal.setVisibility(View.GONE);
                holder.completeLayout.setVisibility(View.VISIBLE);
            }

            // Sends a local broadcast with action "main", carrying the order's relationId and
            // business-type status as strings, then finishes the host activity.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("main");
                    intent.putExtra("main", "business");
                    intent.putExtra("relationId", String.valueOf(order.getRelationId()));
                    intent.putExtra("businessType", String.valueOf(order.getBusinessTypeStatus()));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    getActivity().finish();
                }
            };
            holder.name.setOnClickListener(listener);
            holder.business.setOnClickListener(listener);
            // The order goes in as an extra, and OrderDetailsActivity reads it back with
            // getSerializableExtra.
            holder.completeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logError("HistoryFragment", "Status -> " + order.getAppStatus());
                    Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                    intent.putExtra("order", order);
                    startActivity(intent);
                }
            });
        }


        @Override
        public int getItemCount() {
            // The +1 is the footer, so an empty list still has one row.
            return orders.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // Type 0 is the footer and type 1 is an order row, matching onCreateViewHolder.
            if (orders.size() == position) {
                return 0;
            }
            return 1;
        }

    }
}
