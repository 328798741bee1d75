/*
 * Pairs the safety-verification presenter with the view it drives. The presenter validates codes
 * and calls back into View for toasts, send-button state, the loading dialog and finishing the
 * activity.
 */
package com.velvovan.app.user.safety;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface SafetyContract {
    interface Presenter extends BasePresenter {
        void sendCode(String account, String type);

        void verifyCodes(MultipleBean bean, String emailCode, String googleCode, String smsCode, String account, boolean resultMode);
    }

    interface View extends BaseView<Presenter> {
        void showToast(String message);

        void finishWithResult(String emailCode, String googleCode);

        void finishVerified();

        void hideLoading();

        void showLoading();

        void showBindInfo(MultipleBean multipleBean);

        /**
         * The type argument picks the button: "email" means the email sender, and any other value
         * means the SMS sender.
         */
        void setSendButtonText(String text, String type);

        void setSendEnabled(boolean enabled, String type);

        void onVerifyFailed();
    }
}
