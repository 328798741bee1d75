/*
 * Email registration tab. It gathers email, code, password, invite code and the agreement
 * checkbox, and passes them to the presenter. The send-code text view is enabled, disabled and
 * relabelled by the presenter during its resend countdown. On success it sends the same local
 * broadcast as login and finishes its host activity. The presenter must be set before onResume,
 * which calls presenter.start.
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

public class RegisterEmailFragment extends BaseFragment implements RegisterContract.RegisterViewApi {
    private RegisterContract.RegisterPresenterApi presenter;
    private CheckBox passwordToggle,agreeCheckBox;
    private EditText accountInput, passwordInput;
    private EditText codeInput,inviteInput;
    private TextView sendCodeText,agreementText;

    public static RegisterEmailFragment newInstance() {
        return new RegisterEmailFragment();
    }

    @Override
    public void showLoading() {
        showLoading(false);
    }


    @Override
    public void setPresenter(RegisterContract.RegisterPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {

        showToast(error);
    }


    @Override
    public void setSendEnabled(boolean enabled) {
        // The presenter disables this while a check or send is in flight and during the countdown.
        // It enables it again on failure or when the countdown finishes.
        sendCodeText.setEnabled(enabled);

    }

    @Override
    public void setSendText(String s) {
        // During the countdown this shows remaining whole seconds followed by the retry text, for
        // example "45" plus that string.
        sendCodeText.setText(s);
    }

    @Override
    public boolean isViewActive() {
        // The presenter checks this in every callback, so it does not touch views after the
        // fragment is detached.
        return isAdded();
    }


    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onRegisterFailed() {
    }

    @Override
    public void notifyRegisterSuccess() {
        // This broadcast closes LoginActivity through its receiver, and finishing the host closes
        // RegisterActivity, so both screens close after registration.
        Intent intent = new Intent();
        intent.setAction("main");
        intent.putExtra("main", "login");


        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //发送验证码
                AppUtils.logInfo("RegisterEmailFragment", "发送验证码");
                // The email input goes to the existence check first. Only if that succeeds does
                // the presenter request a verification code.
                presenter.checkAccountRegistered(accountInput.getText().toString());
                break;
            case R.id.cb_status:

                //密码可见与不可见
                ViewUtils.togglePasswordVisibility(passwordInput, passwordToggle);
                break;
            case R.id.tv_agreement:
                //用户协议
                Intent intent = new Intent(getContext(), TextActivity.class);
                intent.putExtra("title",getString(R.string.user_agreement));
                intent.putExtra("type", "type_agreement");
                startActivity(intent);
                break;
            case R.id.btn_complete:
                //完成按钮点击
                AppUtils.logInfo("RegisterEmailFragment", "完成");
                // The checkbox state is passed as a flag. The presenter refuses to register when
                // it is false.
                presenter.register(accountInput.getText().toString(),
                        codeInput.getText().toString(),
                        passwordInput.getText().toString(),
                        inviteInput.getText().toString(),
                        agreeCheckBox.isChecked());

                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_fragment_register_email, container, false);

        agreementText=root.findViewById(R.id.tv_agreement);
        sendCodeText=root.findViewById(R.id.tv_send);
        /*下划线*/
       agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
       agreementText.getPaint().setAntiAlias(true);

        accountInput = root.findViewById(R.id.et_email);
        passwordInput = root.findViewById(R.id.et_pwd);
        codeInput = root.findViewById(R.id.et_code);
        passwordToggle = root.findViewById(R.id.cb_status);

        agreeCheckBox=root.findViewById(R.id.cb_agree);

        inviteInput =(EditText) root.findViewById(R.id.et_invite);
        root.findViewById(R.id.btn_complete).setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // This hint set in code replaces any hint given in the layout for the password field.
        passwordInput.setHint(getString(R.string.set_login_pwd));

        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // RegisterPresenter.start has an empty body.
        presenter.start();
    }
}
