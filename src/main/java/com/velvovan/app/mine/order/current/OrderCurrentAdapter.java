/*
 * Lists open orders in a RecyclerView, with an optional footer row for paging. The owning fragment
 * holds the orders list and passes it in, so updates appear when the fragment changes that list
 * and notifies this adapter. With a load-more listener, one footer row follows the orders and
 * reflects noMore. Tapping a row's pair name or side label opens trading through a local broadcast
 * and finishes the activity. The revoke button returns the order id and row position to the revoke
 * listener.
 */
package com.velvovan.app.mine.order.current;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.FooterViewHolder;
import com.velvovan.app.widget.OnLoadMoreListener;

import java.util.ArrayList;

public class OrderCurrentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    private OnRevokeListener revokeListener;
    /**
     * The same list object the fragment fills and trims; this adapter only reads it.
     */
    private ArrayList<OrderCurrentBean.OrderCurrentList> orders;
    private Activity activity;
    /**
     * Set by the fragment after each load and read by the footer to show the end-of-list state.
     */
    private boolean noMore;

    public OrderCurrentAdapter(Activity activity, OnLoadMoreListener loadMoreListener,
                               OnRevokeListener revokeListener,
                               ArrayList<OrderCurrentBean.OrderCurrentList> orders) {
        this.activity = activity;
        this.loadMoreListener = loadMoreListener;
        this.revokeListener = revokeListener;
        this.orders = orders;
    }

    private void bindItem(final ItemHolder holder, final int position) {
        final OrderCurrentBean.OrderCurrentList order = orders.get(position);
        // Expects a relation of the form A/B. B labels the price and A labels the done amount; a
        // relation without "/" has no index 1.
        String[] currencies = order.getCurrencyRelation().split("/");
        holder.time.setText(order.getCreateTime());
        holder.priceUnit.setText(AppUtils.wrapInParens(activity.getString(R.string.price),
                currencies[1]));
        holder.dealDoneUnit.setText(AppUtils.wrapInParens(activity.getString(R.string.deal_done),
                currencies[0]));
        holder.price.setText(order.getPrice());
        holder.quantity.setText(order.getOrderAmount());
        holder.dealDone.setText(order.getTradeAmount());
        holder.withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on. Removal refreshes the whole
                // adapter, so the remaining rows are rebound with their new positions.
                revokeListener.onRevoke(String.valueOf(order.getId()), position);
            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast uses action "main" and carries the pair id and side as strings for
                // a receiver listening on that action.
                Intent intent = new Intent();
                intent.setAction("main");
                intent.putExtra("main", "business");
                intent.putExtra("relationId", String.valueOf(order.getCurrencyReltaionId()));
                intent.putExtra("businessType", String.valueOf(order.getBusinessTypeStatus()));
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                manager.sendBroadcast(intent);
                activity.finish();
            }
        };
        holder.name.setOnClickListener(listener);
        holder.business.setOnClickListener(listener);
        // The pair name is filled and the side label enabled only when paging is on. Without a
        // load-more listener, the side label is disabled and the name is left unset.
        if(loadMoreListener != null) {
            holder.name.setText(order.getCurrencyRelation());
            holder.business.setEnabled(true);
        } else {
            holder.business.setEnabled(false);
        }
        // Side status 1 is shown as buy in green; every other value is shown as sell in red.
        if(order.getBusinessTypeStatus() == 1) {
            holder.business.setText(activity.getString(R.string.buy));
            holder.business.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        } else {
            holder.business.setText(activity.getString(R.string.sell));
            holder.business.setTextColor(activity.getResources().getColor(R.color.colorRed));
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public int getItemCount() {
        // Example: 20 orders with a listener give 21 rows, and the last one, at position 20, is
        // the footer.
        if(loadMoreListener != null) {
            return orders.size() + 1;
        } else {
            return orders.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the footer slot at position orders.size(); every other position is a type 1
        // order row.
        if(orders.size() == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(loadMoreListener != null && orders.size() == position) {
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            // The footer is also told whether the list is empty, so it can show its empty state.
            footerHolder.bind(holder, noMore, orders.size() == 0, loadMoreListener);
        } else {
            bindItem((ItemHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(1 == viewType) {
            return new OrderCurrentAdapter.ItemHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.mine_item_order_current, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.layout_footer, parent, false));
        }
    }

    /**
     * Row holder for one open order; withdrawal is the revoke button.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView business;
        TextView name;
        TextView time;
        TextView withdrawal;
        TextView priceUnit;
        TextView dealDoneUnit;
        TextView price;
        TextView quantity;
        TextView dealDone;

        ItemHolder(View itemView) {
            super(itemView);
            business = (TextView) itemView.findViewById(R.id.tv_business);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            withdrawal = (TextView) itemView.findViewById(R.id.tv_withdrawal);
            priceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
            dealDoneUnit = (TextView) itemView.findViewById(R.id.tv_deal_done_unit);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
            dealDone = (TextView) itemView.findViewById(R.id.tv_deal_done);
        }
    }
}
