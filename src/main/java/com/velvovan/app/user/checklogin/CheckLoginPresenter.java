/*
 * Validates the verification codes a user enters and posts them, with the account and password, to
 * the security-verify endpoint. It also requests new email or SMS codes and runs a sixty-second
 * resend countdown. It keeps no state besides the view and the HTTP client, and every network
 * callback checks view.isViewActive first so nothing touches a detached fragment. Constructing it
 * registers it with the view through setPresenter.
 */
package com.velvovan.app.user.checklogin;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.LoginBean;
import com.velvovan.app.utils.AppUtils;

import java.util.HashMap;

public class CheckLoginPresenter implements CheckLoginContract.ContractPresenter {
    private CheckLoginContract.ContractView view;
    private OkHttpUtils httpClient;

    public CheckLoginPresenter(CheckLoginContract.ContractView view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void submitVerification(int emailSafety, int googleSafety, int phoneSafety, String emailCode, String phoneCode, String googleCode, String account, String email, String phone, String pwd) {
        // Checks run in the order email, Google, phone and stop at the first problem with one
        // toast; a method is checked only when its flag is exactly 1. Lengths are measured after
        // trimming: email and phone codes need at least 5 characters and Google codes at least 6,
        // so " 1234 " fails as too short.
        if (1 == emailSafety) {
            if (TextUtils.isEmpty(emailCode)) {
                view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_email_code));
                return;
            } else if (emailCode.trim().length() < 5) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }
        if (1 == googleSafety) {
            if (TextUtils.isEmpty(googleCode)) {
                view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_google_code));
                return;
            } else if (googleCode.trim().length() < 6) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }
        if (1 == phoneSafety) {
            if (TextUtils.isEmpty(phoneCode)) {
                view.showToast(OneApplication.getInstance().getString(R.string.input_phone_code));
                return;
            } else if (phoneCode.trim().length() < 5) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }
        view.showLoading();

        // Each optional pair is added whenever its code text is non-empty, regardless of the
        // flags, so an unflagged method is sent only if its field was filled in.
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("app", "1");
        params.put("password", pwd);
        if (!TextUtils.isEmpty(emailCode)) {
            params.put("email", email);
            params.put("email_code", emailCode);
        }
        if (!TextUtils.isEmpty(googleCode)) {
            params.put("google", googleCode);
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            params.put("mobile", phone);
            params.put("mobile_code", phoneCode);
        }
        httpClient.doPost(ApiConsts.URL.AUTH_SECURITY_VERIFY, params, new GsonObjectCallback<LoginBean>() {
            @Override
            public void onResponse(LoginBean response) {
                handleLoginBean(response);
            }

            // The token is saved before onVerifySuccess, so it is already stored when the login
            // broadcast goes out and the activity finishes.
            private void handleLoginBean(LoginBean loginBean) {
                if (view.isViewActive()) {
                    AppUtils.saveToken(loginBean.getToken());
                    view.hideLoading();
                    view.onVerifySuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The server's message is toasted and the loading dialog is closed.
                if (view.isViewActive()) {
                    view.showToast(errorMsg);
                    view.hideLoading();
                    view.onVerifyFailed();
                }
            }
        });
    }

    /**
     * requestCode calls this after a successful send. 60060 ms with 1000 ms ticks makes the first
     * tick show 60, because 60060 / 1000 truncates to 60, followed by the retry_after text; the
     * number then drops by one each second. onFinish restores the send label and re-enables the
     * button.
     */
    public void startCountdown(final String type) {
        final String retryAfter = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        //倒数六十秒
        new CountDownTimer(60060, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isViewActive()) {
                    view.setSendText(millisUntilFinished / 1000 + retryAfter, type);
                }
            }

            @Override
            public void onFinish() {
                if (view.isViewActive()) {
                    view.setSendText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age), type);
                    view.setSendEnabled(true, type);
                }
            }
        }.start();
    }

    @Override
    public void requestCode(final String account, final String type) {
        // Email addresses go through AppUtils.validateEmail, and on rejection this method just
        // returns with no toast of its own. Any other type is treated as a phone number, which
        // must be non-empty and at least 11 characters long, so a 10-digit entry is rejected.
        if ("email".equals(type)) {
            //邮件验证是否合法
            if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), account)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(account)) {
                view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
                return;
            } else {
                if (account.length() < 11) {
                    view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
                    return;
                }
            }
        }
        // The button is disabled before posting so repeated taps cannot send duplicate requests;
        // it comes back on failure or when the countdown ends.
        view.setSendEnabled(false, type);
        HashMap<String, String> params = new HashMap<>();
        //账号
        params.put("accept_device", account);
        params.put("site", "10");
        httpClient.doPost(ApiConsts.URL.AUTH_SEND_YZM, params, new GsonObjectCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (view.isViewActive()) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // send never locks the button for sixty seconds.
                    startCountdown(type);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isViewActive()) {
                    view.showToast(errorMsg);
                    view.setSendEnabled(true, type);
                }
            }
        });
    }
}
