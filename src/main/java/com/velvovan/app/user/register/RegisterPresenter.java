/*
 * Drives the email registration tab. Sending a code takes two requests: an existence check on the
 * account, then the code send itself. A successful send starts a 60-second countdown that keeps
 * the send control disabled. Registration validates every field in order and then posts them. One
 * CountDownTimer is built in the constructor and reused. It starts only after a successful send
 * and is cancelled when a send fails.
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

public class RegisterPresenter implements RegisterContract.RegisterPresenterApi {

    private RegisterContract.RegisterViewApi view;
    private OkHttpUtils httpClient;
    /**
     * Created once by initTimer in the constructor. Every send in the presenter's lifetime
     * starts and cancels this same instance.
     */
    private CountDownTimer countDownTimer;

    public RegisterPresenter(RegisterContract.RegisterViewApi view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
        // This only builds the timer. Nothing runs until sendVerifyCode succeeds.
        initTimer();
    }

    @Override
    public void start() {

    }

    @Override
    public void checkAccountRegistered(final String account) {
        // The account must be non-empty; the address itself is checked when the code is sent.
        if (TextUtils.isEmpty(account)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
            return;
        }


        // The control is disabled so repeated taps cannot start parallel checks. It is enabled
        // again only on failure. On success, sendVerifyCode keeps it disabled.
        view.setSendEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        data.put("login_val", account);

        httpClient.doGet(ApiConsts.URL.AUTH_CHECK_LOGINS, data, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isViewActive()) {
                    view.showError(errorMsg);
                    view.setSendEnabled(true);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewActive()) {
                    // Any successful response counts as passing the check, and its body is
                    // ignored.
                    sendVerifyCode(account);
                }
            }
        });
    }


    @Override
    public void register(String account, String verCode, String pwd, String invite, boolean agree) {

        // AppUtils.validateEmail checks the email format. If it returns false, this method stops
        // without posting.
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), account)) {
            return;
        }

        // Remaining checks, in order: code present, code at least 5 characters, password present,
        // password at least 8 characters, and agreement ticked. The first failure shows its
        // message and returns.
        if (TextUtils.isEmpty(verCode)) {
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_code_please));
            return;
        }

        if (verCode.length() < 5) {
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
        if (!agree) {
            //是否同意服务协议
            view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.selected_read_agree));
            return;
        }


        view.showLoading();


        HashMap<String, String> data = new HashMap<>();
        // The invite code is optional and left out of the request when blank.
        if (!TextUtils.isEmpty(invite)) {
            data.put("invite_code", invite);
        }
        data.put("login_name", account);
        data.put("yzm", verCode);
        data.put("login_pwd", pwd);
        data.put("reg_type", "1");
        data.put("device", "2");


        httpClient.doPost(ApiConsts.URL.AUTH_REGISTER, data, new GsonObjectCallback<RegisterBean>() {
            @Override
            public void onResponse(RegisterBean response) {
                if (view.isViewActive()) {
                    // The token is saved before notifyRegisterSuccess runs, because that call
                    // closes both screens.
                    AppUtils.saveToken(response.getToken());
                    view.hideLoading();
                    view.notifyRegisterSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isViewActive()) {
                    view.showError(errorMsg);
                    view.hideLoading();
                    view.onRegisterFailed();
                }
            }
        });
    }
    public void initTimer() {

        // The retry text is read once and appended after the seconds on every tick.
        final String retry = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        // The total is 60060 ms with a tick every 1000 ms. The first tick sees about 60060 ms
        // left, and 60060 / 1000 gives 60, so the label starts at 60 rather than 59.
        countDownTimer = new CountDownTimer(60060L, 1000L) {

            @Override
            public void onFinish() {
                // When the countdown ends, the label is reset to the send-code text and the
                // control is enabled again.
                if (view.isViewActive()) {
                    view.setSendText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age));
                    view.setSendEnabled(true);
                }
            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isViewActive()) {
                    // Integer division truncates, for example 45300 ms gives "45" followed by the
                    // retry text.
                    view.setSendText((millisUntilFinished / 1000) + retry);
                }
            }

        };

    }
    public void sendVerifyCode(String account) {
        // The account is validated as an email again before sending. If validation fails, the
        // control that checkAccountRegistered disabled is enabled again for a retry.
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), account)) {
            view.setSendEnabled(true);
            return;
        }

        view.setSendEnabled(false);

        HashMap<String, String> data = new HashMap<>();
        // The account being registered is sent as "accept_device".
        data.put("accept_device", account);
        data.put("site", "1");

        httpClient.doPost(ApiConsts.URL.AUTH_SEND_YZM, data, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isViewActive()) {
                    view.showError(errorMsg);
                    view.setSendEnabled(true);
                    // On failure the control is enabled again for a retry, and any countdown still
                    // running is cancelled.
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewActive()) {
                    // The countdown is started here and never disabled again, so the control stays
                    // disabled until onFinish enables it.
                    countDownTimer.start();
                }
            }
        });
    }
}
