/*
 * Reads the user's multiple-verification settings from preferences and posts withdrawal requests.
 * start fills the view from the object stored under "multiple". submitWithdraw builds the form,
 * shows a loading dialog and sends the request. It then hides the dialog and reports success or
 * the server message, but only while the view is still added.
 */
package com.velvovan.app.mine.account.coin.confirm;

import android.text.TextUtils;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 提币订单确认接口实现
 */
public class ConfirmPresenterImpl implements ConfirmContract.ConfirmPresenter {

    private ConfirmContract.ConfirmView view;
    private OkHttpUtils api;

    public ConfirmPresenterImpl(ConfirmContract.ConfirmView view, OkHttpUtils api) {
        this.view = view;
        this.api = api;

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //获取用户多重验证信息
        view.setMultipleInfo(PreferenceHelper.getInstance(OneApplication.getInstance()
                .getApplicationContext()).getObject("multiple", MultipleBean.class));
    }

    @Override
    public void submitWithdraw(String currency_id, String address, String amount,
                               String email, String email_code, String google) {

        Map<String, String> params = new HashMap<>();
        params.put("currency_id", currency_id);
        params.put("amount", amount);
        params.put("address", address);
        // Optional fields are sent only when they are nonempty, so a submit with empty strings
        // carries just currency_id, amount and address.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(email_code)) {
            params.put("email_code", email_code);
        }
        if (!TextUtils.isEmpty(google)) {
            params.put("google", google);
        }

        // Shown before the request starts. Each callback hides it again, but only when the view is
        // active.
        view.showLoading();
        api.doPost(ApiConsts.URL.WITHDRAW_DRAW_MONEY, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                // The response body is not inspected, so any response reported through onResponse
                // counts as success.
                if (view.isActive()) {
                    view.hideLoading();
                    view.onWithdrawSuccess();
                }
            }

            @Override
            public void onFailed(int status, String msg) {
                if (view.isActive()) {
                    view.hideLoading();
                    view.showError(msg);
                }
            }
        });
    }

}
