/*
 * Lets the verification status view receive one status object from a presenter that adds no
 * methods of its own, so loading is left to start.
 */
package com.velvovan.app.mine.multiple;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface MultipleContract {
    interface MultipleView extends BaseView<MultiplePresenter> {
        void showStatus(MultipleBean multipleBean);
    }

    interface MultiplePresenter extends BasePresenter {

    }
}
