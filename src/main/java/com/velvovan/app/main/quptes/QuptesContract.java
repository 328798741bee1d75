package com.velvovan.app.main.quptes;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.MarketBean;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface QuptesContract {

    /**
     * The view shows the currency tabs, then the markets of the selected tab.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 展示交易对货币
         *
         * @param currencies 交易对货币列表
         */
        void showCurrencies(List<CurrencyListBean> currencies);

        /**
         * 展示交易对
         *
         * @param markets 交易列表
         */
        void showMarkets(List<MarketBean> markets);
    }

    /**
     * connectMarket must come after loadCurrencies has produced tabs. disconnect may be called
     * when nothing is connected.
     */
    interface Presenter extends BasePresenter {
        /**
         * 连接交易对
         *
         * @param currencyId 主币种ID
         * @param favMark    收藏偏好
         */
        void connectMarket(String currencyId, String favMark);

        /**
         * 加载货币列表
         */
        void loadCurrencies();

        /**
         * 断开连接
         */
        void disconnect();
    }
}
