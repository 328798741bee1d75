/*
 * Pairs the presenter and view interfaces used by the email registration tab. RegisterPresenter
 * drives it and updates the send-code control through setSendEnabled and setSendText.
 */
package com.velvovan.app.user.register;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface RegisterContract {
    interface RegisterPresenterApi extends BasePresenter {

        /**
         * RegisterPresenter treats the argument as the account to check, and on success it sends a
         * verification code to that account.
         */
        void checkAccountRegistered(String account);

        void register(String account, String code, String pwd, String invite, boolean agree);

    }

    interface RegisterViewApi extends BaseView<RegisterPresenterApi> {
        void showLoading();


        void showError(String error);

        void setSendEnabled(boolean enabled);

        void setSendText(String s);

        void hideLoading();

        void onRegisterFailed();

        void notifyRegisterSuccess();
    }



}
