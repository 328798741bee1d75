/*
 * Presenter for email password reset. sendCode checks the email, posts the code request and runs a
 * 60-second resend countdown. verifyAccount checks all fields and fetches the account's security
 * settings. It then either stores those settings and opens safety verification, or calls
 * resetPassword at once. resetPassword does the PUT, and the fragment also calls it after
 * verification returns 200. All callbacks are dropped once the view is detached.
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
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.HashMap;

public class EmailPresenterImpl implements EmailResetContract.EmailPresenter {

    private OkHttpUtils httpClient;
    private EmailResetContract.EmailView view;
    private CountDownTimer countDownTimer;

    public EmailPresenterImpl(EmailResetContract.EmailView view,
                              OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
        initTimer();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendCode(final String account, String site) {
        // AppUtils.validateEmail alone decides. On false this returns with the button still
        // enabled and no toast from this class.
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), account)) {
            return;
        }

        // Disabled before the request. It is re-enabled on failure or by the timer's onFinish.
        view.setSendEnabled(false);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("accept_device", account);
        parameter.put("site", site);
        httpClient.doPost(ApiConsts.URL.AUTH_SEND_YZM, parameter, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isViewAttached()) {
                    view.showToast(error);
                    view.setSendEnabled(true);
                    // Cancelling a timer that never started has no effect; this also stops one
                    // left over from a previous send.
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

    @Override
    public void verifyAccount(final String account, final String code, final String pwd) {
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), account)) {
            return;
        }
        // Checks stop at the first failure. A code shorter than 5 or a password shorter than 8
        // characters is rejected before any request.
        if (TextUtils.isEmpty(code)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_code_please));
            return;
        }
        if (code.length() < 5) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.code_error));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_pwd_please));
            return;
        }
        if (pwd.length() < 8) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.pwd_lenght_error));
            return;
        }
        // Progress begins only after all checks pass. Either the callbacks below, resetPassword,
        // or the fragment's onActivityResult closes it.
        view.showLoading();
        HashMap<String, String> parameter = new HashMap<>();
        // Only the account goes to the lookup. The code and password are captured for a possible
        // direct reset.
        parameter.put("account", account);
        httpClient.doGet(ApiConsts.URL.USER_SECURITY_BY_ACCOUNT, parameter, new GsonObjectCallback<MultipleBean>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isViewAttached()) {
                    view.showToast(error);
                    view.closeLoading();
                }
            }

            @Override
            public void onResponse(MultipleBean data) {
                if (view.isViewAttached()) {
                    // another enabled security check needs the safety verification screen first
                    if ((1 == data.getEmail()
                            && !account.equals(data.getU_email()))
                            || (1 == data.getGoogle())
                            || (1 == data.getMobile())) {
                        // The bean is stored under the key multiple before SafetyActivity starts,
                        // so it is in place when that screen opens.
                        PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("multiple", data);
                        view.openSafetyVerify(data);
                    } else {
                        resetPassword(account, code, pwd);
                    }
                }
            }
        });
    }

    public void initTimer() {
        final String retryAfterText = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        // 60060 ms with 1 s ticks: integer division makes the first tick show 60, then 59 and
        // downward. onFinish then restores the send label and re-enables the button.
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

    @Override
    public void resetPassword(String account, String code, String pwd) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("login_val", account);
        parameter.put("yzm", code);
        parameter.put("new_login_pwd", pwd);
        parameter.put("reg_type", "2");
        httpClient.doPut(ApiConsts.URL.AUTH_RESET_PWD, parameter, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String error) {
                // On failure a fixed reset-error message is shown; the server's error text is not.
                if (view.isViewAttached()) {
                    view.closeLoading();
                    view.showResetError();
                }
            }

            @Override
            public void onResponse(Object data) {
                if (view.isViewAttached()) {
                    view.closeLoading();
                    view.onResetSuccess();
                }
            }
        });
    }
}
