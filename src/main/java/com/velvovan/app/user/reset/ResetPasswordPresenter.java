/*
 * Drives the password-reset screen: it validates the phone, code and password typed into
 * PhoneResetContract.PhoneView, requests a verification code, and then resets the password over HTTP
 * through the shared OkHttpUtils. Sending a code disables the view's send button, and a successful
 * request starts the single 60-second CountDownTimer built in the constructor, which relabels the
 * button and re-enables it at the end. A reset first looks up the account's bound security
 * methods. Accounts that need extra checks are saved to preferences and handed to the
 * safety-verify screen; the rest go straight to the reset request.
 */
package com.velvovan.app.user.reset;

import android.os.CountDownTimer;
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

public class ResetPasswordPresenter implements PhoneResetContract.PhonePresenter {

    private PhoneResetContract.PhoneView view;
    private OkHttpUtils httpUtils;
    private CountDownTimer countDownTimer;

    public ResetPasswordPresenter(PhoneResetContract.PhoneView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        // The presenter registers with the view, then builds the timer here because sendCode's
        // callbacks use countDownTimer and initTimer is not called anywhere else.
        this.view.setPresenter(this);
        initTimer();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendCode(String phone,String site) {
        if (TextUtils.isEmpty(phone)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
            return;
        }

        // Input shorter than 11 characters is rejected before any request is made; longer input is
        // not checked further.
        if (phone.length() < 11) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
            return;
        }
        // The button stays disabled until the request fails or the countdown's onFinish re-enables
        // it, so the user cannot send repeatedly.
        view.setSendEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("accept_device", phone);
        map.put("site", site);
        httpUtils.doPost(ApiConsts.URL.AUTH_SEND_YZM, map, new GsonObjectCallback<Object>() {

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAttached()) {
                    view.showToast(message);
                    view.setSendEnabled(true);
                    // On failure the timer is cancelled, so the button is never left re-enabled
                    // while the countdown still rewrites its text.
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewAttached()) {
                    countDownTimer.start();
                }
            }
        });
    }

    public void initTimer() {
        final String retryAfter = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        // 60060 ms total with 1000 ms ticks. The first tick fires almost at once, and the extra 60
        // ms keeps millisUntilFinished / 1000 at 60 rather than 59, so the label counts down from
        // 60.
        countDownTimer = new CountDownTimer(60060, 1000) {
            @Override
            public void onFinish() {
                if (view.isViewAttached()) {
                    view.setSendText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age));
                    view.setSendEnabled(true);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isViewAttached()) {
                    // The label is the whole seconds left followed by the localized retry_after
                    // text. For example, 42300 ms left gives 42 plus that text.
                    view.setSendText((millisUntilFinished / 1000) + retryAfter);
                }
            }
        };
    }

    @Override
    public void verifyAccount(final String areaCode, final String account, final String code, final String password) {
        // The checks run in a fixed order and stop at the first failure, so only one toast
        // appears: an account that is empty or under 11 characters, then a code that is empty or
        // under 5, then a password that is empty or under 8.
        if (TextUtils.isEmpty(account)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
            return;
        }

        if (account.length() < 11) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_code_please));
            return;
        }

        if (code.length() < 5) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.code_error));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_pwd_please));
            return;
        }

        if (password.length() < 8) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.pwd_lenght_error));
            return;
        }

        // showLoading is called before the lookup. In this class, closeLoading is called only in
        // the lookup's onFailed and in resetPassword's callbacks.
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        // This request only fetches the bound security methods for the account. The password is
        // changed later in resetPassword, at once or after SafetyActivity returns 200.
        httpUtils.doGet(ApiConsts.URL.USER_SECURITY_BY_ACCOUNT, map, new GsonObjectCallback<MultipleBean>() {

            private void checkAccountType(MultipleBean bean) {
                if (view.isViewAttached()) {
                    // Accounts with further bound verification go through the safety check first
                    if (1 == bean.getMobile() && !account.equals(bean.getU_mobile()) || 1 == bean.getGoogle() || 1 == bean.getEmail()) {
                        // The bean is stored under "multiple" because SafetyPresenter.start()
                        // reads it back from that key to decide which verification rows to show.
                        PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("multiple", bean);
                        view.openSafetyVerify(bean);
                    } else {
                        resetPassword(areaCode, account, code, password);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAttached()) {
                    view.showToast(message);
                    view.closeLoading();
                }
            }

            @Override
            public void onResponse(MultipleBean response) {
                // There is no attach check here; checkAccountType does it before touching the
                // view.
                checkAccountType(response);
            }
        });

    }

    /**
     * Sends login_val, yzm and new_login_pwd as a PUT, with reg_type always set to "2".
     */
    public void resetPassword(String areaCode, String account, String code, String password) {
        Map<String, String> map = new HashMap<>();

        map.put("login_val", account);
        map.put("yzm", code);
        map.put("new_login_pwd", password);
        map.put("reg_type", "2");
        httpUtils.doPut(ApiConsts.URL.AUTH_RESET_PWD, map, new GsonObjectCallback<Object>() {

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAttached()) {
                    view.closeLoading();
                    // The server's message is not passed on; the view shows its own reset error
                    // instead.
                    view.showResetError();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewAttached()) {
                    view.closeLoading();
                    view.onResetSuccess();
                }
            }
        });
    }
}
