/*
 * Presenter for phone registration. sendVerifyCode checks the number, disables the send button and
 * first GETs AUTH_CHECK_LOGINS. Only if that succeeds does sendCode POST the code request and
 * start the countdown that later re-enables the button. register checks every field in a fixed
 * order, posts the registration and, on success, stores the returned token before the view closes.
 * Every callback checks isViewAttached first, so results that arrive after the fragment is gone
 * are dropped.
 */
package com.velvovan.app.user.register;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.RegisterBean;
import com.velvovan.app.utils.AppUtils;

import java.util.HashMap;

public class RegisterPhonePresenter implements RegisterPhoneContract.RegisterPhonePresenterApi {

    private OkHttpUtils httpClient;
    private RegisterPhoneContract.RegisterPhoneViewApi view;
    /**
     * Built once in the constructor and reused for every send. The send button stays disabled
     * while the timer runs.
     */
    private CountDownTimer countDownTimer;

    public RegisterPhonePresenter(RegisterPhoneContract.RegisterPhoneViewApi view,
                                  OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        // The presenter hands itself to the view, so a caller only has to construct it. The
        // fragment's onResume relies on this having happened.
        view.setPresenter(this);
        initTimer();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendVerifyCode(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
            return;
        }
        // Only a minimum length is enforced: 10 characters are rejected, while 12 or more pass on
        // to the server.
        if (phone.length() < 11) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
            return;
        }
        // Disabled before the request so that repeated taps don't fire it twice. Each failure path
        // re-enables it.
        view.setSendEnabled(false);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("login_val", phone);
        httpClient.doGet(ApiConsts.URL.AUTH_CHECK_LOGINS, parameter, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isViewAttached()) {
                    view.showError(error);
                    view.setSendEnabled(true);
                }
            }

            @Override
            public void onResponse(Object data) {
                if (view.isViewAttached()) {
                    // A code is requested only after this check succeeds. A failed check leaves
                    // the timer untouched.
                    sendCode(phone);
                }
            }
        });
    }

    @Override
    public void register(String areaCode, final String phone, String code, String pwd, String inviteCode, boolean isAgree) {
        if (TextUtils.isEmpty(phone)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
            return;
        }
        if (phone.length() < 11) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_code_please));
            return;
        }
        // Checks stop at the first failure, so an empty phone is reported before a short password.
        // Codes under 5 characters and passwords under 8 never reach the server.
        if (code.length() < 5) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.code_error));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_pwd_please));
            return;
        }
        if (pwd.length() < 8) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.pwd_lenght_error));
            return;
        }

        if (!isAgree) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.selected_read_agree));
            return;
        }
        // Reached only after all checks pass. Both request callbacks then close the progress
        // through hideLoading.
        view.showLoading();
        HashMap<String, String> parameter = new HashMap<>();
        // The invite_code key is left out entirely when the field is empty, rather than sent
        // blank.
        if(!TextUtils.isEmpty(inviteCode)) {
            parameter.put("invite_code", inviteCode);
        }
        parameter.put("login_name", phone);
        parameter.put("yzm", code);
        parameter.put("login_pwd", pwd);
        parameter.put("reg_type", "2");
        parameter.put("device", "2");

        httpClient.doPost(ApiConsts.URL.AUTH_REGISTER, parameter, new GsonObjectCallback<RegisterBean>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isViewAttached()) {
                    view.showError(error);
                    view.hideLoading();
                    view.onRegisterFailed();
                }
            }

            @Override
            public void onResponse(RegisterBean data) {
                if (view.isViewAttached()) {
                    // The token is saved before notifyRegisterSuccess finishes the activity, so it
                    // is stored before the screen closes.
                    AppUtils.saveToken(data.getToken());
                    view.hideLoading();
                    view.notifyRegisterSuccess();
                }
            }
        });
    }

    public void initTimer() {
        final String retryAfterText = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        // 1000 * 60 + 60 = 60060 ms with 1 s ticks. Integer division makes the first tick show 60
        // (60060 / 1000), then 59 and downward, after which onFinish restores the label and
        // re-enables the button.
        countDownTimer = new CountDownTimer(1000 * 60 + 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isViewAttached()) {
                    view.setSendText(millisUntilFinished / 1000 + retryAfterText);
                }
            }

            @Override
            public void onFinish() {
                if (view.isViewAttached()) {
                    view.setSendText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age));
                    view.setSendEnabled(true);
                }
            }
        };
    }

    /**
     * Requests a verification code for the given phone and starts the resend countdown.
     */
    public void sendCode(String phone) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("accept_device", phone);
        parameter.put("site", "1");

        httpClient.doPost(ApiConsts.URL.AUTH_SEND_YZM, parameter, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isViewAttached()) {
                    view.showError(error);
                    view.setSendEnabled(true);
                    // Cancelling a timer that never started has no effect; this also stops a
                    // countdown left over from an earlier send.
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(Object data) {
                if (view.isViewAttached()) {
                    countDownTimer.start();
                }
            }
        });
    }
}
