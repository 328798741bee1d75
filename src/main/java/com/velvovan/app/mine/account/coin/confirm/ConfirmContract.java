/*
 * Pairs the confirm view with its presenter. The presenter loads the user's multiple-verification
 * settings into the view and posts the withdrawal, driving the view's loading, error and success
 * callbacks.
 */
package com.velvovan.app.mine.account.coin.confirm;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

/**
 * 提币订单确认接口
 */
public interface ConfirmContract {

    interface ConfirmView extends BaseView<ConfirmPresenter> {

        void showError(String msg);

        void showLoading();

        void hideLoading();

        void onWithdrawSuccess();

        void setMultipleInfo(MultipleBean info);

    }

    /**
     * The implementation leaves empty email, email_code or google values out of the request.
     */
    interface ConfirmPresenter extends BasePresenter {

        /**
         * 提币
         *
         * @param currency_id 币种 id
         * @param address     提币地址
         * @param amount      提币数量
         * @param email       用户邮箱
         * @param email_code  邮箱验证码
         * @param google      谷歌验证码
         */
        void submitWithdraw(String currency_id, String address, String amount, String email, String email_code, String google);
    }
}
