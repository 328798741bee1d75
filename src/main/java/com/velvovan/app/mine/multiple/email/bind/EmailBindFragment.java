/*
 * Collects an email address and a verification code and hands them to the presenter: the send link
 * asks for a code and the confirm button asks to bind. The presenter controls the send link's
 * label and enabled state during its countdown, and it finishes the host activity once binding
 * succeeds. resetView and showEmailBean are empty, so failures and reloads leave the inputs as
 * they are.
 */
package com.velvovan.app.mine.multiple.email.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;

/**
 * 邮箱绑定
 */

public class EmailBindFragment extends BaseFragment implements EmailBindContract.View {

    private EmailBindContract.Presenter presenter;

    private EditText emailInput;
    private EditText codeInput;
    /**
     * A TextView used as a button; the presenter disables it while a code request or a countdown
     * is running.
     */
    private TextView sendButton;

    public static EmailBindFragment newInstance() {
        return new EmailBindFragment();
    }

    @Override
    public void resetView() {

    }

    @Override
    public void showEmailBean(MultipleBean bean) {

    }

    @Override
    public void setPresenter(EmailBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    @Override
    public void setSendButtonText(String text) {
        sendButton.setText(text);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void closeView() {
        // getActivity() is null once the fragment is detached, and finishing is skipped in that
        // case.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_multiple_email_bind, container, false);
        emailInput = (EditText) root.findViewById(R.id.et_email);
        codeInput = (EditText) root.findViewById(R.id.et_email_code);
        sendButton = (TextView) root.findViewById(R.id.tv_send_email);
        sendButton.setOnClickListener(this);
        root.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadBean();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_email:
                // The site value "9" is passed unchanged as the request's site parameter.
                presenter.sendEmailCode(emailInput.getText().toString(), "9");
                break;
            case R.id.btn_confirm:
                // Inputs are passed as typed; the presenter validates them and trims the code only
                // to check its length.
                presenter.bindEmail(emailInput.getText().toString(), codeInput.getText().toString());
                break;
        }
    }

}
