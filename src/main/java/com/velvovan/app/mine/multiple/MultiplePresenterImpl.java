/*
 * Fetches the account's verification status over HTTP each time start is called, caches it in
 * preferences under "multiple" and hands it to the view. The constructor registers this presenter
 * with the view, and the fragment's onResume drives start.
 */
package com.velvovan.app.mine.multiple;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;

public class MultiplePresenterImpl implements MultipleContract.MultiplePresenter {
    private MultipleContract.MultipleView view;
    private OkHttpUtils client;

    public MultiplePresenterImpl(MultipleContract.MultipleView view, OkHttpUtils client) {
        this.view = view;
        this.client = client;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadStatus();
    }

    public void loadStatus() {
        // The GET request is sent with null parameters.
        client.doGet(ApiConsts.URL.USER_SECURITY_INFO, null, new GsonObjectCallback<MultipleBean>() {
            @Override
            public void onFailed(int code, String error) {

            }

            @Override
            public void onResponse(MultipleBean multipleBean) {
                saveAndShow(multipleBean);
            }

            public void saveAndShow(MultipleBean multipleBean) {
                // The status is stored before it is shown, so the cached copy matches the one on
                // screen. It is shown only while the fragment is still added.
                PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext())
                        .putObject("multiple", multipleBean);
                if (view.isActive()) {
                    view.showStatus(multipleBean);
                }
            }
        });
    }
}
