/*
 * Shows a confirmation dialog summarising an order before it is sent. The dialog displays the
 * pair, price, volume and turnover, with a different layout of rows for limit and market orders
 * and different titles for buy and sell. Cancel only closes the dialog, while confirm closes it
 * and then runs the supplied callback.
 */
package com.velvovan.app.main.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.widget.Callback;

/**
 * Descrition: Transactions Confirm Dialog
 */
public class TransactionDialog {

    public void show(final Activity activity, final Callback callback, final MarketBean marketInfoVO, String txPrice, String txAmount, boolean isBuy, boolean isLimitOrder) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_main_transaction, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The dialog is not cancelable, so back and outside taps do nothing and the two buttons
        // are the only way to close it.
        dialog.setCancelable(false);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);
        TextView tvPair = (TextView) dialogView.findViewById(R.id.tv_pair);
        TextView tvTxPriceTitle = (TextView) dialogView.findViewById(R.id.tv_price_title);
        TextView tvTxPrice = (TextView) dialogView.findViewById(R.id.tv_price);
        TextView tvTxVolumeTitle = (TextView) dialogView.findViewById(R.id.tv_volume_title);
        TextView tvTxVolume = (TextView) dialogView.findViewById(R.id.tv_volume);
        TextView tvTxAmount = (TextView) dialogView.findViewById(R.id.tv_turnover);
        LinearLayout llVolume = (LinearLayout) dialogView.findViewById(R.id.ll_volume);

        tvPair.setText(marketInfoVO.getCurrencyRelation());

        tvTxPrice.setText(txPrice + " " + marketInfoVO.getMainCurrency());

        // Only a sell replaces the title texts; a buy keeps the titles set in the layout.
        if (!isBuy) {
            tvTxPriceTitle.setText(activity.getString(R.string.selling_price));
            tvTxVolumeTitle.setText(activity.getString(R.string.sell_volume));
        }

        if (isLimitOrder) {
            tvTxVolume.setText(txAmount + " " + marketInfoVO.getTradeCurrency());
            // Turnover is price times amount, e.g. "0.5" and "4" give 2.0 before formatting.
            // `Double.valueOf` throws on text that does not parse, so both strings must already be
            // numeric, which `validateOrder` checks.
            tvTxAmount.setText(AppUtils.formatDouble(Double.valueOf(txPrice) * Double.valueOf(txAmount)) + " " + marketInfoVO.getMainCurrency());
        } else {
            // For market orders txAmount is a turnover in the main currency on a buy and an amount
            // in the trade currency on a sell, so the volume row is hidden and the price shows as
            // the best market price.
            tvTxAmount.setText(txAmount + " " + (isBuy ? marketInfoVO.getMainCurrency() : marketInfoVO.getTradeCurrency()));
            // Hiding the volume row leaves only price and turnover. The price text set earlier is
            // then overwritten with the best-market-price label.
            llVolume.setVisibility(View.GONE);
            tvTxPrice.setText(activity.getString(R.string.market_best_price));
        }

        dialog.setView(dialogView);
        dialog.show();
        // The listeners are attached after `show()`, which is fine because taps can only arrive
        // later on the same UI thread.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so whatever the callback
                // starts happens with the dialog already closed.
                dialog.dismiss();
                callback.call();
            }
        });
    }

}
