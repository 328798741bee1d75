/*
 * Validates login input and posts it, then decides from the response whether the user goes to the
 * check screen or is logged in. It also fetches captcha images, which arrive as base64 text inside
 * a "url" field. Every network callback first asks view.isViewActive, so results that come in
 * after the fragment is detached change nothing.
 */
package com.velvovan.app.user.login;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.CatchCaptchaBean;
import com.velvovan.app.user.bean.LoginBean;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewUtils;

import java.util.HashMap;

public class LoginPresenter implements LoginContract.LoginPresenterApi {
    private LoginContract.LoginViewApi view;
    private OkHttpUtils httpClient;

    public LoginPresenter(LoginContract.LoginViewApi view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        // The presenter registers itself with the view. Creating it this way is enough, because
        // the view keeps the reference.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void login(String account, final String password, String verCode, String rand) {
        // The checks run in order and stop at the first failure with a message: account, password
        // present, password at least 8 characters, code present, code at least 5 characters. For
        // example, password "abc12345" (8 characters) passes, and code "1234" fails the last
        // check.
        if (TextUtils.isEmpty(account)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_email));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_pwd_please));
            return;
        }

        if (password.length() < 8) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.pwd_lenght_error));
            return;
        }

        if (TextUtils.isEmpty(verCode)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_code_please));
            return;
        }

        if (verCode.length() < 5) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.code_error));
            return;
        }

        view.showLoading();

        HashMap<String, String> data = new HashMap<>();
        // Only the account is trimmed. The password and code are sent exactly as typed.
        data.put("login_val", account.trim());
        data.put("login_pwd", password);
        data.put("yzm", verCode);
        if (!TextUtils.isEmpty(rand))
            data.put("rand", rand);
        data.put("reg_type", "2");

        httpClient.doPost(ApiConsts.URL.AUTH_SINGIN, data, new GsonObjectCallback<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                if (view.isViewActive()) {

                    view.hideLoading();
                    // A null or empty token sends the user to the check screen with the whole
                    // response and the password. Otherwise the token is saved first, and the
                    // success broadcast then closes LoginActivity.
                    if (TextUtils.isEmpty(response.getToken())) {
                        view.toSafetyCheck(response,password);

                    } else {
                        AppUtils.saveToken(response.getToken());
                        view.notifyLoginSuccess();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On failure the server message is shown and the loading indicator is dismissed.
                if (view.isViewActive()) {
                    view.showError(errorMsg);
                    view.hideLoading();
                    view.onLoginFailed();
                }
            }
        });
    }

    @Override
    public void refreshCaptcha() {
        loadCaptcha();
    }

    private void loadCaptcha() {
        httpClient.doGet(ApiConsts.URL.PUB_CATCH_CAPTCHA, null, new GsonObjectCallback<CatchCaptchaBean>() {
            @Override
            public void onResponse(CatchCaptchaBean catchBean) {
                if (view.isViewActive()) {

                    // Everything through the first comma is dropped, so a value of the form
                    // "prefix,payload" becomes "payload" before base64 decoding. If there is no
                    // comma, indexOf returns -1, the start index becomes 0, and the whole string
                    // is decoded.
                    String url = catchBean.getUrl().substring(catchBean.getUrl().indexOf(",") + 1);
                    Bitmap bitmap = ViewUtils.decodeBase64Image(url);
                    view.showCaptcha(bitmap, catchBean.getRand());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isViewActive()) {
                    view.showError(errorMsg);
                }
            }
        });
    }
}
