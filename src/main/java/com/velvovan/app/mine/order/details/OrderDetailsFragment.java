/*
 * Shows one history order's summary and the list of its fills. The order arrives as a serialized
 * fragment argument: onCreate reads it and splits its currency relation, and onCreateView fills
 * the summary views from it. onResume asks the presenter for fills while the list is still empty.
 * showDetails appends the result and refreshes DetailAdapter, which labels prices and turnover
 * with the second currency and volumes with the first.
 */
package com.velvovan.app.mine.order.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.OrderDetailsBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsFragment extends BaseFragment implements OrderDetailsContract.View {

    private OrderDetailsContract.Presenter presenter;

    /**
     * Filled only by showDetails. onResume loads only while this list is empty, so returning to
     * the screen does not fetch again once fills have arrived.
     */
    private List<OrderDetailsBean> details;

    /**
     * Read from the arguments in onCreate. A null value finishes the host activity.
     */
    private OrderHistoryBean.OrderHistoryList order;

    private DetailAdapter adapter;

    public LinearLayout completeLayout;

    public TextView businessView;
    public TextView nameView;
    public TextView timeView;
    public TextView withdrawnView;
    public TextView completeView;
    public TextView priceUnitView;
    public TextView quantityUnitView;
    public TextView dealDoneUnitView;
    public TextView priceView;
    public TextView quantityView;
    public TextView dealDoneView;
    public TextView finalPriceUnitView;
    public TextView finalPriceView;
    public TextView volumeUnitView;
    public TextView volumeView;
    public TextView totalFeeUnitView;
    public TextView totalFeeView;
    public RecyclerView detailsList;

    /**
     * The currency relation split on '/'. Index 1 labels price and turnover, and index 0 labels
     * volume and fee.
     */
    private String[] currencyPair;


    public OrderDetailsFragment() {
    }


    /**
     * Stores the order in the arguments bundle, which Android keeps when it recreates the
     * fragment. onCreate reads the order back from there.
     */
    public static OrderDetailsFragment newInstance(OrderHistoryBean.OrderHistoryList order) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("order", order);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void setPresenter(OrderDetailsContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showDetails(List<OrderDetailsBean> details) {
        // Appends rather than replaces. onResume only loads while the list is empty, so a single
        // batch is shown.
        this.details.addAll(details);
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean isViewAttached() {
        return isAdded();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        details = new ArrayList<>();
        order = (OrderHistoryBean.OrderHistoryList) getArguments().getSerializable("order");
        // Without an order, the host activity is finished and the rest of setup is skipped.
        if (order == null) {
            getActivity().finish();
            return;
        }
        currencyPair = order.getCurrencyRelation().split("/");
        adapter = new DetailAdapter();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_order_details, container, false);
        businessView = (TextView) view.findViewById(R.id.tv_business);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        withdrawnView = (TextView) view.findViewById(R.id.tv_already_withdrawal);
        completeLayout = (LinearLayout) view.findViewById(R.id.ll_complete);
        completeView = (TextView) view.findViewById(R.id.tv_complete);
        priceUnitView = (TextView) view.findViewById(R.id.tv_price_unit);
        quantityUnitView = (TextView) view.findViewById(R.id.tv_quantity_unit);
        dealDoneUnitView = (TextView) view.findViewById(R.id.tv_deal_done_unit);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        quantityView = (TextView) view.findViewById(R.id.tv_quantity);
        dealDoneView = (TextView) view.findViewById(R.id.tv_deal_done);
        finalPriceUnitView = (TextView) view.findViewById(R.id.tv_final_price_unit);
        finalPriceView = (TextView) view.findViewById(R.id.tv_final_price);
        volumeUnitView = (TextView) view.findViewById(R.id.tv_volume_unit);
        volumeView = (TextView) view.findViewById(R.id.tv_volume);
        totalFeeUnitView = (TextView) view.findViewById(R.id.tv_total_fee_unit);
        totalFeeView = (TextView) view.findViewById(R.id.tv_total_fee);
        detailsList = (RecyclerView) view.findViewById(R.id.rv_details);
        detailsList.setAdapter(adapter);
        detailsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The text comes from getBusinessType, while the color below comes from
        // businessTypeStatus: 1 is green and any other value is red.
        businessView.setText(order.getBusinessType());
        nameView.setText(order.getCurrencyRelation());
        timeView.setText(order.getCreateTime());

        priceUnitView.setText(AppUtils.wrapInParens(getString(R.string.commission_price), currencyPair[1]));
        dealDoneUnitView.setText(AppUtils.wrapInParens(getString(R.string.total_turnover), currencyPair[1]));
        finalPriceUnitView.setText(AppUtils.wrapInParens(getString(R.string.average_price), currencyPair[1]));
        volumeUnitView.setText(AppUtils.wrapInParens(getString(R.string.volume), currencyPair[0]));
        totalFeeUnitView.setText(AppUtils.wrapInParens(getString(R.string.total_fee), currencyPair[0]));

        priceView.setText(order.getPrice());
        quantityView.setText(order.getOrderAmount());
        dealDoneView.setText(order.getTotalAmount());
        finalPriceView.setText(order.getAvgPrice());
        volumeView.setText(order.getTradeAmount());
        totalFeeView.setText(order.getTotalPayFee());
        completeView.setText(order.getStatus());

        if (order.getBusinessTypeStatus() == 1) {
            businessView.setTextColor(getResources().getColor(R.color.colorGreen));
        } else {
            businessView.setTextColor(getResources().getColor(R.color.colorRed));
        }
        // The list does not dispatch its own nested scrolling.
        detailsList.setNestedScrollingEnabled(false);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Relies on the presenter set by OrderDetailsPresenter's constructor, which
        // OrderDetailsActivity calls after finding or adding this fragment.
        if (details.size() == 0) {
            presenter.loadOrderDetails(order);
        }
    }


    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(
                    LayoutInflater.from(getContext()).inflate(R.layout.mine_item_order_details, parent, false));
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindDetail((DetailViewHolder) holder, position);
        }


        /**
         * Appends a unit to each amount. With relation "A/B", a price of 0.5 shows as "0.5 B" and
         * an amount of 3 shows as "3 A". The fee gets no unit.
         */
        private void bindDetail(DetailViewHolder holder, int position) {
            OrderDetailsBean detail = details.get(position);
            holder.timeView.setText(detail.getCreateTime());
            holder.finalPriceView.setText(detail.getPrice() + " " + currencyPair[1]);
            holder.volumeView.setText(detail.getAmount() + " " + currencyPair[0]);
            holder.turnoverView.setText(detail.getTotal() + " " + currencyPair[1]);
            holder.feesView.setText(detail.getFee());
        }


        @Override
        public int getItemCount() {
            // One row per fill, with no footer row, unlike the history list.
            return details.size();
        }

    }


    private class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView finalPriceView;
        TextView volumeView;
        TextView turnoverView;
        TextView feesView;

        DetailViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            finalPriceView = (TextView) itemView.findViewById(R.id.tv_final_price);
            volumeView = (TextView) itemView.findViewById(R.id.tv_volume);
            turnoverView = (TextView) itemView.findViewById(R.id.tv_turnover);
            feesView = (TextView) itemView.findViewById(R.id.tv_fees);
        }
    }

}
