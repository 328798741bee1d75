/*
 * Feeds the quotes view from two sources. loadCurrencies fetches the currency list over HTTP,
 * appends a favourites entry and hands the list to the view. connectMarket opens a WebSocket,
 * subscribes once the socket is open, and passes each parsed market list to the view while it is
 * active. The socket manager is created on first connect and reused, and every connectMarket call
 * replaces its status listener, so the open socket subscribes with the latest currency id and
 * mark. disconnect stops the socket without discarding the manager.
 */
package com.velvovan.app.main.quptes;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.QuptesBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.utils.AppUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class QuptesPresenter implements QuptesContract.Presenter {
    private OkHttpUtils httpUtils;
    /**
     * Null until the first connectMarket and reused after that; disconnect stops it but does not
     * clear it.
     */
    private WsManager wsManager;
    private QuptesContract.View view;

    public QuptesPresenter(QuptesContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void connectMarket(final String currencyId, final String toCurrency) {
        // The manager is built only once, with pings every 15 seconds, connection retry and
        // reconnect enabled; later calls reuse it and only swap the listener.
        if(wsManager == null) {
            //构建WSManager
            wsManager = new WsManager.Builder(OneApplication.getInstance())
                    .client(
                            new OkHttpClient()
                                    .newBuilder()
                                    .pingInterval(15, TimeUnit.SECONDS)
                                    .retryOnConnectionFailure(true)
                                    .build()
                    )
                    .needReconnect(true)
                    .wsUrl(ApiConsts.URL.SOCKET_MARKET)
                    .build();
        }
        WsStatusListener statusListener = new WsStatusListener() {

            @Override
            public void onOpen(Response response) {
                AppUtils.logInfo("QuptesPresenter", "onOpen -> " + response);
                // The subscription is sent only after the socket reports open, because subscribe
                // returns without sending while the socket is not connected.
                subscribe(currencyId, toCurrency);
            }

            @Override// 接收消息
            public void onMessage(String text) {
                AppUtils.logInfo("QuptesPresenter", "onMessage -> " + text);
                //转换消息
                QuptesBean quptesBean = AppUtils.fromJson(QuptesBean.class, text);
                // Messages are ignored when the view is no longer added, the JSON does not parse,
                // or it carries no market list.
                if (view.isActive() && quptesBean != null && quptesBean.getListMarket() != null) {
                    view.showMarkets(quptesBean.getListMarket());
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
                AppUtils.logInfo("QuptesPresenter", "onClosed -> " + reason);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                super.onFailure(t, response);
                AppUtils.logInfo("QuptesPresenter", "onFailure -> " + t);
            }

        };
        // Replacing the listener means subscriptions on later opens use this call's currency id
        // and mark.
        wsManager.setWsStatusListener(statusListener);
        wsManager.startConnect();
    }

    @Override
    public void loadCurrencies() {
        // Failures are ignored, so the view gets no tabs when the request fails.
        httpUtils.doGet(ApiConsts.URL.LIST_CURRENCY, null, new GsonArrayCallback<CurrencyListBean>() {
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onResponse(List<CurrencyListBean> response) {
                if (view.isActive()) {
                    CurrencyListBean favorite = new CurrencyListBean();
                    favorite.setId(-1);
                    favorite.setMark(OneApplication.getInstance().getString(R.string.optional));
                    // The list is changed in place with the favourites entry last; three
                    // currencies from the server give four tabs, the fourth titled with the
                    // optional string.
                    response.add(favorite); //加入收藏的tab
                    view.showCurrencies(response);
                }
            }
        });
    }

    /**
     * 订阅交易对
     * @param currencyId 主交易货币
     * @param toCurrency 副交易货币
     */
    public void subscribe(String currencyId, String toCurrency) {
        // Returns without sending and without error if there is no manager or the socket is not
        // yet connected.
        if(wsManager == null || !wsManager.isWsConnected()) { //WSManager未创建或未连接成功时返回
            return;
        }
        // The message is a JSON object with toCurrency, currencyId and the app's token; toCurrency
        // carries the favourite mark passed from the fragment.
        Map<String, String> params = new HashMap<>();
        params.put("toCurrency", toCurrency);
        params.put("currencyId", currencyId);
        params.put("token", OneApplication.getInstance().getToken());
        wsManager.sendMessage(new Gson().toJson(params));
    }

    @Override
    public void disconnect() {
        // Does nothing if connectMarket has never been called.
        if (wsManager != null) {
            wsManager.stopConnect();
        }
    }
}
