/*
 * Fetches one page of order history per call and hands it to the view. loadOrders posts the page
 * number and the filter fields as JSON with a fixed page size. The parsed OrderHistoryBean is
 * passed to showOrders, and failures go to showLoadError; either call is made
 * only while the view reports it is attached. The constructor registers the presenter with the
 * view, so creating it is what wires the pair.
 */
package com.velvovan.app.mine.order.history;

import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryPresenter implements HistoryContract.Presenter {

    private HistoryContract.View view;
    private OkHttpUtils httpClient;


    public HistoryPresenter(HistoryContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }


    @Override
    public void detachView() {
    }


    @Override
    public void loadOrders(String page, FilterBean filter) {
        HashMap<String, String> params = new HashMap<>();
        // Fixed at 20 rows. HistoryFragment decides when paging ends from the returned total, not
        // from this size.
        params.put("pageSize", "20");
        params.put("pageNum", page);
        params.put("businessType", filter.getBusinessType());
        // The pay currency is upper-cased before sending, so a null value from getPay throws here
        // before any request is made.
        params.put("currencyPay", filter.getPay().toUpperCase());
        params.put("currencyTrade", filter.getTrade());
        httpClient.doPostJson(ApiConsts.URL.LIST_ORDER_HISTORY, params, new GsonObjectCallback<OrderHistoryBean>() {
            @Override
            public void onResponse(OrderHistoryBean response) {
                handleOrderHistory(response);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (view.isViewAttached()) {
                    view.showLoadError();
                }
            }

            private void handleOrderHistory(OrderHistoryBean orderHistoryBean) {
                if (view.isViewAttached()) {
                    // A missing list becomes an empty one, so showOrders can call addAll and size.
                    // An empty page then sets the view's noMore.
                    if (orderHistoryBean.getListOrderVO() == null) {
                        orderHistoryBean.setListOrderVO(new ArrayList<OrderHistoryBean.OrderHistoryList>());
                    }
                    view.showOrders(orderHistoryBean.getListOrderVO(), orderHistoryBean.getTotal());
                }
            }
        });
    }

}
