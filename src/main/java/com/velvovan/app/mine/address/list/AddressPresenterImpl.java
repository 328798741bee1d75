/*
 * Links the address list view to the server. loadAddresses fetches a currency's wallet addresses
 * with a GET, and deleteAddress removes one with a DELETE, each reporting results through the
 * view. The constructor registers itself with the view. Every callback first checks view.isActive,
 * so replies that arrive after the fragment is detached change nothing.
 */
package com.velvovan.app.mine.address.list;

import com.velvovan.app.mine.bean.AddressListBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

public class AddressPresenterImpl implements AddressListContract.AddressPresenter {

    private AddressListContract.AddressView view;
    private OkHttpUtils okHttp;

    /**
     * Giving the view this presenter here means building the presenter is all the activity must do
     * to wire the two together.
     */
    public AddressPresenterImpl(AddressListContract.AddressView view, OkHttpUtils okHttp) {
        this.view = view;
        this.okHttp = okHttp;
        this.view.setPresenter(this);
    }

    @Override
    public void detach() {

    }

    @Override
    public void loadAddresses(String currencyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("currency_id", currencyId);
        okHttp.doGet(ApiConsts.URL.CURRENCY_WALLETADDRESS, params, new GsonArrayCallback<AddressListBean>() {
            @Override
            public void onResponse(List<AddressListBean> response) {
                if (view.isActive()) {
                    // A non-empty reply replaces the rows and hides the empty text. An empty reply
                    // only requests the empty state, which the view shows just when its own list
                    // is already empty.
                    if (response.size() > 0) {
                        view.showAddresses(response);
                        view.hideEmpty();
                    } else {
                        view.showEmpty();
                    }
                    view.hideLoading();
                }
            }

            @Override
            public void onFailed(int code, String err) {
                if (view.isActive()) {
                    view.hideLoading();
                    // On failure the loading layout is hidden and the empty state requested; code
                    // and err are not shown to the user.
                    view.showEmpty();
                }
            }
        });
    }

    @Override
    public void deleteAddress(String addressId, final int position) {
        // Opens a progress dialog that both callbacks close through dismissProgress.
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("address_id", addressId);
        okHttp.doDelete(ApiConsts.URL.WITHDRAW_DELWITHDRAWADDRESS, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    // Uses the position captured when the delete was requested; the row is removed
                    // only after the server accepts.
                    view.removeAddress(position);
                    view.dismissProgress();
                }
            }

            @Override
            public void onFailed(int code, String err) {
                if (view.isActive()) {
                    // Shows the server's error text and keeps the row in the list.
                    view.showMessage(err);
                    view.dismissProgress();
                }
            }
        });
    }
}
