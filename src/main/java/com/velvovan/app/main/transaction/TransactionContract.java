/*
 * Ties the transaction screen's presenter to its view. The view forwards user actions to the
 * presenter, and the presenter reports results back through the view's show and on callbacks. In
 * `TransactionPresenter`, every callback except `showError` from `validateOrder` is invoked only
 * while `view.isViewAdded()` holds.
 */
package com.velvovan.app.main.transaction;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.BuySellBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.bean.MyFundBean;
import com.velvovan.app.main.bean.NewPriceCurrencyBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction view and presenter contract.
 */
public interface TransactionContract {

    /**
     * Every call here is asynchronous; results come back through the View methods rather than
     * return values, except validateOrder.
     */
    interface Presenter extends BasePresenter {

        void addFavorite(int relationId);

        void loadOpenOrders(MarketBean marketInfoVO);

        /**
         * `position` is not sent to the server; on success it is handed back unchanged to
         * `onOrderRevoked` so the view knows which row to remove.
         */
        void undoOrder(String orderId, int position);

        void loadMarket(String relationId);

        /**
         * `relationId` and `mark` are not used for connecting; they go into the subscription
         * message sent once the socket reports it is open.
         */
        void connectSocket(MarketBean marketInfoVO, String relationId, String mark);

        void disconnectSocket();

        void loadMyFund(String mainCurrency, String tradeCurrency, String legalCurrency);

        /**
         * When `isLimitOrder` is false, the implementation ignores `txPrice` and sends "0".
         */
        void placeOrder(String relationId, String txPrice, String txAmount, boolean isBuy, boolean isLimitOrder);

        /**
         * Runs on the caller's thread and reports the first failing rule through View.showError
         * before returning false.
         */
        boolean validateOrder(MarketBean marketInfoVO, String txPrice, String txAmount, boolean isBuy, boolean isLimitOrder);

        void convertCurrency(String currencyId, String legalCurrencyCode, String amount);
    }

    interface View extends BaseView<Presenter> {

        void showError(String message);

        void showMarket(MarketBean marketInfoVO);

        void onOrderRevoked(int position);

        void onOrderPlaced();

        void showBuyOrders(List<BuySellBean> listBuyOrders);

        void showSellOrders(List<BuySellBean> listSellOrders);

        void showNewPrice(NewPriceCurrencyBean newPriceBean);

        /**
         * Also called with an empty list for logged-out users, and from socket pushes as well as
         * from `loadOpenOrders`.
         */
        void showCurrentOrders(ArrayList<OrderCurrentBean.OrderCurrentList> listOrderVO);

        void showMyFund(MyFundBean myFundBean);

        /**
         * Receives the converted legal quantity already formatted to 2 decimals.
         */
        void showConversion(String legalPrice);
    }

}
