/*
 * Pairs the settings view with its presenter: the view shows the FavSetBean and reacts to a
 * finished logout, and the presenter adds logout.
 */
package com.velvovan.app.mine.settings;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.FavSetBean;

/**
 * 设置管理契约类
 */

public interface SettingsContract {

    interface SettingsViewContract extends BaseView<SettingsPresenterContract>{
        void showSettings(FavSetBean settings);

        /**
         * The presenter calls this after the sign-out request whether it succeeded or failed.
         */
        void onLogoutSuccess();
    }

    interface SettingsPresenterContract extends BasePresenter {

        void logout();
    }
}
