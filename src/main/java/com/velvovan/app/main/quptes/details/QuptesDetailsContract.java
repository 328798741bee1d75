/*
 * Contract for the detail screen: the presenter handles favourites and a live socket subscription
 * for one relation, and it pushes detail figures and recent deals to the view.
 */
package com.velvovan.app.main.quptes.details;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.RealTimeOrderBean;
import com.velvovan.app.main.bean.RelationDetailBean;

import java.util.List;

public interface QuptesDetailsContract {
    interface QuptesDetailsPresenter extends BasePresenter {

        void addFav(String relationId);

        void connectSocket(String relationId, String mark);

        void disconnectSocket();
    }

    interface QuptesDetailsView extends BaseView<QuptesDetailsPresenter> {

        void showDetail(RelationDetailBean detail);

        void showDeals(List<RealTimeOrderBean> deals);
    }
}
