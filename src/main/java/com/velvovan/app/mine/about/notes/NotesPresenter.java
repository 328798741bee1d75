/*
 * Loads release notes by requesting the config content endpoint with fixed type and keyword
 * parameters, then hands the returned items to the view. It does this on every start call, which
 * the fragment makes on each resume, and only hides the loading layout when the request fails.
 */
package com.velvovan.app.mine.about.notes;

import com.velvovan.app.mine.bean.ConfigBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;

/**
 * @Name：NotesPresenter
 * @Describe：发布说明界面控制器
 */
public class NotesPresenter implements NotesContract.Presenter {

    private NotesContract.View view;

    private OkHttpUtils httpUtils;

    public NotesPresenter(NotesContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void start() {

        // 发布说明请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "7");
        params.put("keyword", "version");

        httpUtils.doGet(ApiConsts.URL.PUB_CONFIG_CONTENT, params, new GsonObjectCallback<ConfigBean>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.hideLoading();
                }
            }

            // Runs only while the view is attached; the list is shown before the loading layout is
            // hidden.
            public void handleConfig(ConfigBean config) {
                if (view.isActive()) {
                    view.showNotes(config.getItem());

                    // 隐藏加载布局
                    view.hideLoading();
                }
            }

            @Override
            public void onResponse(ConfigBean dataBean) {
                handleConfig(dataBean);
            }
        });
    }
}
