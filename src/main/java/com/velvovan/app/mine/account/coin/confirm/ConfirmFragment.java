/*
 * Shows the withdrawal details received as arguments and lets the user confirm or cancel. On each
 * resume the presenter supplies the stored multiple-verification settings. Confirming either
 * submits at once or, when any check is enabled, first opens SafetyActivity and submits with the
 * codes it returns. On success it shows a message, sets result 501 on the activity and closes it.
 */
package com.velvovan.app.mine.account.coin.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.user.safety.SafetyActivity;
import com.velvovan.app.utils.AppUtils;

/**
 * 提币订单确认页
 */
public class ConfirmFragment extends BaseFragment implements ConfirmContract.ConfirmView {

    private TextView addressTV, currencyTV, quantityTV, feesTV, arrivalsTV;
    private String address, unit, quantity, fees, arrivals, currencyId;
    private ConfirmContract.ConfirmPresenter presenter;
    /**
     * Holds the multiple-verification flags and the user's email. presenter.start fills it in
     * onResume, and onClick and onActivityResult read it.
     */
    private MultipleBean multipleInfo;

    public static ConfirmFragment newInstance(String currencyId, String address, String unit, String quantity, String fees, String arrivals) {
        Bundle arg = new Bundle();
        arg.putString("currency_id", currencyId);
        arg.putString("address", address);
        arg.putString("unit", unit);
        arg.putString("quantity", quantity);
        arg.putString("fees", fees);
        arg.putString("arrivals", arrivals);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void setPresenter(ConfirmContract.ConfirmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setMultipleInfo(MultipleBean info) {
        multipleInfo = info;
    }

    @Override
    public void showError(String msg) {
        showMessage(msg);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onWithdrawSuccess() {
        showMessage(getString(R.string.success_operation));
        // Result 501 tells CoinFragment to close the withdrawal form as well.
        getActivity().setResult(501);
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All values stay the strings CoinFragment showed on screen, so quantity is sent to the
        // server as it was typed.
        address = getArguments().getString("address");
        unit = getArguments().getString("unit");
        quantity = getArguments().getString("quantity");
        fees = getArguments().getString("fees");
        arrivals = getArguments().getString("arrivals");
        currencyId = getArguments().getString("currency_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mine_fragment_coin_confirm, container, false);

        addressTV = (TextView) root.findViewById(R.id.tv_address);
        currencyTV = (TextView) root.findViewById(R.id.tv_currency);
        quantityTV = (TextView) root.findViewById(R.id.tv_quantity);
        feesTV = (TextView) root.findViewById(R.id.tv_fees);
        arrivalsTV = (TextView) root.findViewById(R.id.tv_arrivals);

        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        root.findViewById(R.id.btn_cancel).setOnClickListener(this);

        addressTV.setText(address);
        currencyTV.setText(unit);
        quantityTV.setText(quantity);
        feesTV.setText(fees);
        arrivalsTV.setText(arrivals);

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 carries the codes entered on the safety screen. The "email" extra is
        // sent as email_code, and the stored u_email is sent as email.
        if (resultCode == 200) {
            //获取并带给服务器
            String email = data.getStringExtra("email");
            String google = data.getStringExtra("google");

            presenter.submitWithdraw(currencyId, address, quantity, multipleInfo.getU_email(), email, google);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                AppUtils.logInfo("ConfirmFragment", "确认");
                // Any flag equal to 1 requires verification first, and the withdrawal is then sent
                // from onActivityResult instead of here. Otherwise empty strings are passed, and
                // the presenter leaves them out of the request.
                if (multipleInfo.getEmail() == 1 || multipleInfo.getGoogle() == 1
                        || multipleInfo.getMobile() == 1) {
                    //多重验证
                    Intent intent = new Intent(getContext(), SafetyActivity.class);
                    intent.putExtra("isResult", true);
                    startActivityForResult(intent, 1);
                } else {
                    //提币
                    presenter.submitWithdraw(currencyId, address, quantity, "", "", "");
                }
                break;

            case R.id.btn_cancel:
                // Cancel closes the screen without setting a result, so CoinFragment stays open.
                getActivity().finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The verification settings are loaded here, so they are refreshed each time the page
        // becomes visible.
        presenter.start();
    }
}
