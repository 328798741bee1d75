/*
 * Empty presenter and view contracts that pair the personal screen with its presenter.
 */
package com.velvovan.app.mine.personal;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface PersonalContract {

    interface PersonalPresenter extends BasePresenter {
    }

    interface PersonalView extends BaseView<PersonalPresenter> {
    }
}
