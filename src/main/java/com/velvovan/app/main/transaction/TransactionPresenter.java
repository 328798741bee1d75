/*
 * Implements the transaction screen's logic on top of `OkHttpUtils` for REST calls and a
 * `WsManager` trade socket. Each request builds a string map of parameters, posts or gets it, and
 * in its callback forwards the result to the view only while `view.isViewAdded()` is true; several
 * failures are silently dropped. `connectSocket` lazily creates a single `WsManager`, and each
 * time the socket opens it sends a subscription built from the market. Each pushed message is
 * parsed into a `TransacBean` whose non-null sections update the view independently.
 * `validateOrder` is synchronous and meant to gate `placeOrder`.
 */
package com.velvovan.app.main.transaction;

import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.ConversionBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.bean.MyFundBean;
import com.velvovan.app.main.bean.TransacBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Presenter of the transaction screen: orders, funds and the trade socket.
 */
public class TransactionPresenter implements TransactionContract.Presenter {

    /**
     * Created on the first `connectSocket` and kept afterwards. `disconnectSocket` stops it
     * without discarding it, so a later connect reuses the same manager with a fresh listener.
     */
    private WsManager wsManager;

    private TransactionContract.View view;
    private OkHttpUtils httpUtils;

    public TransactionPresenter(TransactionContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        // The presenter registers itself with the view during construction, so the view can call
        // back into it as soon as this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void addFavorite(int relationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", String.valueOf(relationId));

        // Both outcomes are ignored, so the view gets no confirmation or error for this request.
        httpUtils.doPostJson(ApiConsts.URL.ADD_FAV, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    public void loadOpenOrders(MarketBean marketInfoVO) {
        // Logged-out users get no request, and the view an empty list.
        if (!OneApplication.getInstance().isLoggedIn()) {
            view.showCurrentOrders(new ArrayList<OrderCurrentBean.OrderCurrentList>());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Only the first page of up to 20 open orders is requested. `businessType` "3" is also the
        // value sent in the socket subscription.
        params.put("pageSize", "20");
        params.put("pageNum", "1");
        params.put("businessType", "3");
        params.put("currencyPay", marketInfoVO.getMainCurrency());
        params.put("currencyTrade", marketInfoVO.getTradeCurrency());

        httpUtils.doPostJson(ApiConsts.URL.LIST_ORDER_CURRENT, params, new GsonObjectCallback<OrderCurrentBean>() {
            @Override
            public void onResponse(OrderCurrentBean response) {
                // Responses can arrive after the screen is gone, so the view is only touched while
                // it is still added.
                if (view.isViewAdded()) {
                    // A missing list is replaced with an empty one, so `showCurrentOrders`
                    // receives a list from this path.
                    if (response.getListOrderVO() == null) {
                        response.setListOrderVO(new ArrayList<OrderCurrentBean.OrderCurrentList>());
                    }
                    view.showCurrentOrders(response.getListOrderVO());
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    public void undoOrder(String orderId, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        httpUtils.doPostJson(ApiConsts.URL.UNDO_ORDER, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                // Success is reported through `showError` with a success text, and then the row at
                // `position` is removed.
                if (view.isViewAdded()) {
                    view.showError(OneApplication.getInstance().getString(R.string.revocation_success));
                    view.onOrderRevoked(position);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAdded()) {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void loadMarket(String relationId) {
        // The relation id is appended as a path segment, and no query parameters are passed.
        httpUtils.doGet(ApiConsts.URL.DEFAULT_RELATION_ID + "/" + relationId, null, new GsonObjectCallback<MarketBean>() {
            @Override
            public void onResponse(MarketBean response) {
                if (view.isViewAdded()) {
                    view.showMarket(response);
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    public void connectSocket(final MarketBean marketInfoVO, final String relationId, final String mark) {
        if (wsManager == null) {
            // The manager uses a client that pings every 15 seconds and retries failed
            // connections, and it is told to reconnect.
            wsManager = new WsManager.Builder(OneApplication.getInstance())
                    .client(new OkHttpClient().newBuilder()
                            .pingInterval(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build())
                    .needReconnect(true)
                    .wsUrl(ApiConsts.URL.SOCKET_TRADE)
                    .build();
        }

        // A new listener is built on every call and replaces the previous one through
        // `setWsStatusListener`. Its captured `marketInfoVO`, `relationId` and `mark` therefore
        // reflect the latest call.
        WsStatusListener wsListener = new WsStatusListener() {

            @Override
            public void onOpen(Response response) {
                AppUtils.logInfo("TransactionPresenter", "onOpen -> " + response);
                // The subscription is sent from `onOpen` so it only goes out on a live socket, and
                // it is sent again whenever `onOpen` fires.
                subscribeSocket(marketInfoVO, relationId, mark);
            }

            @Override
            public void onMessage(String text) {
                AppUtils.logInfo("TransactionPresenter", "onMessage -> " + text);
                // A message that does not parse yields null and is ignored. Otherwise each
                // non-null section is forwarded on its own, so a push may update only the order
                // book, only the price, or only personal orders.
                TransacBean transacBean = AppUtils.fromJson(TransacBean.class, text);
                if (view.isViewAdded() && transacBean != null) {
                    if (transacBean.getListBuyOrder() != null) {
                        view.showBuyOrders(transacBean.getListBuyOrder());
                    }
                    if (transacBean.getListSellOrder() != null) {
                        view.showSellOrders(transacBean.getListSellOrder());
                    }
                    if (transacBean.getNewPriceCurrencyConversion() != null) {
                        view.showNewPrice(transacBean.getNewPriceCurrencyConversion());
                    }
                    if (transacBean.getPersonalOrderCurrent() != null) {
                        view.showCurrentOrders(transacBean.getPersonalOrderCurrent().getListOrderVO());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                // The super calls keep the base listener's handling before logging.
                super.onFailure(t, response);
                AppUtils.logInfo("TransactionPresenter", "onFailure -> " + response);
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
                AppUtils.logInfo("TransactionPresenter", "onClosed -> " + reason);
            }
        };
        wsManager.setWsStatusListener(wsListener);
        wsManager.startConnect();
    }

    @Override
    public void disconnectSocket() {
        // The null check makes a disconnect before any connect a no-op.
        if (wsManager != null) {
            wsManager.stopConnect();
        }
    }

    @Override
    public void loadMyFund(String mainCurrency, String tradeCurrency, String legalCurrency) {
        // Logged-out users trigger no request and no view call, so the view keeps whatever fund
        // data it already shows.
        if (!OneApplication.getInstance().isLoggedIn()) {
            return;
        }
        AppUtils.logError("TransactionPresenter", "getMyFund");

        HashMap<String, String> params = new HashMap<>();
        params.put("currencyPay", mainCurrency);
        params.put("currencyTrade", tradeCurrency);
        params.put("legalCurrency", legalCurrency);

        httpUtils.doPostJson(ApiConsts.URL.MY_FUND, params, new GsonObjectCallback<MyFundBean>() {
            @Override
            public void onResponse(MyFundBean response) {
                if (view.isViewAdded()) {
                    view.showMyFund(response);
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    public void placeOrder(String relationId, String txPrice, String txAmount, boolean isBuy, boolean isLimitOrder) {
        // market orders are sent with a price of "0"
        txPrice = isLimitOrder ? txPrice : "0";

        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", relationId);
        params.put("amount", txAmount);
        params.put("price", txPrice);
        params.put("businessType", isBuy ? "1" : "2");
        params.put("txType", isLimitOrder ? "1" : "2");

        httpUtils.doPostJson(ApiConsts.URL.ADD_ORDER, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (view.isViewAdded()) {
                    view.onOrderPlaced();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAdded()) {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public boolean validateOrder(MarketBean marketInfoVO, String txPrice, String txAmount, boolean isBuy, boolean isLimitOrder) {
        // An unparsable amount is refused like an empty one. For market orders the amount is a
        // turnover, hence the different message.
        if (TextUtils.isEmpty(txAmount) || !isNumber(txAmount) || Double.valueOf(txAmount) == 0) {
            if (isLimitOrder) {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_amount));
            } else {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_turnover));
            }
            return false;
        }
        if (isLimitOrder) {
            // An empty price gets its own message; a non-numeric, zero or too-large price gets
            // another.
            if (TextUtils.isEmpty(txPrice)) {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_price));
                return false;
            }
            // The upper bound is inclusive, so "100000000" passes and "150000000" is refused.
            if (!isNumber(txPrice) || Double.valueOf(txPrice) == 0 || Double.valueOf(txPrice) > 100000000) {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_correct_price));
                return false;
            }
        } else if (isBuy) {
            // For a market buy the amount is a turnover compared with the minimum, e.g. minimum 10
            // and amount 5 is refused, and the message appends the minimum value.
            if (marketInfoVO.getMarketMinBuyAmount() > Double.valueOf(txAmount)) {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.latest_purchases) + marketInfoVO.getMarketMinBuyAmount());
                return false;
            }
        } else {
            if (marketInfoVO.getMarketMinSellAmount() > Double.valueOf(txAmount)) {
                view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.latest_sales) + marketInfoVO.getMarketMinSellAmount());
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts anything `Double.valueOf` parses, which includes forms such as "1e3" and text with
     * surrounding whitespace.
     */
    private static boolean isNumber(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Nothing is sent unless the manager exists and is connected. The message is a JSON object of
     * string fields that includes the application's current token, the market's currency id as
     * `bcurrencyId`, and the main currency's decimal precision as `accuracy`.
     */
    public void subscribeSocket(MarketBean marketInfoVO, String relationId, String mark) {
        if (wsManager != null) {
            if (wsManager.isWsConnected()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("pageSize", "20");
                params.put("pageNum", "1");
                params.put("relationId", relationId);
                params.put("bcurrencyId", String.valueOf(marketInfoVO.getCurrencyId()));
                params.put("mark", mark);
                params.put("accuracy", String.valueOf(marketInfoVO.getMainCurrencyDecimalPrecision()));
                params.put("businessType", "3");
                params.put("currencyPay", marketInfoVO.getMainCurrency());
                params.put("currencyTrade", marketInfoVO.getTradeCurrency());
                params.put("token", OneApplication.getInstance().getToken());

                wsManager.sendMessage(new Gson().toJson(params));
            }
        }
    }

    @Override
    public void convertCurrency(String marketCurrencyId, String legalCurrencyCode, String txAmount) {
        // The conversion of `txAmount` into the legal currency is done by the server; this method
        // only formats the returned quantity.
        HashMap<String, String> params = new HashMap<>();
        params.put("currencyId", marketCurrencyId);
        params.put("toCurrency", legalCurrencyCode);
        params.put("amount", txAmount);

        httpUtils.doPostJson(ApiConsts.URL.CURRENCY_CONVERSION, params, new GsonObjectCallback<ConversionBean>() {
            @Override
            public void onResponse(ConversionBean response) {
                if (view.isViewAdded()) {
                    // The legal quantity is shown rounded to 2 decimals by
                    // `AppUtils.formatDecimal`.
                    view.showConversion(AppUtils.formatDecimal(response.getLegalQuantity(), 2));
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

}
