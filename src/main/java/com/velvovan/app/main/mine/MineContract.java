package com.velvovan.app.main.mine;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.user.bean.UserInfoBean;

/**
 * Pairs the logged-in profile view, which receives a UserInfoBean to display, with its presenter,
 * which declares nothing beyond BasePresenter.
 */
public interface MineContract {
    interface MineView extends BaseView<Presenter> {
        void showUserInfo(UserInfoBean bean);
    }

    interface Presenter extends BasePresenter {

    }
}
