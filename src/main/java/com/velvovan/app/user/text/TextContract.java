/*
 * Declares the two-way link between TextFragment, which implements View and renders HTML, and
 * TextPresenter, which implements Presenter and fetches text by type.
 */
package com.velvovan.app.user.text;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface TextContract {

    interface Presenter extends BasePresenter {
        void loadContent(String type);
    }

    interface View extends BaseView<Presenter> {
        void showContent(String content);
    }
}
