/*
 * Declares the two-way link between TextFragment, which implements Presenter and renders HTML, and
 * TextPresenter, which implements View2 and fetches text by type.
 */
package com.velvovan.app.user.text;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface TextContract {

    interface View2 extends BasePresenter {
        void showContent(String type);
    }

    interface Presenter extends BaseView<View2> {
        void loadContent(String content);
    }
}
