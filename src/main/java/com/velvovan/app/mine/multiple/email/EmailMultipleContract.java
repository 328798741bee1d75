/*
 * Pairs the email-verification view and presenter: the view shows the stored MultipleBean and
 * flips or restores its checkbox, while the presenter sends the on/off request.
 */
package com.velvovan.app.mine.multiple.email;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

/**
 * 邮箱设置
 */

public interface EmailMultipleContract {

    interface View extends BaseView<EmailMultipleContract.Presenter> {

        void showMessage(String message);

        void toggleCheckState();

        void restoreCheckState();

        void showEmailInfo(MultipleBean bean);

        void showLoading();

        void dismissLoading();
    }

    interface Presenter extends BasePresenter {
        void toggleEmailVerification(MultipleBean bean,boolean status);
    }
}
