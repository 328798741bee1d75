/*
 * Splits the open-orders screen into a presenter that loads pages and revokes orders, and a view
 * that shows pages, messages and removed rows. The presenter calls onLoadFinished when a page load
 * fails.
 */
package com.velvovan.app.mine.order.current;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;

import java.util.List;

public interface OrderCurrentContract {

    interface Presenter extends BasePresenter {

        void revokeOrder(String orderId, int position);

        void loadOrders(String page, FilterBean filter);

    }

    interface View extends BaseView<Presenter> {

        void showMessage(String message);

        void removeItem(int position);

        void showOrders(List<OrderCurrentBean.OrderCurrentList> orders, int total);

        void onLoadFinished();

    }
}
