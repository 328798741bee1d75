/*
 * Drives the Google-authenticator screen from the MultipleBean kept under the "multiple"
 * preference key. start shows that bean and, while the check is off, fetches a key and its QR
 * text once (a later resume keeps the key the user may already have added to the app).
 * enableGoogle sends the key and a code to genAuth; disableGoogle sends a PUT with type 0 and
 * on 0. On success each writes the new state back to the cache and shows it.
 */
package com.velvovan.app.mine.multiple.google;

import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class GoogleMultiplePresenter implements GoogleMultipleContract.Presenter {

    private GoogleMultipleContract.View view;
    private OkHttpUtils httpClient;
    /**
     * The key fetched for setting up, null until it arrives and after it was used.
     */
    private String googleKey;

    public GoogleMultiplePresenter(GoogleMultipleContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
    }

    private PreferenceHelper preferences() {
        return PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
    }

    @Override
    public void start() {
        MultipleBean bean = preferences().getObject("multiple", MultipleBean.class);
        view.showGoogleInfo(bean);
        if (1 != bean.getGoogle() && null == googleKey) {
            loadQrCode();
        }
    }

    private void loadQrCode() {
        httpClient.doGet(ApiConsts.URL.GOOGLE_GET_QR_CODE, null, new GsonObjectCallback<Map<String, String>>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                }
            }

            @Override
            public void onResponse(Map<String, String> response) {
                if (view.isActive()) {
                    googleKey = response.get("google_key");
                    view.showQrCode(googleKey, response.get("qr_text"));
                }
            }
        });
    }

    @Override
    public void enableGoogle(String code) {
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            view.showMessage(OneApplication.getInstance().getString(R.string.l_widget_google_code_hint));
            return;
        }
        if (null == googleKey) {
            return;
        }
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("google_key", googleKey);
        params.put("google_code", code);
        httpClient.doPost(ApiConsts.URL.GOOGLE_AUTH_GEN_AUTH, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                    view.dismissLoading();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    // Re-reads the cache so that the other fields of the stored bean are kept.
                    MultipleBean bean = preferences().getObject("multiple", MultipleBean.class);
                    bean.setGoogle(1);
                    bean.setGoogle_key(googleKey);
                    preferences().putObject("multiple", bean);
                    googleKey = null;
                    view.showGoogleInfo(bean);
                    view.dismissLoading();
                }
            }
        });
    }

    @Override
    public void disableGoogle(final MultipleBean bean) {
        view.showLoading();
        HashMap<String, String> params = new HashMap<>();
        // type 0 is the Google check (see PhoneMultipleContract); on 0 turns it off.
        params.put("type", "0");
        params.put("on", "0");
        httpClient.doPut(ApiConsts.URL.USER_SET_SECRITY_METHOD, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                    view.restoreCheckState();
                    view.dismissLoading();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    bean.setGoogle(0);
                    bean.setGoogle_key(null);
                    preferences().putObject("multiple", bean);
                    view.showGoogleInfo(bean);
                    view.dismissLoading();
                    loadQrCode();
                }
            }
        });
    }
}
