/*
 * Declares both sides of the main screen's view–presenter split: View receives currency lists and
 * market updates, while Presenter loads currencies and user settings and drives the market socket
 * subscription.
 */
package com.velvovan.app.main;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.MarketBean;

import java.util.List;

public class MainContract {

    interface View extends BaseView<Presenter> {

        void showCurrencies(List<CurrencyListBean> data);

        void showMarkets(List<MarketBean> data);

    }

    interface Presenter extends BasePresenter {

        void loadCurrencyList();

        void loadFavSet();

        void loadSecurityInfo();

        void subscribeMarket(String currencyId, String toCurrency);

        void sendMarketRequest(String currencyId, String toCurrency);

        void stopMarketSocket();

    }
}
