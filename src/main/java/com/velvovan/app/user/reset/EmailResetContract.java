/*
 * Contract between the email reset fragment and its presenter. The presenter checks input, sends
 * codes and resets the password, and it drives the fragment through these view methods, including
 * opening safety verification.
 */
package com.velvovan.app.user.reset;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface EmailResetContract {

    interface EmailView extends BaseView<EmailPresenter> {

        void showLoading();

        void openSafetyVerify(MultipleBean bean);

        void showToast(String message);

        void setSendEnabled(boolean enabled);

        void setSendText(String text);

        void closeLoading();

        void showResetError();

        void onResetSuccess();
    }

    /**
     * verifyAccount chooses between opening safety verification and calling resetPassword
     * directly.
     */
    interface EmailPresenter extends BasePresenter {
        void sendCode(String account, String site);

        void verifyAccount(String account, String code, String pwd);

        void resetPassword(String account, String code, String  pwd);
    }
}
