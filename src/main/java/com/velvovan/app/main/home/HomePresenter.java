/*
 * Fetches home screen data and delivers it to the view: banners, the currency preference and the
 * account over HTTP, and the quote lists over a websocket. Each result call to the view is guarded
 * by view.isActive, so replies that arrive after detachment are discarded. One WsManager is built
 * on the first connectQuotes and reused. Each connectQuotes call installs a fresh listener that
 * sends the quote request once the socket opens. A single Timer, kept until stopTimer, signals the
 * view's handler to turn the banner page.
 */
package com.velvovan.app.main.home;

import android.os.Handler;
import android.text.TextUtils;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.BannerList;
import com.velvovan.app.main.bean.ConfigFavSetBean;
import com.velvovan.app.main.bean.HomeBean;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.MyAccountBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Listens to user actions from the UI ({@link HomeFragment}), retrieves the data and updates the
 * UI as required.
 */
public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View view;
    private OkHttpUtils httpClient;
    private WsManager socket;
    private WsStatusListener socketListener;
    private Timer timer;

    public HomePresenter(HomeContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        // The view receives this presenter here, so the fragment's presenter field is usable only
        // once this constructor has run.
        this.view.setPresenter(this);
    }

    /**
     * 登录成功的处理
     */
    @Override
    public void onLogin() {

    }

    /**
     * 定时通知轮播图翻页
     */
    @Override
    public void startTimer(final Handler handler, int second) {
        // A timer that is already running is left alone, so the first call's interval stays in
        // effect until stopTimer.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread. It only sends message 1,
                    // leaving the page change to the handler's thread, and sends nothing while the
                    // view is inactive.
                    if (view.isActive()) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }, second * 1000, second * 1000);
        }
    }

    @Override
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field lets the next startTimer build a new Timer, because a cancelled
            // Timer cannot be rescheduled.
            timer = null;
        }
    }

    @Override
    public void loadMyAccount(String mark) {
        // Logged-out users get no request and no showAccount call, so the view keeps its zero or
        // masked text.
        if (!OneApplication.getInstance().isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mark", mark);
        httpClient.doGet(ApiConsts.URL.CURRENCY_MY_ACCOUNT, params, new GsonObjectCallback<MyAccountBean>() {

            @Override
            public void onResponse(MyAccountBean response) {
                handleAccount(response);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            private void handleAccount(MyAccountBean accountData) {
                if (view.isActive()) {
                    view.showAccount(accountData);
                }
            }

        });
    }

    @Override
    public void connectQuotes(final String upAndDown, final String mark) {
        // The manager is built only on the first call and reused afterwards. disconnectSocket
        // stops it without discarding it.
        if (socket == null) {
            socket = new WsManager.Builder(OneApplication.getInstance())
                    .client(new OkHttpClient().newBuilder()
                            // 设置15秒的心跳间隔
                            .pingInterval(15, TimeUnit.SECONDS)
                            // 连接失败时重试
                            .retryOnConnectionFailure(true)
                            .build())
                    //是否需要自动重连
                    .needReconnect(true)
                    //连接地址
                    .wsUrl(ApiConsts.URL.SOCKET_INDEX)
                    .build();
        }
        // A new listener on each call captures this call's upAndDown and mark, so a reconnect
        // after a tab change requests the new list when onOpen fires.
        socketListener = new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                AppUtils.logInfo("HomePresenter", "onOpen -> " + response);
                sendQuote(upAndDown, mark);
            }

            @Override
            public void onMessage(String text) {
                AppUtils.logInfo("HomePresenter", "onMessage -> " + text);
                HomeBean result = AppUtils.fromJson(HomeBean.class, text);
                // Either list may be missing from a message, and only the lists present are
                // pushed. A null parse result updates nothing.
                if (view.isActive() && result != null) {
                    if (result.getListUpAndDown() != null) {
                        view.showUpDowns(result.getListUpAndDown());
                    }
                    if (result.getScrollMarketInfo() != null) {
                        view.showMarkets(result.getScrollMarketInfo());
                    }
                }
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
                AppUtils.logInfo("HomePresenter", "onClosed -> " + reason);
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                super.onFailure(t, response);
                AppUtils.logInfo("HomePresenter", "onFailure -> " + t);
            }
        };
        socket.setWsStatusListener(socketListener);
        socket.startConnect();
    }

    @Override
    public void loadBanners() {
        // 加载顶部banner图
        httpClient.doGet(ApiConsts.URL.PUB_SLIDE_IMG, null, new GsonObjectCallback<BannerList>() {

            @Override
            public void onResponse(BannerList response) {
                handleBanners(response);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            private void handleBanners(BannerList bannerList) {
                if (view.isActive()) {
                    // getWait is passed on as the autoplay interval in seconds.
                    view.showBanners(bannerList.getImages(), bannerList.getWait());
                }
            }

        });
    }

    // 发送 socket 信息
    public void sendQuote(String upAndDown, String toCurrency) {
        // A null or empty currency falls back to CNY, e.g. on a first launch before the config
        // reply has set the mark.
        if (TextUtils.isEmpty(toCurrency)) {
            toCurrency = "CNY";
        }
        Map<String, String> params = new HashMap<>();
        params.put("toCurrency", toCurrency);
        params.put("upAndDown", upAndDown);
        params.put("token", OneApplication.getInstance().getToken());
        // The message is a JSON object with the keys toCurrency, upAndDown and token, sent over
        // the socket opened by connectQuotes.
        socket.sendMessage(new Gson().toJson(params));
    }

    @Override
    public void disconnectSocket() {
        if (socket != null) {
            socket.stopConnect();
        }
    }

    @Override
    public void loadConfig() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        httpClient.doGet(ApiConsts.URL.PUB_CONFIG_CONTENT, params, new GsonObjectCallback<ConfigFavSetBean>() {

            @Override
            public void onResponse(ConfigFavSetBean response) {
                handleConfig(response);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (view.isActive()) {
                    view.showError(msg);
                }
            }

            private void handleConfig(ConfigFavSetBean configFavSetData) {
                FavSetBean favSet = new FavSetBean();
                // The preference is built from the config items: the default fiat currency becomes
                // the mark, followed by the refresh frequency, the language mapped by
                // getLanguageType, and the currency name.
                favSet.setMark(configFavSetData.getItems().getDefault_law_currency());
                favSet.setRefresh(configFavSetData.getItems().getRefresh_frequency());
                favSet.setLang(AppUtils.getLanguageType(configFavSetData.getItems().getWeb_language()));
                favSet.setName(configFavSetData.getItems().getDefault_law_currency_name());

                // 保存到本地
                PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext())
                        .putObject("favSet", favSet);
                // 显示
                if (view.isActive()) {
                    // The save under "favSet" happens before this check, so even a detached view's
                    // request leaves a preference. Later resumes read that preference instead of
                    // calling loadConfig.
                    view.showFavSet(favSet);
                }
            }

        });
    }

}
