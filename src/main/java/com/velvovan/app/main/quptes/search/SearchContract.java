/*
 * Pairs the search screen's two sides. The view stores the full pair list and shows or hides
 * filtered results; the presenter filters pairs by a key and adds favorites by relation id.
 */
package com.velvovan.app.main.quptes.search;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.PairBean;

import java.util.List;

public interface SearchContract {

    interface SearchView extends BaseView<SearchPresenter> {

        void setPairs(List<PairBean> pairs);

        void showResults(List<PairBean> pairs);

        void hidePopup();

    }

    interface SearchPresenter extends BasePresenter {

        void filterPairs(String key, List<PairBean> pairs);

        void addFavorite(int relationId);

    }

}
