/*
 * Checks the add-address form and submits it with a PUT request. The constructor attaches itself
 * to the view. addAddress checks the address and then the alias, prompting for the first one that
 * is empty. It then shows loading and sends currency_id, address and mark. On success the screen
 * closes; on failure the server's message is shown.
 */
package com.velvovan.app.mine.address.add;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AddAddressPresenter implements AddAddressContract.Presenter {

    private OkHttpUtils httpClient;
    private AddAddressContract.View view;

    public AddAddressPresenter(@NonNull AddAddressContract.View addAddressView,
                               @NonNull OkHttpUtils okHttpUtils) {
        this.view = addAddressView;
        this.httpClient = okHttpUtils;
        view.attachPresenter(this);
    }

    @Override
    public void addAddress(String currencyId, String address, String alias) {
        // TextUtils.isEmpty is true for both null and "". The address is checked first, so when
        // both fields are empty only the input_address prompt appears.
        if (TextUtils.isEmpty(address)) {
            view.showMessage(OneApplication.getInstance().getApplicationContext().getString(R.string.input_address));
            return;
        } else if (TextUtils.isEmpty(alias)) {
            view.showMessage(OneApplication.getInstance().getApplicationContext().getString(R.string.input_alias));
            return;
        }

        // Loading is shown only after both checks pass, so a rejected form never leaves a loading
        // indicator behind.
        view.showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("currency_id", currencyId);
        params.put("address", address);
        // The alias is sent under the key mark. The address list later shows this value through
        // getMark.
        params.put("mark", alias);

        httpClient.doPut(ApiConsts.URL.WITHDRAW_MODADDRESS, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                // If the fragment is detached when the response arrives, both the loading
                // dismissal and the close are skipped.
                if (view.isActive()) {
                    view.hideLoading();
                    view.finishWithSuccess();
                }
            }

            @Override
            public void onFailed(int errCode, String errMess) {
                view.hideLoading();
                view.showError(errMess);
            }
        });
    }


    /**
     * The form needs no initial data, so there is nothing to do when the fragment resumes.
     */
    @Override
    public void start() {

    }


}
