/*
 * Drives the verification form: on every start it fetches the country list, and on submit it
 * checks the three inputs, then sends them to the real-name endpoint with a PUT. Errors, the
 * loading state and the saved result go back through the view.
 */
package com.velvovan.app.mine.personal.verified;

import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.CountryBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.UserAuthBean;

import java.util.HashMap;
import java.util.List;

public class VerifiedPresenterImpl implements VerifiedContract.VerifiedPresenter {
    private VerifiedContract.VerifiedView view;
    private OkHttpUtils httpClient;

    public VerifiedPresenterImpl(VerifiedContract.VerifiedView view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        this.view.setView(this);
    }

    private void loadCountries() {
        httpClient.doGet(ApiConsts.URL.PUB_GET_COUNTRY, null, new GsonArrayCallback<CountryBean>() {
            // A failed country fetch shows the error and leaves the list as it was.
            @Override public void onFailed(int status, String error) {
                if (view.isActive()) {
                    view.showError(error);
                }
            }

            // The fetched list goes straight to the view, which replaces its own list's contents
            // with it.
            @Override public void onResponse(List<CountryBean> countryList) {
                view.showCountries(countryList);
            }
        });
    }

    /**
     * Called from the fragment's onResume, so the countries are fetched again each time the form
     * comes back.
     */
    @Override public void onStart() {
        loadCountries();
    }

    @Override public void submitVerification(String country, String name, String passport) {
        // Checks run in order and stop at the first empty input: with a country picked and the
        // name empty, only the name prompt shows and nothing is sent. TextUtils.isEmpty treats
        // null the same as an empty string.
        if (TextUtils.isEmpty(country)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.choose_country));
            return;
        } else if (TextUtils.isEmpty(name)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_name));
            return;
        } else if (TextUtils.isEmpty(passport)) {
            view.showError(
                OneApplication.getInstance().getApplicationContext().getString(R.string.input_passport_number));
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("fullname", name);
        map.put("certificate_country_id", country);
        map.put("certificate_num", passport);
        // Loading shows before the request and is hidden in either callback, but only while the
        // view is still added.
        view.showLoading();
        httpClient.doPut(ApiConsts.URL.USER_AUTH_REALNAME, map, new GsonObjectCallback<UserAuthBean>() {
            @Override public void onResponse(UserAuthBean userAuth) {
                if (view.isActive()) {
                    view.showVerifiedResult(userAuth);
                    view.hideLoading();
                }
            }

            @Override public void onFailed(int status, String error) {
                if (view.isActive()) {
                    view.loadCountries();
                    view.hideLoading();
                    view.showError(error);
                }
            }
        });
    }
}
