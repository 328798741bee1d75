/*
 * Form for entering a withdrawal address and an alias, with a scan button that fills the address
 * from QrCodeActivity. The currency id comes in through the arguments set by newInstance and is
 * sent with every submit. The presenter checks the input and sends the request. It reports back
 * through showLoading, showMessage, showError or finishWithSuccess, which shows a toast and closes
 * the host activity.
 */
package com.velvovan.app.mine.address.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.qrcode.QrCodeActivity;
import com.velvovan.app.utils.AppUtils;

public class AddAddressFragment extends BaseFragment implements AddAddressContract.View {

    private EditText aliasInput;
    private EditText addressInput;
    private AddAddressContract.Presenter presenter;
    /**
     * Read from the arguments in onCreate. getArguments is non-null only when the fragment was
     * built through newInstance.
     */
    private String currencyId;

    public static AddAddressFragment newInstance(String currencyId) {
        Bundle bundle = new Bundle();
        bundle.putString("currency_id", currencyId);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void finishWithSuccess() {
        // getActivity returns null once the fragment is detached. In that case no toast is shown
        // and nothing is finished.
        if (getActivity() != null) {
            toast(getString(R.string.add_success));
            getActivity().finish();
        }
    }

    @Override
    public void attachPresenter(AddAddressContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showError(String errMess) {
        toast(errMess);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // fill the address field with the scanned QR code text
        if (resultCode == 100 && data != null) {
            // The requestCode is not checked. A scan result is recognised only by resultCode 100
            // together with the qrCodeResult extra.
            addressInput.setText(data.getStringExtra("qrCodeResult"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_determine:
                AppUtils.logInfo("FundsFragment", "确定");
                // The raw field text is passed untrimmed. The empty checks happen in the
                // presenter.
                presenter.addAddress(
                        currencyId,
                        addressInput.getText().toString(),
                        aliasInput.getText().toString());
                break;
            case R.id.iv_scan:
                AppUtils.logInfo("FundsFragment", "扫一扫");
                // Request code 1 is sent, but onActivityResult does not compare against it.
                startActivityForResult(new Intent(getActivity(), QrCodeActivity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currencyId = getArguments().getString("currency_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_add_address, container, false);

        addressInput = (EditText) view.findViewById(R.id.et_address);
        aliasInput = (EditText) view.findViewById(R.id.et_alias);
        view.findViewById(R.id.btn_determine).setOnClickListener(this);
        view.findViewById(R.id.iv_scan).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume. AddAddressPresenter's start is empty, so nothing is loaded here.
        presenter.start();
    }
}
