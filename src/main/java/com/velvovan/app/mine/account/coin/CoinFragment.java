/*
 * Withdrawal form for one currency. On each resume it asks the presenter for the current coin
 * data, and showCoin stores that data, works out the spendable balance and shows it with the fee
 * and the withdrawal notes. The user fills in the address by typing, from the address list or by
 * scanning, and the quantity by typing or with the all button. AmountWatcher caps the quantity at
 * the balance and shows the amount left after fees. Submitting checks the form and opens
 * ConfirmActivity; when that returns result 501 after a successful withdrawal, this screen closes
 * as well.
 */
package com.velvovan.app.mine.account.coin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.account.coin.confirm.ConfirmActivity;
import com.velvovan.app.mine.address.list.AddressListActivity;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.mine.bean.CoinBean;
import com.velvovan.app.qrcode.QrCodeActivity;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.app.utils.AppUtils;

/**
 * 币种提币页
 */
public class CoinFragment extends BaseFragment implements CoinContract.CoinView {

    private TextView availableTV, availableUnitTV;
    private EditText addressET, quantityET;
    private TextView feesTV, quantityUnitTV, promptTV, arrivalsTV, arrivalsUnitTV;
    private CoinContract.CoinPresenter presenter;
    private AccountBean account;
    private CoinBean coin;
    /**
     * Spendable balance, the total amount minus the frozen amount. It stays 0 until the first
     * showCoin, so before data arrives AmountWatcher rejects any nonzero quantity.
     */
    private double available;

