/*
 * Fetches the account total and wallet pages through OkHttpUtils GET requests and pushes the
 * results into the view, but only while view.isActive().
 */
package com.velvovan.app.mine.account.funds;

import android.text.TextUtils;

import com.velvovan.app.mine.bean.CurrencyWalletBean;
import com.velvovan.app.mine.bean.MyAccountBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;

import java.util.HashMap;

/**
 * 资金管理Presenter.
 */
public class FundsPresenterImpl implements FundsContract.Presenter {
    private FundsContract.View view;
    private OkHttpUtils okHttpUtils;

    public FundsPresenterImpl(FundsContract.View view, OkHttpUtils okHttpUtils) {
        this.view = view;
        this.okHttpUtils = okHttpUtils;
        // Registering with the view here is how the fragment receives its presenter.
        this.view.setPresenter(this);
    }

    // 获取我的资金
    private void fetchAccount(final String page, final String mark) {
        HashMap<String, String> parameters = new HashMap<>();
        // Only the unit is sent with the account request. page is kept solely to pass on to the
        // chained wallet request.
        parameters.put("mark", mark);
        okHttpUtils.doGet(ApiConsts.URL.CURRENCY_MY_ACCOUNT, parameters, new GsonObjectCallback<MyAccountBean>() {
            @Override
            public void onResponse(MyAccountBean response) {
                handleAccount(response);
            }

            @Override
            public void onFailed(int code, String message) {
            }

            public void handleAccount(MyAccountBean response) {
                if (view.isActive()) {
                    view.showAccount(response);
                }
            }
        });
    }

    @Override
    public void detach() {

    }

    @Override
    public void loadAccount(String page, String mark) {
        fetchAccount(page, mark);
    }

    @Override
    public void loadWallets(String search, String page, String unit, boolean small) {
        HashMap<String, String> parameters = new HashMap<>();
        // A null or empty search adds no search_field; otherwise the text goes through
        // AppUtils.urlEncodeIf first.
        if (!TextUtils.isEmpty(search)) {
            parameters.put("search_field", AppUtils.urlEncodeIf(true, search));
        }
        // The small parameter is sent only when true, as 1; false omits it.
        if (small) {
            parameters.put("small", "1");
        }
        parameters.put("page", page);
        parameters.put("legeal", unit);
        okHttpUtils.doGet(ApiConsts.URL.CURRENCY_WALLET, parameters, new GsonObjectCallback<CurrencyWalletBean>() {
            @Override
            public void onResponse(CurrencyWalletBean response) {
                handleWallets(response);
            }

            @Override
            public void onFailed(int code, String message) {
                // Failure still hides the loading view, and the list keeps its previous rows.
                view.hideLoading();
            }

            public void handleWallets(CurrencyWalletBean response) {
                if (view.isActive()) {
                    view.showWallets(response.getData());
                    view.hideLoading();
                }
            }
        });
    }
}
