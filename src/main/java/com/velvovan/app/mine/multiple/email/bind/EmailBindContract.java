/*
 * Pairs the email-binding view and presenter: the presenter requests a code for an address and
 * binds the address with it, while the view shows messages, drives the send button and closes.
 */
package com.velvovan.app.mine.multiple.email.bind;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

/**
 * 邮箱绑定
 */

public interface EmailBindContract {

    interface View extends BaseView<Presenter> {
        void showMessage(String message);

        void resetView();

        void closeView();

        void showEmailBean(MultipleBean bean);

        void setSendButtonText(String text);

        void setSendEnabled(boolean enabled);
    }

    interface Presenter extends BasePresenter {
        void sendEmailCode(String email, String site);

        void bindEmail(String email, String code);

    }
}
