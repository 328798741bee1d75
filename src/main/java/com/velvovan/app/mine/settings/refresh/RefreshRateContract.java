package com.velvovan.app.mine.settings.refresh;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * 刷新频率MVP--Contract
 */
public interface RefreshRateContract {
    /**
     * RefreshRateView
     */
    interface RefreshRateView extends BaseView<RefreshRatePresenter> {
        // 关闭界面
        void close();
        // 显示
        void showSelected(int refreshRate);
        // 显示错误信息
        void showError(String error);
    }

    /**
     * RefreshRatePresenter
     */
    interface RefreshRatePresenter extends BasePresenter {
        // 选择刷新频率--参数 1-始终实时行情 2-始终普通行情 3-仅在WiFi下实时行情
        void selectRefreshRate(int refreshRate);
    }
}
