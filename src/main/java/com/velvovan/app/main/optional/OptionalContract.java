package com.velvovan.app.main.optional;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface OptionalContract {

    /**
     * Empty view contract for the optional drawer list; it only gets the presenter and the active
     * check from BaseView.
     */
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
