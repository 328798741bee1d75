/*
 * Pairs the Google-authenticator view and presenter: the view shows the stored MultipleBean and
 * the key and QR code for setting it up, while the presenter fetches the key and turns the check
 * on or off.
 */
package com.velvovan.app.mine.multiple.google;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

/**
 * 谷歌验证
 */
public interface GoogleMultipleContract {

    interface View extends BaseView<GoogleMultipleContract.Presenter> {

        void showMessage(String message);

        void showGoogleInfo(MultipleBean bean);

        void showQrCode(String googleKey, String qrText);

        void restoreCheckState();

        void showLoading();

        void dismissLoading();
    }

    interface Presenter extends BasePresenter {
        /**
         * Turns the check on with a code that the authenticator shows for the fetched key.
         */
        void enableGoogle(String code);

        /**
         * Turns the check off, once the safety check has passed.
         */
        void disableGoogle(MultipleBean bean);
    }
}
