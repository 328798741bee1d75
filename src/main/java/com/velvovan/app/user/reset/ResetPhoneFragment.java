/*
 * Phone tab of the reset screen. When complete is tapped, it passes area code, phone, code and
 * password to the presenter's verifyAccount; when send is tapped, it passes the phone number with
 * site 3. The presenter drives it back through the view methods: send-button state and countdown
 * text, toasts, progress, opening SafetyActivity, and finishing after a successful reset.
 */
package com.velvovan.app.user.reset;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.user.safety.SafetyActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewUtils;

public class ResetPhoneFragment extends BaseFragment implements PhoneResetContract.PhoneView {

    /**
     * Assigned only through setPresenter. onResume and every click depend on it being set first.
     */
    private PhoneResetContract.PhonePresenter presenter;
    private EditText pwdEdit, phoneEdit;
    private EditText codeEdit;
    private CheckBox pwdToggle;
    private TextView sendButton;
    private TextView areaView;

    public static ResetPhoneFragment newInstance() {
        return new ResetPhoneFragment();
    }

    @Override
    public void showLoading() {
        showProgress(false);
    }

    @Override
    public void openSafetyVerify(MultipleBean bean) {
        Intent intent = new Intent(getContext(), SafetyActivity.class);
        intent.putExtra("account", phoneEdit.getText().toString());
        startActivityForResult(intent, 1);
    }

    @Override
    public void setPresenter(PhoneResetContract.PhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    @Override
    public void setSendText(String text) {
        sendButton.setText(text);
    }

    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    @Override
    public void closeLoading() {
        dismissProgress();
    }

    @Override
    public void showResetError() {
        toast(getString(R.string.reset_pwd_error));
    }

    @Override
    public void onResetSuccess() {
        toast(getString(R.string.reset_pwd_success));
        // Finishing closes the whole ResetActivity, including the email tab.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200: the safety verification screen was passed
        if (200 == resultCode) {
            presenter.resetPassword(areaView.getText().toString(), phoneEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_status:
                ViewUtils.togglePasswordVisibility(pwdEdit, pwdToggle);
                break;

            case R.id.tv_send:
                // Only the phone number is sent for a code; the area code is read only for the
                // reset.
                presenter.sendCode(phoneEdit.getText().toString(), "3");
                break;

            case R.id.btn_complete:
                AppUtils.logInfo("ResetPhoneFragment", "完成");
                // No local checks are made here; any checking is left to the presenter.
                presenter.verifyAccount(areaView.getText().toString(),
                        phoneEdit.getText().toString(),
                        codeEdit.getText().toString(),
                        pwdEdit.getText().toString());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_reset_phone, container, false);
        areaView = (TextView) view.findViewById(R.id.tv_area);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        pwdEdit = (EditText) view.findViewById(R.id.et_pwd);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        pwdToggle = (CheckBox) view.findViewById(R.id.cb_status);
        pwdToggle.setOnClickListener(this);
        // The invite icon, field and divider are hidden; the reset takes no invite code.
        view.findViewById(R.id.iv_invite).setVisibility(View.GONE);
        view.findViewById(R.id.et_invite).setVisibility(View.GONE);
        view.findViewById(R.id.view_invite).setVisibility(View.GONE);
        view.findViewById(R.id.tv_send).setOnClickListener(this);
        view.findViewById(R.id.btn_complete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        presenter.start();
    }
}
