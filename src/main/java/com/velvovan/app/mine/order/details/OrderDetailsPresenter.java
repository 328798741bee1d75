/*
 * Requests the fill records of one order and passes them to the view. loadOrderDetails posts the
 * order id, the relation id and a business-type code. The parsed list goes to showDetails only
 * while the view is attached. Failures are ignored, so the details list stays empty and a later
 * onResume asks again.
 */
package com.velvovan.app.mine.order.details;

import com.velvovan.app.mine.bean.OrderDetailsBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

public class OrderDetailsPresenter implements OrderDetailsContract.Presenter {

    private OrderDetailsContract.View view;
    private OkHttpUtils httpClient;


    public OrderDetailsPresenter(OrderDetailsContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }


    @Override
    public void detachView() {
    }


    @Override
    public void loadOrderDetails(OrderHistoryBean.OrderHistoryList order) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(order.getId()));
        params.put("relationId", order.getRelationId());
        // The code comes from the display text: exactly "买入" maps to "1", and any other text,
        // including null, maps to "2".
        params.put("businessType", "买入".equals(order.getBusinessType()) ? "1" : "2");
        httpClient.doPostJson(ApiConsts.URL.ORDER_DETAIL, params, new GsonArrayCallback<OrderDetailsBean>() {
            @Override
            public void onResponse(List<OrderDetailsBean> detail) {
                if (view.isViewAttached()) {
                    view.showDetails(detail);
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });
    }

}
