/*
 * Shows the verification form for whichever of the email, Google and phone checks are flagged, and
 * turns button taps into presenter calls. Login details and flags enter through the newInstance
 * arguments and are copied into fields in onCreate. They are passed back unchanged, together with
 * the typed codes, when confirm is tapped. The presenter reports back through the ContractView
 * methods after checking isViewActive; on success the fragment broadcasts a local login event and
 * closes its activity. setPresenter must run before onResume, because onResume calls
 * presenter.start().
 */
package com.velvovan.app.user.checklogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.utils.AppUtils;

public class CheckLoginFragment extends BaseFragment implements CheckLoginContract.ContractView {


    /**
     * Assigned only through setPresenter, which CheckLoginPresenter's constructor calls; it is
     * null until then.
     */
    private CheckLoginContract.ContractPresenter presenter;
    private String phone;
    private String account;
    private String email;
    private String pwd;
    private int emailSafety;
    private int googleSafety;
    private int phoneSafety;

    private EditText etEmailCode;
    private EditText etGoogleCode;
    private EditText etPhoneCode;
    private TextView tvArea;
    private TextView tvSendEmail;
    private TextView tvSendSms;
    private TextView tvPhone;
    private TextView tvEmail;
    private ConstraintLayout clPhone;
    private ConstraintLayout clEmail;
    private ConstraintLayout clGoogle;

    /**
     * Packs every value into the argument Bundle rather than into fields, so the values survive
     * the framework re-creating the fragment through its no-argument constructor.
     */
    public static CheckLoginFragment newInstance(String pwd, String email, String account, String phone, int emailSafety, int googleSafety, int phoneSafety) {

        Bundle args = new Bundle();
        args.putString("pwd", pwd);
        args.putString("email", email);
        args.putString("account", account);
        args.putString("phone", phone);
        args.putInt("emailSafety", emailSafety);
        args.putInt("googleSafety", googleSafety);
        args.putInt("phoneSafety", phoneSafety);

        CheckLoginFragment fragment = new CheckLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    public void setPresenter(CheckLoginContract.ContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    /**
     * The presenter's countdown uses this to show the remaining seconds and later to restore the
     * send label.
     */
    @Override
    public void setSendText(String text, String type) {
        if ("email".equals(type)) {
            tvSendEmail.setText(text);
        } else {
            tvSendSms.setText(text);
        }

    }

    /**
     * The enabled state goes to the email button when type is "email" and to the SMS button
     * otherwise. The presenter disables the button before a code request and re-enables it on
     * failure or when the countdown ends.
     */
    @Override
    public void setSendEnabled(boolean enabled, String type) {

        if ("email".equals(type)) {
            tvSendEmail.setEnabled(enabled);
        } else {
            tvSendSms.setEnabled(enabled);
        }
    }


    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onVerifySuccess() {
        // Sends action "main" with extra main="login" through LocalBroadcastManager, so only
        // receivers registered in this process get it, then finishes the hosting activity.
        Intent intent = new Intent();
        intent.setAction("main");
        intent.putExtra("main", "login");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getActivity().finish();
    }

    @Override
    public void onVerifyFailed() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                AppUtils.logInfo("CheckLoginFragment", "确认");
                // All three code fields are read, including those in hidden sections; the
                // presenter decides from the flags which codes are required.
                presenter.submitVerification(emailSafety, googleSafety, phoneSafety, etEmailCode.getText().toString(), etPhoneCode.getText().toString(), etGoogleCode.getText().toString(), account, email, phone, pwd);
                break;
            case R.id.tv_send_sms:
                AppUtils.logInfo("CheckLoginFragment", "发送短信验证码");
                // phone and email here are the full values from the arguments, not the masked text
                // shown on screen.
                presenter.requestCode(phone, "phone");
                break;
            case R.id.tv_send_email:
                AppUtils.logInfo("CheckLoginFragment", "发送邮箱验证码");
                presenter.requestCode(email, "email");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built through newInstance; int keys absent from the
        // Bundle read as 0.
        account = getArguments().getString("account");
        email = getArguments().getString("email");
        phone = getArguments().getString("phone");
        emailSafety = getArguments().getInt("emailSafety");
        googleSafety = getArguments().getInt("googleSafety");
        phoneSafety = getArguments().getInt("phoneSafety");
        pwd = getArguments().getString("pwd");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_fragment_safety, container, false);

        etPhoneCode = (EditText) root.findViewById(R.id.et_phone_code);
        etEmailCode = (EditText) root.findViewById(R.id.et_email_code);
        etGoogleCode = (EditText) root.findViewById(R.id.et_google_code);

        tvArea = (TextView) root.findViewById(R.id.tv_area);
        tvPhone = (TextView) root.findViewById(R.id.tv_phone);
        tvEmail = (TextView) root.findViewById(R.id.tv_email);

        tvSendEmail = (TextView) root.findViewById(R.id.tv_send_email);
        tvSendSms = (TextView) root.findViewById(R.id.tv_send_sms);

        clPhone = (ConstraintLayout) root.findViewById(R.id.cl_phone);
        clEmail = (ConstraintLayout) root.findViewById(R.id.cl_email);
        clGoogle = (ConstraintLayout) root.findViewById(R.id.cl_google);

        tvSendEmail.setOnClickListener(this);
        tvSendSms.setOnClickListener(this);
        root.findViewById(R.id.tv_send_sms).setOnClickListener(this);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);

        // A section is made visible only when its flag equals 1; any other value leaves it as the
        // layout defines it. The email and phone labels show masked forms produced by AppUtils.
        if (1 == emailSafety) {
            clEmail.setVisibility(View.VISIBLE);
            tvEmail.setText(AppUtils.maskEmail(email));
        }
        if (1 == googleSafety) {
            clGoogle.setVisibility(View.VISIBLE);
        }
        if (1 == phoneSafety) {
            clPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(AppUtils.maskPhone(phone));
        }
        return root;
    }

    public CheckLoginFragment() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first one.
        presenter.start();
    }
}
