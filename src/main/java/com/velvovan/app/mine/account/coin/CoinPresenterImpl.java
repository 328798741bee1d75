/*
 * Fetches coin data for a currency with a GET request carrying its currency_id, and passes the
 * parsed CoinBean to the view. Creating an instance attaches it to the view through setPresenter,
 * so the view needs no other wiring.
 */
package com.velvovan.app.mine.account.coin;

import com.velvovan.app.mine.bean.CoinBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 币种接口实现
 */
public class CoinPresenterImpl implements CoinContract.CoinPresenter {

    private CoinContract.CoinView view;
    private OkHttpUtils api;

    public CoinPresenterImpl(CoinContract.CoinView view, OkHttpUtils api) {
        this.view = view;
        this.api = api;

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadCoin(String currency_id) {
        Map<String, String> params = new HashMap<>();
        params.put("currency_id", currency_id);

        api.doGet(ApiConsts.URL.CURRENCY_COIN, params, new GsonObjectCallback<CoinBean>() {
            @Override
            public void onResponse(CoinBean response) {
                handleCoin(response);
            }

            @Override
            public void onFailed(int status, String msg) {

            }
        });
    }

    private void handleCoin(CoinBean coin) {
        // The response arrives later, so it is dropped if the fragment is no longer added, before
        // it can touch the fragment's views.
        if (view.isActive()) {
            view.showCoin(coin);
        }
    }
}
