/*
 * Pairs the presenter and view interfaces for the phone registration tab. Unlike RegisterContract,
 * the presenter sends the code directly and its register call also takes a country code.
 */
package com.velvovan.app.user.register;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface RegisterPhoneContract {
    interface RegisterPhonePresenterApi extends BasePresenter {

        void sendVerifyCode(String phoneNumber);

        /**
         * The country code travels with the account, so the presenter receives the phone number
         * and its prefix as separate values.
         */
        void register(String account, String countryCode, String code, String pwd, String invite, boolean agree);


    }

    interface RegisterPhoneViewApi extends BaseView<RegisterPhonePresenterApi> {
        void stopLoading();

        void showError(String error);

        void setSendEnabled(boolean enabled);

        void setSendText(String s);

        void hideLoading();

        void onRegisterFailed();

        void notifyRegisterSuccess();
    }
}
