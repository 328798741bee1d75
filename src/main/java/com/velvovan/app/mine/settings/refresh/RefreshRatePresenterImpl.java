/*
 * Loads the stored favSet, shows its refresh rate and saves a new choice, sending it to the server
 * first when the user is logged in. favSet is set only in start, so start must run before
 * selectRefreshRate. View calls from the network callbacks are made only while isActive is true.
 */
package com.velvovan.app.mine.settings.refresh;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.google.gson.Gson;

/**
 * 刷新频率--presenter
 */
public class RefreshRatePresenterImpl implements RefreshRateContract.RefreshRatePresenter {
    private RefreshRateContract.RefreshRateView view;
    private OkHttpUtils httpUtils;
    private FavSetBean favSet;

    public RefreshRatePresenterImpl(RefreshRateContract.RefreshRateView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        // 设置presenter
        view.setPresenter(this);
    }

    /**
     * 读取favSet并显示选中的刷新频率
     */
    @Override
    public void start() {
        // 获取FavSetBean
        favSet = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                getObject("favSet", FavSetBean.class);
        // 显示选中
        view.showSelected(favSet.getRefresh());
    }

    /**
     * 选择刷新频率--参数 1-始终实时行情 2-始终普通行情 3-仅在WiFi下实时行情
     *
     * @param refreshRate 刷新频率
     */
    @Override
    public void selectRefreshRate(int refreshRate) {
        // Logged-out users have the choice saved locally at once and the screen stays open;
        // logged-in users wait for the server to accept it.
        if (OneApplication.getInstance().isLoggedIn()) {
            // 已经登录状态
            FavSetBean requestBean = new FavSetBean(favSet);
            // The new value goes on requestBean only; favSet is updated just in onResponse, so
            // onFailed redraws the last saved rate, for example 3 after a failed switch to 2.
            requestBean.setRefresh(refreshRate);
            Gson gson = new Gson();
            httpUtils.doPutJson(ApiConsts.URL.USER_FAVSET, gson.toJson(requestBean), new GsonObjectCallback<Object>() {

                @Override
                public void onFailed(int code, String message) {
                    if (view.isActive()) {
                        view.showError(message);
                        // 显示favSet中设置的刷新频率
                        view.showSelected(favSet.getRefresh());
                    }
                }

                @Override
                public void onResponse(Object response) {
                    // favSet and the stored settings are updated whether or not the view is still
                    // active; only close depends on it.
                    favSet.setRefresh(refreshRate);
                    // 保存favSet数据
                    PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                            putObject("favSet", favSet);
                    if (view.isActive()) {
                        view.close();
                    }
                }
            });
        } else {
            // 未登录状态
            favSet.setRefresh(refreshRate);
            // 保存favSet数据
            PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                    putObject("favSet", favSet);
        }
    }
}
