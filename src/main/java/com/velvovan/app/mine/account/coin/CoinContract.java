/*
 * Pairs the withdrawal view with its presenter: the presenter fetches coin data for a currency id
 * and hands the result to showCoin.
 */
package com.velvovan.app.mine.account.coin;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.CoinBean;

/**
 * 币种接口
 */
public interface CoinContract {

    interface CoinView extends BaseView<CoinPresenter> {
        void showCoin(CoinBean coin);
    }

    interface CoinPresenter extends BasePresenter {

        /**
         * 获取币种信息
         *
         * @param currency_id 币种 id
         */
        void loadCoin(String currency_id);
    }
}
