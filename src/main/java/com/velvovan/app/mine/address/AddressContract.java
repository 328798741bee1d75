/*
 * Contract between the address list screen and its presenter. The view shows a list of address
 * beans and hides its loading indicator. The presenter needs only the inherited start hook.
 */
package com.velvovan.app.mine.address;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.AddressBean;

import java.util.List;

public interface AddressContract {

    /**
     * Address view
     */
    interface View extends BaseView<Presenter> {

        /***
         * hide loading view
         */
        void hideLoading();

        /**
         * show user's addresses
         *
         * @param addressList data
         */
        void showAddresses(List<AddressBean> addressList);

    }

    /***
     * Address presenter
     */
    interface Presenter extends BasePresenter {
    }


}
