/*
 * Sends the open-orders screen's requests to the server and passes results to the view, but only
 * while the view is attached. loadOrders posts a page request built from the filter, and
 * revokeOrder posts an order id. A successful page goes to showOrders, with a null list turned
 * into an empty one, and a failed page calls onLoadFinished. A failed revocation shows the
 * server's message; a successful one shows a confirmation and removes the row at the given
 * position.
 */
package com.velvovan.app.mine.order.current;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCurrentPresenter implements OrderCurrentContract.Presenter {

    private OrderCurrentContract.View view;

    private OkHttpUtils httpClient;

    public OrderCurrentPresenter(OrderCurrentContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void revokeOrder(String orderId, final int position) {
        // The revocation request body holds only the order id.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        httpClient.doPostJson(ApiConsts.URL.UNDO_ORDER, map, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String message) {
                if(view.isActive()) {
                    view.showMessage(message);
                }
            }

            @Override
            public void onResponse(Object response) {
                if(view.isActive()) {
                    view.showMessage(OneApplication.getInstance().getString(R.string.revocation_success));
                    // Removes the row by the position it had when it was bound.
                    view.removeItem(position);
                }
            }
        });
    }

    @Override
    public void loadOrders(String page, FilterBean filter) {
        HashMap<String, String> map = new HashMap<>();
        // Page size is fixed at 20 per request, and the pay currency is upper-cased before it is
        // sent.
        map.put("pageSize", "20");
        map.put("pageNum", page);
        map.put("businessType", filter.getBusinessType());
        map.put("currencyPay", filter.getPay().toUpperCase());
        map.put("currencyTrade", filter.getTrade());
        httpClient.doPostJson(ApiConsts.URL.LIST_ORDER_CURRENT, map, new GsonObjectCallback<OrderCurrentBean>() {

            @Override
            public void onFailed(int code, String message) {
                if(view.isActive()) {
                    view.onLoadFinished();
                }
            }

            @Override
            public void onResponse(OrderCurrentBean response) {
                if(view.isActive()) {
                    // A missing list becomes an empty one, so the view treats it as an empty page,
                    // which also ends paging.
                    if(response.getListOrderVO() == null) {
                        response.setListOrderVO(new ArrayList<OrderCurrentBean.OrderCurrentList>());
                    }
                    view.showOrders(response.getListOrderVO(), response.getTotal());
                }
            }
        });
    }
}