    /**
     * Stores the account under the same "currency" key the activity read it from. onCreate reads
     * it back from the arguments, which the framework keeps across recreation.
     */
    public static CoinFragment newInstance(AccountBean account) {
        Bundle arg = new Bundle();
        arg.putSerializable("currency", account);
        CoinFragment fragment = new CoinFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void setPresenter(CoinContract.CoinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCoin(CoinBean coin) {
        this.coin = coin;
        // Example: an amount of 10.5 and a frozen amount of 0.5 give an available balance of 10.0,
        // which is formatted with the currency's decimal precision.
        available = this.coin.getAmount() - this.coin.getForzen_amount();

        availableTV.setText(AppUtils.formatDecimal(available,
                this.coin.getCurrency_name().getDecimal_precision()));
        feesTV.setText(AppUtils.formatDouble(this.coin.getCurrency_name().getWithdraw_fee()));
        promptTV.setText(Html.fromHtml(this.coin.getCurrency_name().getWithdraw_summary()));
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = (AccountBean) getArguments().getSerializable("currency");

        // Without an account there is nothing to withdraw, so the hosting activity is closed.
        if (account == null) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mine_fragment_coin, container, false);

        availableTV = (TextView) root.findViewById(R.id.tv_available);
        availableUnitTV = (TextView) root.findViewById(R.id.tv_available_unit);
        addressET = (EditText) root.findViewById(R.id.et_address);
        quantityET = (EditText) root.findViewById(R.id.et_quantity);
        feesTV = (TextView) root.findViewById(R.id.tv_fees);
        quantityUnitTV = (TextView) root.findViewById(R.id.tv_quantity_unit);
        promptTV = (TextView) root.findViewById(R.id.tv_prompt);
        arrivalsTV = (TextView) root.findViewById(R.id.tv_arrivals);
        arrivalsUnitTV = (TextView) root.findViewById(R.id.tv_arrivals_unit);

        root.findViewById(R.id.tv_limitm).setOnClickListener(this);
        root.findViewById(R.id.iv_copy).setOnClickListener(this);
        root.findViewById(R.id.iv_scan).setOnClickListener(this);
        root.findViewById(R.id.btn_coin).setOnClickListener(this);
        root.findViewById(R.id.tv_all).setOnClickListener(this);

        availableUnitTV.setText(account.getMark());
        quantityUnitTV.setText(account.getMark());
        arrivalsUnitTV.setText(account.getMark());

        // Registered only after the views exist, because the watcher writes back into quantityET
        // and arrivalsTV.
        quantityET.addTextChangedListener(new AmountWatcher());

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by result code, not by request code, because the address list and
        // the scanner are both started with request code 1.
        if (resultCode == 100) {
            //二维码扫一扫结果
            String qrCode = data.getStringExtra("qrCodeResult");
            addressET.setText(qrCode);
        } else if (resultCode == 152) {
            //提币地址列表结果
            String address = data.getStringExtra("addressResult");
            addressET.setText(address);
        }
        // ConfirmFragment sets 501 after a successful withdrawal. This check is separate from the
        // ones above and closes this screen too, so the user skips past the form.
        if (resultCode == 501) {
            //关闭当前界面
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_all:
                //全部
                AppUtils.logInfo("CoinFragment", "全部");
                // Fills in the whole available balance. The setText triggers AmountWatcher, which
                // then shows the amount after fees.
                quantityET.setText(AppUtils.formatDecimal(available,
                        account.getDecimal_precision()));
                quantityET.setSelection(quantityET.getText().length());
                break;

            case R.id.iv_copy:
                //跳转 提币地址列表界面
                AppUtils.logInfo("CoinFragment", "跳转 提币地址列表界面");
                AppUtils.logError("CoinFragment",
                        "Currency_id -> " + account.getCurrency_id());
                intent = new Intent(getContext(), AddressListActivity.class);
                intent.putExtra("title", account.getMark());
                // The id is sent as a string along with isCoin true. The chosen address comes back
                // under "addressResult" with result code 152.
                intent.putExtra("currency_id", String.valueOf(account.getCurrency_id()));
                intent.putExtra("isCoin", true);
                startActivityForResult(intent, 1);
                break;

            case R.id.iv_scan:
                //二维码扫一扫
                AppUtils.logInfo("CoinFragment", "扫一扫");
                intent = new Intent(getActivity(), QrCodeActivity.class);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_limitm:
                //跳转 限额说明界面
                AppUtils.logInfo("CoinFragment", "限额说明");
                // The limit text comes with the coin data, so a tap before showCoin does nothing.
                if (coin == null) {
                    break;
                }
                intent = new Intent(getContext(), TextActivity.class);
                intent.putExtra("title", getString(R.string.limitm_description));
                // Reads the limit text from the loaded coin data.
                intent.putExtra("content", coin.getCurrency_name().getWithdraw_limit_desc());
                startActivity(intent);
                break;

            case R.id.btn_coin:
                //提币
                AppUtils.logInfo("CoinFragment", "提币");
                String prompt;
                // The checks run in order and the first failure picks the message: an empty
                // address, then an empty quantity (or a lone decimal point), then a quantity below
                // the currency's minimum withdrawal, which is known only once showCoin has run.
                if (TextUtils.isEmpty(addressET.getText().toString())) {
                    prompt = getString(R.string.input_address_hint);
                } else if (TextUtils.isEmpty(quantityET.getText().toString())
                        || ".".equals(quantityET.getText().toString())) {
                    prompt = getString(R.string.input_coin_quantity_hint);
                } else if (coin == null) {
                    break;
                } else if (Double.valueOf(quantityET.getText().toString())
                        < coin.getCurrency_name().getMin_withdraw_amount()) {
                    // Example: with a minimum of 0.01 and a quantity of 0.005, the message is the
                    // minimum quantity hint followed by 0.01.
                    prompt = getString(R.string.min_quantity_hint) +
                            coin.getCurrency_name().getMin_withdraw_amount();
                } else {
                    intent = new Intent(getContext(), ConfirmActivity.class);
                    intent.putExtra("address", addressET.getText().toString());
                    intent.putExtra("unit", account.getMark());
                    intent.putExtra("quantity", quantityET.getText().toString());
                    // Fees and arrivals are passed as the text already shown on screen, so the
                    // confirm page shows the same formatted values.
                    intent.putExtra("fees", feesTV.getText().toString());
                    intent.putExtra("arrivals", arrivalsTV.getText().toString());
                    intent.putExtra("currency_id", String.valueOf(account.getCurrency_id()));
                    startActivityForResult(intent, 1);
                    // Leaves the switch here, so the prompt below is shown only when a check
                    // failed.
                    break;
                }
                showMessage(prompt);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance and fee are fetched again when the user returns
        // from the address list, the scanner or the confirm page.
        presenter.loadCoin(String.valueOf(account.getCurrency_id()));
    }

    /**
     * 币种提币数量变化监听
     */
    private class AmountWatcher implements TextWatcher {

        /**
         * The text before the current edit, kept so that an edit exceeding the balance can be
         * undone.
         */
        private String previousText;
        private String currentText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            AppUtils.logInfo("CoinFragment", "before -> " + s.toString());
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AppUtils.logInfo("CoinFragment", "onText -> " + s.toString());
            currentText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            AppUtils.logInfo("CoinFragment", "after -> " + previousText);
            // An empty field or a lone decimal point is left as it is, and the arrivals text is not
            // updated.
            if (TextUtils.isEmpty(currentText) || ".".equals(currentText)) {
                return;
            }
            //防止超出可用金额
            double amount;
            // Example: with an available balance of 10.0 and the text "9", typing "1" makes "91".
            // Since 91 exceeds 10.0, "9" is put back and the cursor moves to its end.
            if (Double.valueOf(currentText) > available) {
                quantityET.setText(previousText);
                quantityET.setSelection(quantityET.getText().length());
                //setText 会再次触发本监听，按恢复后的数量计算到账金额
                return;
            } else {
                // A quantity within the balance is used as typed. For example, a quantity of 3
                // with a fee of 0.01 gives 2.99 in arrivalsTV before formatting.
                amount = Double.valueOf(currentText);
            }
            //动态计算实际到账金额
            // The fee comes with the coin data, so before showCoin the arrivals text stays as it is.
            if (coin != null) {
                arrivalsTV.setText(AppUtils.formatDouble(amount -
                        coin.getCurrency_name().getWithdraw_fee()));
            }
        }
    }
}
