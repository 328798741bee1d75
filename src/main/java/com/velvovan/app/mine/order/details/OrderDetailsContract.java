/*
 * The details presenter loads the fill records for one history order and hands the list to the
 * view through showDetails. The contract has no failure callback.
 */
package com.velvovan.app.mine.order.details;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.OrderDetailsBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;

import java.util.List;

public interface OrderDetailsContract {

    interface Presenter extends BasePresenter {
        void loadOrderDetails(OrderHistoryBean.OrderHistoryList order);
    }

    interface View extends BaseView<Presenter> {

        void showDetails(List<OrderDetailsBean> details);

    }
}
