/*
 * Pairs the login presenter and view interfaces. LoginFragment implements the view and
 * LoginPresenter implements the presenter, which calls these view methods once its network
 * requests finish.
 */
package com.velvovan.app.user.login;

import android.graphics.Bitmap;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.user.bean.LoginBean;

public interface LoginContract {
    interface LoginPresenterApi extends BasePresenter {

        void login(String account, String password, String captcha, String rand);

        void refreshCaptcha();

    }

    interface LoginViewApi extends BaseView<LoginPresenterApi> {
        void showLoading();


        void showCaptcha(Bitmap bitmap, String rand);

        /**
         * Called when a login response carries no token. The typed password is passed along so
         * LoginFragment can forward it to the check screen.
         */
        void toSafetyCheck(LoginBean bean,String pwd);

        void showError(String error);

        void hideLoading();

        void onLoginFailed();

        void notifyLoginSuccess();

    }
}
