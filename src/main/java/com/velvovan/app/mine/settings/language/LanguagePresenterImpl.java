/*
 * Reads the language from the stored favSet object and saves a new choice, uploading it first when
 * the user is logged in. start must run before selectLanguage, as it is the only place favSet is
 * loaded. View calls from the network callbacks are made only while isActive holds.
 */
package com.velvovan.app.mine.settings.language;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.google.gson.Gson;

/**
 * 替换语言--presenter
 */
public class LanguagePresenterImpl implements LanguageContract.LanguagePresenter {
    private LanguageContract.LanguageView view;
    private OkHttpUtils httpUtils;
    private FavSetBean favSet;

    public LanguagePresenterImpl(LanguageContract.LanguageView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        // 设置presenter
        view.setPresenter(this);
    }

    /**
     * 读取favSet并显示选中的语言
     */
    @Override
    public void start() {
        // 获取FavSetBean
        favSet = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                getObject("favSet", FavSetBean.class);
        // 显示选中
        view.showSelected(favSet.getLang());
    }

    /**
     * 选择语言
     *
     * @param language 1-简体中文 2-English
     */
    @Override
    public void selectLanguage(int language) {
        // Logged-in users wait for the server to accept the change before it is saved locally;
        // otherwise it is saved locally at once and the screen stays open.
        if (OneApplication.getInstance().isLoggedIn()) {
            // 已经登录状态
            FavSetBean requestBean = new FavSetBean(favSet);
            // Only requestBean is given the new value here; favSet is changed just in onResponse,
            // so onFailed can redraw the last saved language.
            requestBean.setLang(language);
            Gson gson = new Gson();
            httpUtils.doPutJson(ApiConsts.URL.USER_FAVSET, gson.toJson(requestBean), new GsonObjectCallback<Object>() {

                @Override
                public void onFailed(int code, String message) {
                    if (view.isActive()) {
                        view.showError(message);
                        // 显示favSet中设置的语言
                        view.showSelected(favSet.getLang());
                    }
                }

                @Override
                public void onResponse(Object response) {
                    // favSet and the stored settings are updated even when the view is gone; only
                    // closing the screen depends on isActive.
                    favSet.setLang(language);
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
            favSet.setLang(language);
            // 保存favSet数据
            PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                    putObject("favSet", favSet);
        }
    }
}
