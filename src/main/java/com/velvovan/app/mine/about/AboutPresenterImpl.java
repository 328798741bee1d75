/*
 * Loads the update record for AboutFragment and starts the app download. start requests config
 * content with fixed type and keyword parameters. The first item is passed on only when the view
 * is still added and the reply holds at least one item; failures are ignored. downloadApk hands a
 * fixed address and file name to OkHttpUtils.
 */
package com.velvovan.app.mine.about;

import android.app.Activity;

import com.velvovan.app.mine.bean.UpdateBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;

public class AboutPresenterImpl implements AboutContract.AboutPresenter {

    private AboutContract.AboutView view;

    private OkHttpUtils httpClient;

    public AboutPresenterImpl(
            AboutContract.AboutView aboutView,
            OkHttpUtils okHttpUtils) {
        view = aboutView;
        httpClient = okHttpUtils;
        aboutView.setPresenter(this);
    }

    @Override
    public void start() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "7");
        params.put("keyword", "update");
        httpClient.doGet(ApiConsts.URL.PUB_CONFIG_CONTENT, params, new GsonObjectCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean response) {
                handleUpdate(response);
            }

            @Override
            public void onFailed(int errcode, String msg) {

            }

            /**
             * 处理更新
             *
             * @param update 更新信息实体类
             */
            private void handleUpdate(UpdateBean update) {
                // Only the first item is used. An empty items list leaves the view unchanged, so
                // the contact fields keep their previous text.
                if (view.isActive() && update.getItems().size() > 0) {
                    view.showContactInfo(update.getItems().get(0));
                }
            }
        });
    }

    @Override
    public void downloadApk(Activity activity) {
        // The download is handed entirely to OkHttpUtils, together with the calling activity and
        // the local file name.
        httpClient.download(activity,
                "http://download.example/app.apk",
                "app.apk");
    }

    @Override
    public void detach() {

    }

}
