/*
 * Fetches the payment currency list for the order screen and hands it to the view. start issues
 * one GET with no parameters. Failures are ignored, and a response is delivered only while the
 * view is still attached.
 */
package com.velvovan.app.mine.order;

import com.velvovan.app.mine.bean.PayCurrencyBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.List;

public class OrderPresenter implements OrderContract.Presenter {

    private OrderContract.View view;
    private OkHttpUtils httpClient;

    public OrderPresenter(OrderContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        httpClient.doGet(ApiConsts.URL.LIST_PAY_CURRENCY, null, new GsonArrayCallback<PayCurrencyBean>() {

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onResponse(List<PayCurrencyBean> response) {
                // The callback can arrive after the fragment has detached; isActive guards the UI
                // call.
                if(view.isActive()) {
                    view.showCurrencies(response);
                }
            }
        });
    }
}
