/*
 * Email tab of the reset screen. The send link asks the presenter for a code with site 3, and the
 * complete button calls verifyAccount. When the presenter requires another check, it calls
 * openSafetyVerify, which starts SafetyActivity for a result. onActivityResult then either runs
 * resetPassword with the current field values or just dismisses progress. A successful reset
 * toasts and finishes the whole host activity.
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

public class ResetEmailFragment extends BaseFragment implements EmailResetContract.EmailView {

    private EmailResetContract.EmailPresenter presenter;
    private EditText pwdEdit, emailEdit;
    private EditText codeEdit;
    private CheckBox pwdToggle;
    private TextView sendButton;

    public static ResetEmailFragment newInstance() {
        return new ResetEmailFragment();
    }

    @Override
    public void showLoading() {
        // verifyAccount calls this before its lookup request. closeLoading dismisses the same
        // progress.
        showProgress(false);
    }

    @Override
    public void openSafetyVerify(MultipleBean bean) {
        Intent intent = new Intent(getContext(), SafetyActivity.class);
        intent.putExtra("account", emailEdit.getText().toString());
        startActivityForResult(intent, 1);
    }

    @Override
    public void setPresenter(EmailResetContract.EmailPresenter presenter) {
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
        // Finishing the activity also closes the phone tab, since both tabs live in ResetActivity.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200: the safety verification screen was passed
        if (200 == resultCode) {
            // requestCode is not checked, so any result of 200 triggers the reset. The fields are
            // read again here, after the user returns.
            presenter.resetPassword(emailEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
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
                presenter.sendCode(emailEdit.getText().toString(), "3");
                break;

            case R.id.btn_complete:
                AppUtils.logInfo("ResetEmailFragment", "完成");
                // The presenter checks these values. Unless safety verification is needed, it
                // resets the password directly from this call.
                presenter.verifyAccount(emailEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_reset_email, container, false);
        emailEdit = (EditText) view.findViewById(R.id.et_email);
        pwdEdit = (EditText) view.findViewById(R.id.et_pwd);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        pwdToggle = (CheckBox) view.findViewById(R.id.cb_status);
        pwdToggle.setOnClickListener(this);
        // The invite icon, field and divider are hidden; the reset sends no invite code.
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
        presenter.start();
    }
}
