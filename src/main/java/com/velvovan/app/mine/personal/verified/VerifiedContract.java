/*
 * Pairs the verification form with its presenter: the presenter checks and submits country, name
 * and passport, and the view shows countries, loading, errors and the saved result.
 */
package com.velvovan.app.mine.personal.verified;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.CountryBean;
import com.velvovan.app.user.bean.UserAuthBean;

import java.util.List;

public interface VerifiedContract {

    interface VerifiedPresenter extends BasePresenter {
        /**
         * value is the selected country's value, not its shown label.
         */
        void submitVerification(String value, String name, String passport);
    }

    interface VerifiedView extends BaseView<VerifiedPresenter> {
        void loadCountries();

        void showVerifiedResult(UserAuthBean userAuth);

        void showError(String message);

        void showCountries(List<CountryBean> countries);

        void showLoading();

        void hideLoading();
    }
}
