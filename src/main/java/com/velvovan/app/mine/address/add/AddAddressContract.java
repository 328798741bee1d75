/*
 * Contract for adding an address. The view shows loading, prompts and errors, and closes on
 * success. The presenter checks and submits an address and alias for one currency id.
 */
package com.velvovan.app.mine.address.add;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

public interface AddAddressContract {

    interface View extends BaseView<Presenter> {
        void finishWithSuccess();

        void showMessage(String message);

        void showError(String errMess);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter {
        void addAddress(String currencyId, String address, String alias);
    }
}
