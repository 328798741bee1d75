/*
 * Shows the extra verification form for an account. The email, Google and SMS code rows become
 * visible according to the MultipleBean that the presenter delivers from start(), and the send and
 * confirm buttons forward to SafetyContract.Presenter. The arguments from newInstance supply the
 * source account, the type, and whether the codes are returned as a result. The presenter must be
 * set before onResume, because onResume calls start() and the click handlers read the bean that
 * start() delivers.
 */
package com.velvovan.app.user.safety;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.utils.AppUtils;

public class SafetyFragment extends BaseFragment implements SafetyContract.View {
    private boolean resultMode;

    private SafetyContract.Presenter presenter;
    private EditText phoneCodeInput, emailCodeInput, googleCodeInput;
    private TextView phoneText, emailText, sendEmailButton, sendSmsButton;
    private ConstraintLayout phoneLayout, emailLayout, googleLayout;
    private MultipleBean bean;
    private String account;
    private int type;


    /**
     * The Bundle keys match the Intent extras that SafetyActivity reads, and the arguments are
     * kept when the fragment is re-created.
     */
    public static SafetyFragment newInstance(boolean resultMode, String account, int type) {
        Bundle args = new Bundle();
        args.putBoolean("isResult", resultMode);
        args.putString("account", account);
        args.putInt("type", type);

        SafetyFragment safetyFragment = new SafetyFragment();
        safetyFragment.setArguments(args);
        return safetyFragment;
    }

    @Override
    public void onVerifyFailed() {

    }

    @Override
    public void showBindInfo(MultipleBean multipleBean) {
        this.bean = multipleBean;
        // The email row is shown only when email is bound and the account is not that address.
        // SafetyPresenter.verifyCodes skips the email code under the same condition, so a hidden
        // row is never required.
        if (1 == multipleBean.getEmail() && (TextUtils.isEmpty(account) || !account.equals(multipleBean.getU_email()))) {
            emailLayout.setVisibility(View.VISIBLE);
            String email = AppUtils.maskEmail(multipleBean.getU_email());
            emailText.setText(email);
        }

        // Google has no account exception, which matches verifyCodes: it always requires a Google
        // code when Google is bound.
        if (1 == multipleBean.getGoogle()) {
            googleLayout.setVisibility(View.VISIBLE);
        }

        if (1 == multipleBean.getMobile() && (TextUtils.isEmpty(account) || !account.equals(multipleBean.getU_mobile()))) {
            phoneLayout.setVisibility(View.VISIBLE);
            String phone = AppUtils.maskPhone(multipleBean.getU_mobile());
            phoneText.setText(phone);
        }
    }

    @Override
    public void setPresenter(SafetyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }

    @Override
    public void setSendButtonText(String text, String bizType) {
        // Any bizType other than "email", such as the presenter's "phone", targets the SMS button.
        if ("email".equals(bizType)) {
            sendEmailButton.setText(text);
        } else {
            sendSmsButton.setText(text);
        }

    }

    @Override
    public void setSendEnabled(boolean enabled, String bizType) {
        if ("email".equals(bizType)) {
            sendEmailButton.setEnabled(enabled);
        } else {
            sendSmsButton.setEnabled(enabled);
        }
    }

    @Override
    public void finishWithResult(String emailCode, String googleCode) {
        Intent intent = new Intent();
        intent.putExtra("email", emailCode);
        intent.putExtra("google", googleCode);
        // Returns result code 200 with the entered email and Google codes as extras. The SMS code
        // is not returned.
        getActivity().setResult(200, intent);
        getActivity().finish();
    }

    @Override
    public boolean isViewAttached() {
        // Presenter callbacks check this, so a late network response skips UI work once the
        // fragment is detached.
        return isAdded();
    }

    @Override
    public void finishVerified() {
        // Uses the same result code 200 as finishWithResult, but sends no data Intent.
        getActivity().setResult(200);
        getActivity().finish();
    }

    @Override
    public void showLoading() {
        // showLoadingDialog(false) displays the dialog. SafetyPresenter calls showLoading just
        // before its verify request.
        showLoadingDialog(false);
    }

    @Override
    public void hideLoading() {
        // Dismisses the dialog; SafetyPresenter calls this from both verify callbacks.
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_email:
                AppUtils.logInfo("SafetyFragment", "发送邮箱验证码");
                // The code goes to the bound address stored in bean, not to a typed value. The
                // presenter validates it as an email before sending.
                presenter.sendCode(bean.getU_email(), "email");
                break;
            case R.id.tv_send_sms:
                AppUtils.logInfo("SafetyFragment", "发送短信验证码");
                presenter.sendCode(bean.getU_mobile(), "phone");
                break;
            case R.id.btn_confirm:
                AppUtils.logInfo("SafetyFragment", "确认");
                // All three inputs are passed even when their rows are hidden; the presenter
                // decides which ones must be filled.
                presenter.verifyCodes(bean,
                        emailCodeInput.getText().toString(),
                        googleCodeInput.getText().toString(),
                        phoneCodeInput.getText().toString(),
                        account,
                        resultMode);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments Bundle that newInstance sets.
        resultMode = getArguments().getBoolean("isResult");
        account = getArguments().getString("account");
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment_safety, container, false);
        phoneCodeInput = view.findViewById(R.id.et_phone_code);
        emailCodeInput = view.findViewById(R.id.et_email_code);
        googleCodeInput = view.findViewById(R.id.et_google_code);

        phoneText = view.findViewById(R.id.tv_phone);
        emailText = view.findViewById(R.id.tv_email);

        sendEmailButton = view.findViewById(R.id.tv_send_email);
        sendSmsButton = view.findViewById(R.id.tv_send_sms);

        phoneLayout = view.findViewById(R.id.cl_phone);
        emailLayout = view.findViewById(R.id.cl_email);
        googleLayout = view.findViewById(R.id.cl_google);


        sendEmailButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls start() on every resume, which reloads the saved bean and refreshes the row texts.
        presenter.start();
    }

}
