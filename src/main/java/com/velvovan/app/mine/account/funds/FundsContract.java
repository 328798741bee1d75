/*
 * Defines the two sides of the funds screen. The presenter fetches the account total and the
 * per-currency wallet list. The view receives each result and hides its loading view.
 */
package com.velvovan.app.mine.account.funds;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.AccountBean;
import com.velvovan.app.mine.bean.MyAccountBean;

import java.util.List;

/**
 * 资金管理契约类.
 */
public interface FundsContract {
    interface Presenter extends BasePresenter {
        // 获取我的资金
        void loadAccount(String page, String unit);
        // 币种钱包
        void loadWallets(String search, String page, String unit, boolean small);
    }

    interface View extends BaseView<Presenter> {
        // 获取我的資金
        void showAccount(MyAccountBean bean);
        // 币种钱包
        void showWallets(List<AccountBean> wallets);
        // 隐藏加载视图
        void hideLoading();
    }
}
