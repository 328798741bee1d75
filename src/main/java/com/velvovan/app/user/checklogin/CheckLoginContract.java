/*
 * Defines the two sides of the verification screen. The view exposes loading, toast, send-button
 * and outcome hooks; the presenter validates codes and calls the server.
 */
package com.velvovan.app.user.checklogin;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface CheckLoginContract {
  interface ContractView extends BaseView<ContractPresenter> {

    void showLoading();

    void showToast(String msg);

    /**
     * type selects which send button is affected: "email" picks the email button and any other
     * value picks the SMS button.
     */
    void setSendText(String text, String type);

    void setSendEnabled(boolean enabled, String type);

    void hideLoading();

    void onVerifySuccess();

    void onVerifyFailed();

  }

  interface ContractPresenter extends BasePresenter {

    void submitVerification(int emailSafety, int googleSafety, int phoneSafety, String emailCode, String phoneCode, String googleCode, String account, String email, String phone, String pwd);

    void requestCode(String account, String type);

  }
}
