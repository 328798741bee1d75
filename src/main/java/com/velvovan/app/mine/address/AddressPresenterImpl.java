/*
 * Loads the user's currency address groups with a GET request and passes them to the view. The
 * constructor registers itself with the view, so creating it is all the wiring needed. The view
 * then calls start whenever it resumes.
 */
package com.velvovan.app.mine.address;

import android.support.annotation.NonNull;

import com.velvovan.app.mine.bean.AddressBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.List;

public class AddressPresenterImpl implements AddressContract.Presenter {

    private AddressContract.View view;
    private OkHttpUtils httpClient;

    public AddressPresenterImpl(@NonNull AddressContract.View addressView,
                                @NonNull OkHttpUtils okHttpUtils) {
        this.view = addressView;
        this.httpClient = okHttpUtils;
        view.attachPresenter(this);
    }

    @Override
    public void start() {
        httpClient.doGet(ApiConsts.URL.CURRENCY_ADDRCURRENCY, null, new GsonArrayCallback<AddressBean>() {
            @Override
            public void onResponse(List<AddressBean> response) {
                // If the fragment has been detached by the time the response arrives, the list and
                // loading indicator are left untouched.
                if (view.isActive()) {
                    view.showAddresses(response);
                    view.hideLoading();
                }
            }

            @Override
            public void onFailed(int errCode, String errMess) {

            }
        });
    }

}
