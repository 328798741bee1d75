/*
 * Pairs the billboard list view with its presenter: the presenter loads a page for a month and the
 * view receives the resulting rows.
 */
package com.velvovan.app.mine.invite.list;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.DiscountBillboardBean;

import java.util.List;

public interface InviteListContract {
    interface InviteListView extends BaseView<InviteListPresenter> {
        void showBillboard(List<DiscountBillboardBean> list);
    }

    interface InviteListPresenter extends BasePresenter {
        /**
         * Both arguments are text: page is a number such as "1", and date is a year and a
         * two-digit month joined by a dash.
         */
        void loadBillboard(String page, String date);
    }
}
