/*
 * Shows whether the Google check is on. While it is off, it shows the key and its QR code for the
 * authenticator app and a field for the code the app then shows; the button turns the check on.
 * While it is on, a tap on the checkbox goes through SafetyActivity and turns it off on result
 * 200. isChecked mirrors the stored state; the checkbox changes itself on a tap and is put back
 * until a request succeeds.
 */
package com.velvovan.app.mine.multiple.google;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.qrcode.encoder.QrCodeEncoder;
import com.velvovan.app.user.safety.SafetyActivity;

/**
 * 谷歌验证
 */
public class GoogleMultipleFragment extends BaseFragment implements GoogleMultipleContract.View {

    private GoogleMultipleContract.Presenter presenter;

    private TextView stateView;
    private CheckBox verifiedCheckBox;
    private View setupLayout;
    private ImageView qrImage;
    private TextView keyView;
    private EditText codeInput;
    private MultipleBean bean;
    private boolean isChecked;

    public static GoogleMultipleFragment newInstance() {
        return new GoogleMultipleFragment();
    }

    @Override
    public void setPresenter(GoogleMultipleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showGoogleInfo(MultipleBean bean) {
        this.bean = bean;
        isChecked = (1 == bean.getGoogle());
        verifiedCheckBox.setChecked(isChecked);
        stateView.setText(isChecked ? R.string.l_widget_google_on : R.string.l_widget_google_off);
        if (isChecked) {
            setupLayout.setVisibility(View.GONE);
            codeInput.setText("");
        }
    }

    @Override
    public void showQrCode(String googleKey, String qrText) {
        keyView.setText(googleKey);
        qrImage.setImageBitmap(QrCodeEncoder.createQrCode(qrText));
        setupLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void restoreCheckState() {
        verifiedCheckBox.setChecked(isChecked);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_multiple_google, container, false);
        stateView = (TextView) root.findViewById(R.id.tv_google_state);
        verifiedCheckBox = (CheckBox) root.findViewById(R.id.cb_google);
        setupLayout = root.findViewById(R.id.ll_google_setup);
        qrImage = (ImageView) root.findViewById(R.id.iv_google_qr);
        keyView = (TextView) root.findViewById(R.id.tv_google_key);
        codeInput = (EditText) root.findViewById(R.id.et_google_code);
        verifiedCheckBox.setOnClickListener(this);
        root.findViewById(R.id.btn_google_enable).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (200 == resultCode) {
            presenter.disableGoogle(bean);
        } else {
            verifiedCheckBox.setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_google:
                // Turning it off needs the safety check; turning it on needs a code from the
                // authenticator, typed below, so the tap alone changes nothing.
                if (isChecked) {
                    startActivityForResult(new Intent(getContext(), SafetyActivity.class), 1);
                } else {
                    verifiedCheckBox.setChecked(false);
                    showToast(getString(R.string.l_widget_google_enable_first));
                }
                break;
            case R.id.btn_google_enable:
                presenter.enableGoogle(codeInput.getText().toString().trim());
                break;
        }
    }
}
