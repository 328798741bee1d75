/*
 * Row holder shared by quote lists: it looks up the row's views once, and the isMarket flag
 * chooses whether the row shows a checkbox or the right-side view.
 */
package com.velvovan.app.main.quptes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;

public class QuptesItemHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView nameText;
    public TextView amountText;
    public TextView ratioText;
    public TextView priceText;
    public TextView changeText;
    public LinearLayout layout;
    public View rightView;

    /**
     * isMarket true shows the checkbox and hides the right-side view; false does the reverse.
     */
    public QuptesItemHolder(View itemView, boolean isMarket) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_optional);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        amountText = (TextView) itemView.findViewById(R.id.tv_amount);
        ratioText = (TextView) itemView.findViewById(R.id.tv_ratio);
        priceText = (TextView) itemView.findViewById(R.id.tv_price);
        changeText = (TextView) itemView.findViewById(R.id.tv_change);
        layout = (LinearLayout) itemView.findViewById(R.id.ll_quptes);
        rightView = itemView.findViewById(R.id.view_right);

        // Exactly one of the checkbox and the right-side view is visible for any row.
        checkBox.setVisibility(isMarket ? View.VISIBLE : View.GONE);    //显示勾选框
        rightView.setVisibility(isMarket ? View.GONE : View.VISIBLE);   //显示右侧图层
    }
}
