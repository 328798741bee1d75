/*
 * Defines the record list contract: the presenter fetches one page of a currency's records of a
 * given kind, and the view receives that page's items with a flag passed as noMore.
 */
package com.velvovan.app.mine.account.record;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.RecordListBean;

import java.util.ArrayList;

public interface RecordListContract {

    interface View extends BaseView<Presenter>{

        void showRecords(ArrayList<RecordListBean> items, boolean noMore);
    }

    interface Presenter extends BasePresenter {

        void loadRecords(int currencyId, int page, boolean charging); // charging是否是充币
    }
}
