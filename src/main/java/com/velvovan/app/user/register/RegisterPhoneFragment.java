/*
 * Phone registration screen: it collects area code, phone, verification code, password, optional
 * invite code and the agreement checkbox, and passes each click to a RegisterPhonePresenterApi
 * that checks the input and sends the requests. RegisterPhonePresenter's constructor injects the
 * presenter through setPresenter, and this must happen before onResume calls presenter.start().
 * The presenter then drives the screen through the view methods: send-button state and countdown
 * text, error toasts, and the progress calls around the register request.
 */
package com.velvovan.app.user.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.user.text.TextActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewUtils;

public class RegisterPhoneFragment extends BaseFragment implements RegisterPhoneContract.RegisterPhoneViewApi {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private CheckBox pwdToggle;
    private TextView sendButton;
    private TextView areaView;
    private EditText inviteEdit;
    private CheckBox agreeCheck;
    private TextView agreementView;
    /**
     * Assigned only in setPresenter and null until then, so onResume and every click handler
     * depend on the presenter having been built first.
     */
    private RegisterPhoneContract.RegisterPhonePresenterApi presenter;

    public static RegisterPhoneFragment newInstance() {
        return new RegisterPhoneFragment();
    }

    @Override
    public void onRegisterFailed() {

    }

    @Override
    public void setPresenter(RegisterPhoneContract.RegisterPhonePresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        toast(error);
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        sendButton.setEnabled(isEnabled);
    }

    @Override
    public void setSendText(String text) {
        sendButton.setText(text);
    }

    /**
     * Presenter callbacks check this before touching the view, because network and timer results
     * can arrive after the fragment is removed, when isAdded is false.
     */
    @Override
    public boolean isViewAttached() {
        return isAdded();
    }

    /**
     * Runs after a successful registration. It sends a local broadcast with action main and extra
     * main=login, then finishes the host activity.
     */
    @Override
    public void notifyRegisterSuccess() {
        Intent intent = new Intent();
        intent.setAction("main");
        intent.putExtra("main", "login");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getActivity().finish();
    }

    /**
     * The presenter calls this only once every input check passes, just before posting the
     * registration. It calls into BaseFragment's progress handling.
     */
    @Override
    public void showLoading() {
        showProgress(false);
    }

    /**
     * Called on both outcomes of the register request. It closes the progress begun in
     * showLoading.
     */
    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                AppUtils.logInfo("RegisterPhoneFragment", "完成");
                // Values are passed as typed. The presenter checks them in a fixed order and shows
                // only the first failing rule as a toast.
                presenter.register(areaView.getText().toString(),
                        phoneEdit.getText().toString(),
                        codeEdit.getText().toString(),
                        pwdEdit.getText().toString(), inviteEdit.getText().toString(),
                        agreeCheck.isChecked());
                break;
            case R.id.cb_status:
                ViewUtils.togglePasswordVisibility(pwdEdit, pwdToggle);
                break;

            case R.id.tv_agreement:
                Intent intent = new Intent(getContext(), TextActivity.class);
                intent.putExtra("title", getString(R.string.user_agreement));
                intent.putExtra("type", "type_agreement");
                startActivity(intent);
                break;

            // Only the phone number is needed. The presenter disables this button and re-enables
            // it on failure or when the countdown ends.
            case R.id.tv_send:
                presenter.sendVerifyCode(phoneEdit.getText().toString());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_register_phone, container, false);
        agreementView = (TextView) view.findViewById(R.id.tv_agreement);
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        areaView = (TextView) view.findViewById(R.id.tv_area);
        // Paint.setFlags replaces all of the paint's flags, which is why anti-aliasing is switched
        // back on afterwards rather than before.
        agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        agreementView.getPaint().setAntiAlias(true);//抗锯齿
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        pwdEdit = (EditText) view.findViewById(R.id.et_pwd);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        pwdToggle = (CheckBox) view.findViewById(R.id.cb_status);
        agreeCheck = (CheckBox) view.findViewById(R.id.cb_agree);
        inviteEdit = (EditText) view.findViewById(R.id.et_invite);
        view.findViewById(R.id.btn_complete).setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        pwdEdit.setHint(getString(R.string.set_login_pwd));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }
}
