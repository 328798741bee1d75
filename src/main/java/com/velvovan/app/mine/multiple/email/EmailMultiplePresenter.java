/*
 * Drives the email-verification screen from the cached MultipleBean kept under the "multiple"
 * preference key. loadBean pushes that bean to the view. toggleEmailVerification sends a PUT with
 * type 2 and an on flag. On success it writes the flipped flag back to the cache and tells the
 * view to flip its checkbox; on failure it restores the checkbox. Both callbacks do nothing once
 * the fragment is no longer added.
 */
package com.velvovan.app.mine.multiple.email;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.HashMap;

public class EmailMultiplePresenter implements EmailMultipleContract.Presenter {

    private EmailMultipleContract.View view;
    private OkHttpUtils httpClient;

    public EmailMultiplePresenter(EmailMultipleContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }

    @Override
    public void loadBean() {
        MultipleBean bean = PreferenceHelper.getInstance(OneApplication.getInstance()
                .getApplicationContext()).getObject("multiple", MultipleBean.class);
        view.showEmailInfo(bean);
    }

    @Override
    public void toggleEmailVerification(final MultipleBean bean,final boolean isChecked) {
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        // The flag is the inverse of the current state: currently on (true) sends on=0, and
        // currently off sends on=1.
        params.put("on", String.valueOf(isChecked ? 0 : 1));
        httpClient.doPut(ApiConsts.URL.USER_SET_SECRITY_METHOD, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                    view.restoreCheckState();
                    view.dismissLoading();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    // The cache gets the same value that was sent, so it matches the server before
                    // the view flips isChecked.
                    bean.setEmail( isChecked ? 0 : 1);
                    PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).
                            putObject("multiple", bean);
                    view.toggleCheckState();
                    view.dismissLoading();
                }
            }
        });
    }


}
