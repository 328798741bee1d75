/*
 * Pairs the order-history presenter with its view. The view asks for one page under a filter, and
 * the presenter answers with showOrders, passing that page's rows and the server's total count, or
 * with showLoadError when the request fails.
 */
package com.velvovan.app.mine.order.history;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.FilterBean;
import com.velvovan.app.mine.bean.OrderHistoryBean;

import java.util.List;

public interface HistoryContract {

    interface Presenter extends BasePresenter {

        /**
         * 按照各种筛选条件查询挂单历史并进行显示
         *
         * @param page   挂单历史分页的页号
         * @param filter 挂单历史的筛选条件
         */
        void loadOrders(String page, FilterBean filter);

    }


    interface View extends BaseView<Presenter> {

        /**
         * 显示加载发生错误时的视图
         */
        void showLoadError();

        /**
         * 显示挂单历史记录
         *
         * @param history 服务器返回的用户挂单历史记录
         * @param total   单个挂单历史Fragment可显示的总共数据条数
         */
        void showOrders(List<OrderHistoryBean.OrderHistoryList> history, int total);

    }

}
