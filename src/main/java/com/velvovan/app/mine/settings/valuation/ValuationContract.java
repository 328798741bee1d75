/*
 * Pairs the view and presenter interfaces for the price mode screen: the view shows modes, errors
 * and the selected id, and the presenter applies a chosen mode.
 */
package com.velvovan.app.mine.settings.valuation;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.PriceModeBean;

import java.util.List;

public interface ValuationContract {
    interface ValuationView extends BaseView<ValuationPresenter> {
        void close();

        void showPriceModes(List<PriceModeBean> priceModeList, int currentId);

        void showError(String tips);

        void setSelectedId(int priceModeId);
    }

    interface ValuationPresenter extends BasePresenter {
        void selectPriceMode(PriceModeBean priceModeBean);
    }
}
