/*
 * Pairs a view with a presenter for the address list. The presenter runs loading and deleting over
 * the network and reports back through the view methods, which toggle the rows, the empty state
 * and the progress indicators.
 */
package com.velvovan.app.mine.address.list;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.AddressListBean;

import java.util.List;

public interface AddressListContract {

    interface AddressView extends BaseView<AddressPresenter> {

        void showAddresses(List<AddressListBean> addressList);

        void showMessage(String message);

        void showEmpty();

        void hideEmpty();

        void showLoading();

        void hideLoading();

        /**
         * position indexes the view's current list, the same index earlier passed to
         * deleteAddress.
         */
        void removeAddress(int position);

        void dismissProgress();
    }

    interface AddressPresenter extends BasePresenter {

        void loadAddresses(String currencyId);

        /**
         * position is passed through unchanged so the view can drop the matching row on success.
         */
        void deleteAddress(String addressId, int position);
    }
}
