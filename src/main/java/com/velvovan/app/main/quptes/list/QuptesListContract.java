/*
 * Contract between the market list view and its presenter: the view asks for a favourite change,
 * and the presenter reports back when it finishes.
 */
package com.velvovan.app.main.quptes.list;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface QuptesListContract {
    interface QuptesListPresenter extends BasePresenter {

        void addFav(int relationId);
    }

    interface QuptesListView extends BaseView<QuptesListPresenter> {

        void onFavDone();
    }
}
