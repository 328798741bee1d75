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
         * The area code and the phone number arrive as separate values, the area code first, as
         * the form passes them.
         */
        void register(String areaCode, String phone, String code, String pwd, String invite, boolean agree);


    }

    interface RegisterPhoneViewApi extends BaseView<RegisterPhonePresenterApi> {
        void onRegisterFailed();

        void showError(String error);

        void setSendEnabled(boolean enabled);

        void setSendText(String s);

        void notifyRegisterSuccess();

        void showLoading();

        void hideLoading();
    }
}
