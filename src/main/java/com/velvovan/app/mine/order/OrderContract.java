/*
 * Pairs the order screen's presenter with its view, whose only added duty is showing the payment
 * currencies.
 */
package com.velvovan.app.mine.order;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.PayCurrencyBean;

import java.util.List;

public interface OrderContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {

        void showCurrencies(List<PayCurrencyBean> currencies);

    }
}
