/*
 * Caches the views of one order row so binding code can fill them without repeated lookups. Most
 * value views have a paired unit view: price, quantity, deal done, final price, volume and total
 * fee. alreadyWithdrawal, completeLayout and complete hold the row's status widgets. The fields
 * are public so the binding code sets them directly. Every id must exist in the inflated layout,
 * because each lookup result is cast and stored as is.
 */
package com.velvovan.app.mine.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;

public class OrderItemHolder extends RecyclerView.ViewHolder {
    public TextView business;
    public TextView name;
    public TextView time;
    public TextView alreadyWithdrawal;
    public LinearLayout completeLayout;
    public TextView complete;
    public TextView priceUnit;
    public TextView quantityUnit;
    public TextView dealDoneUnit;
    public TextView price;
    public TextView quantity;
    public TextView dealDone;
    public TextView finalPriceUnit;
    public TextView finalPrice;
    public TextView volumeUnit;
    public TextView volume;
    public TextView totalFeeUnit;
    public TextView totalFee;
    public View line;

    public OrderItemHolder(View itemView) {
        super(itemView);
        business = (TextView) itemView.findViewById(R.id.tv_business);
        name = (TextView) itemView.findViewById(R.id.tv_name);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        alreadyWithdrawal = (TextView) itemView.findViewById(R.id.tv_already_withdrawal);
        completeLayout = (LinearLayout) itemView.findViewById(R.id.ll_complete);
        complete = (TextView) itemView.findViewById(R.id.tv_complete);
        priceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
        quantityUnit = (TextView) itemView.findViewById(R.id.tv_quantity_unit);
        dealDoneUnit = (TextView) itemView.findViewById(R.id.tv_deal_done_unit);
        price = (TextView) itemView.findViewById(R.id.tv_price);
        quantity = (TextView) itemView.findViewById(R.id.tv_quantity);
        dealDone = (TextView) itemView.findViewById(R.id.tv_deal_done);
        finalPriceUnit = (TextView) itemView.findViewById(R.id.tv_final_price_unit);
        finalPrice = (TextView) itemView.findViewById(R.id.tv_final_price);
        volumeUnit = (TextView) itemView.findViewById(R.id.tv_volume_unit);
        volume = (TextView) itemView.findViewById(R.id.tv_volume);
        totalFeeUnit = (TextView) itemView.findViewById(R.id.tv_total_fee_unit);
        totalFee = (TextView) itemView.findViewById(R.id.tv_total_fee);
        line = itemView.findViewById(R.id.v_line);
        // The divider is made visible on every row this holder wraps, whatever the layout's
        // default is.
        line.setVisibility(View.VISIBLE);
    }
}
