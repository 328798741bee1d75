/*
 * Contract for the phone reset tab. Unlike the email contract, the presenter's verifyAccount and
 * resetPassword also take the area code.
 */
package com.velvovan.app.user.reset;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface PhoneResetContract {

    interface PhoneView extends BaseView<PhonePresenter> {

        void showLoading();

        void openSafetyVerify(MultipleBean bean);

        void showToast(String message);

        void setSendEnabled(boolean enabled);

        void setSendText(String text);

        void closeLoading();

        void showResetError();

        void onResetSuccess();
    }

    interface PhonePresenter extends BasePresenter {
        void sendCode( String phone, String site);

        void verifyAccount(String areaCode, String phone, String code, String pwd);

        void resetPassword(String areaCode, String phone, String code, String pwd);
    }
}
