/*
 * Serves MainActivity: REST calls through OkHttpUtils fetch the currency list, the user's fav set
 * and security info, and a lazily built WsManager streams market data for one currency pair. The
 * constructor registers itself with the view, so the view holds this presenter. subscribeMarket
 * must come before sendMarketRequest, which drops requests until the socket is connected; onOpen
 * resends the latest pair on each connect, and stopMarketSocket ends the stream.
 */
package com.velvovan.app.main;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.CurrencyListBean;
import com.velvovan.app.main.bean.QuptesBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View view;
    private OkHttpUtils httpUtils;
    private WsManager wsManager;


    public MainPresenter(MainContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCurrencyList() {
        httpUtils.doGet(ApiConsts.URL.LIST_CURRENCY, null, new GsonArrayCallback<CurrencyListBean>() {
            @Override
            public void onResponse(List<CurrencyListBean> response) {
                // Responses that arrive after the view is destroyed are dropped. An entry with id
                // -1 and the localized optional mark is inserted at index 0, so a server list of 3
                // currencies yields 4 drawer tabs, the first being this added one. A failed
                // request leaves the view unchanged.
                if (view.isViewActive()) {
                    CurrencyListBean favorite = new CurrencyListBean();
                    favorite.setId(-1);
                    favorite.setMark(OneApplication.getInstance().getString(R.string.optional));
                    response.add(0, favorite);
                    view.showCurrencies(response);
                }
            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }

    @Override
    public void loadFavSet() {
        httpUtils.doGet(ApiConsts.URL.USER_FAVSET, null, new GsonObjectCallback<FavSetBean>() {
            public void saveFavSet(FavSetBean favSetBean) {
                // Saved under "favSet", the key MainActivity reads to pick the selected mark.
                PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("favSet", favSetBean);
            }

            @Override
            public void onResponse(FavSetBean response) {
                saveFavSet(response);
            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }

    @Override
    public void loadSecurityInfo() {
        httpUtils.doGet(ApiConsts.URL.USER_SECURITY_INFO, null, new GsonObjectCallback<MultipleBean>() {
            public void saveMultiple(MultipleBean bean) {
                // Saved under "multiple" in the same PreferenceHelper store.
                PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("multiple", bean);
            }

            @Override
            public void onResponse(MultipleBean response) {
                saveMultiple(response);
            }

            @Override
            public void onFailed(int code, String error) {

            }
        });
    }

    @Override
    public void subscribeMarket(final String currencyId, final String toCurrency) {
        // The manager is built once, with a 15 s ping interval and reconnection enabled, then
        // reused; later calls only swap the listener and start connecting again.
        if (null == wsManager) {
            wsManager = new WsManager.Builder(OneApplication.getInstance())
                    .client(new OkHttpClient().newBuilder()
                            .pingInterval(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build())
                    .needReconnect(true)
                    .wsUrl(ApiConsts.URL.SOCKET_MARKET)
                    .build();
        }
        // The listener captures currencyId and toCurrency, so each open, including reconnects,
        // sends the request for the pair from the most recent subscribe call.
        WsStatusListener listener = new WsStatusListener() {
            @Override
            public void onFailure(Throwable t, Response response) {
                super.onFailure(t, response);
                AppUtils.logInfo("MainPresenter", "onFailure -> " + response);
            }

            @Override
            public void onMessage(String text) {
                AppUtils.logInfo("MainPresenter", "onMessage -> " + text);
                QuptesBean bean = AppUtils.fromJson(QuptesBean.class, text);
                // Messages that fail to parse or carry no market list are ignored, as is anything
                // that arrives after the view is destroyed.
                if (view.isViewActive() && null != bean && null != bean.getListMarket()) {
                    view.showMarkets(bean.getListMarket());
                }
            }

            @Override
            public void onOpen(Response response) {
                AppUtils.logInfo("MainPresenter", "onOpen -> " + response);
                sendMarketRequest(currencyId, toCurrency);
            }
        };
        wsManager.setWsStatusListener(listener);
        wsManager.startConnect();
    }

    @Override
    public void sendMarketRequest(String currencyId, String toCurrency) {
        if (null != wsManager) {
            // Requests made before the connection opens are dropped, not queued; onOpen sends them
            // instead.
            if (!wsManager.isWsConnected()) {
                return;
            }
            // The payload is a JSON object with toCurrency, currencyId and the session token; for
            // the first drawer tab, currencyId is "-1".
            Map<String, String> params = new HashMap<>();
            params.put("toCurrency", toCurrency);
            params.put("currencyId", currencyId);
            params.put("token", OneApplication.getInstance().getToken());
            wsManager.sendMessage(new Gson().toJson(params));
        }
    }

    @Override
    public void stopMarketSocket() {
        // Does nothing before the first subscribeMarket; the manager is kept, so a later subscribe
        // reuses it.
        if (null != wsManager) {
            wsManager.stopConnect();
        }
    }

}
