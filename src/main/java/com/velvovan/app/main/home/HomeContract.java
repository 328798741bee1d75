/*
 * Pairs the home screen view with its presenter. The presenter fetches banners, the currency
 * preference, account data and live quote lists, and pushes each result to the matching show
 * method. The view calls back into the presenter to connect and disconnect the quote socket and to
 * drive the banner timer.
 */
package com.velvovan.app.main.home;

import android.os.Handler;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.main.bean.BannerBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.bean.UpDownBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.MyAccountBean;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface HomeContract {

    interface View extends BaseView<Presenter> {
        /**
         * second is the banner autoplay interval in seconds, which the view passes on to
         * startTimer.
         */
        void showBanners(List<BannerBean> banners, int second);
        void showUpDowns(List<UpDownBean> upDowns);
        void showMarkets(List<MarketBean> markets);
        void showAccount(MyAccountBean account);
        void showFavSet(FavSetBean favSetData);
        void showError(String msg);
    }

    interface Presenter extends BasePresenter {
        void loadConfig();
        void connectQuotes(String upAndDown, String mark);
        void loadMyAccount(String mark);
        void loadBanners();
        void disconnectSocket();
        void startTimer(Handler timerHandler, int second);
        void stopTimer();
    }

}
