/*
 * Checks the extra security codes for an account whose bound methods were saved by the reset flow,
 * and sends email or SMS codes with a countdown on each button. start() loads the saved
 * MultipleBean and hands it to the view. verifyCodes validates only the codes that bean requires,
 * then either returns them to the caller or confirms them with the server. sendCode disables the
 * chosen button, posts the request, and on success starts a fresh 60-second timer for that button.
 */
package com.velvovan.app.user.safety;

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
import java.util.Map;

public class SafetyPresenter implements SafetyContract.Presenter {
    private SafetyContract.View view;
    private OkHttpUtils httpUtils;

    public SafetyPresenter(SafetyContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The "multiple" key is written by ResetPasswordPresenter just before it opens the safety
        // screen.
        MultipleBean bean = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject("multiple", MultipleBean.class);
        view.showBindInfo(bean);
    }


    @Override
    public void verifyCodes(final MultipleBean bean, String emailCode, String googleCode, String smsCode, String account, boolean resultMode) {
        // If the account equals the bound email or phone, that channel counts as already checked
        // and its code is not required. An empty account never matches either one.
        boolean emailChecked = !TextUtils.isEmpty(account) && account.equals(bean.getU_email());
        boolean phoneChecked = !TextUtils.isEmpty(account) && account.equals(bean.getU_mobile());

        if (1 == bean.getEmail() && !emailChecked) {
            if (TextUtils.isEmpty(emailCode)) {
                view.showToast(OneApplication.getInstance().getString(R.string.input_email_code));
                return;
            }

            // Lengths are measured after trimming: email and SMS codes need at least 5 characters
            // and Google codes at least 6. For example, " 1234 " trims to four characters and
            // fails with code_error.
            if (emailCode.trim().length() < 5) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }

        if (1 == bean.getGoogle()) {
            if (TextUtils.isEmpty(googleCode)) {
                view.showToast(OneApplication.getInstance().getString(R.string.input_google_code));
                return;
            }
            if (googleCode.trim().length() < 6) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }

        if (1 == bean.getMobile() && !phoneChecked) {
            if (TextUtils.isEmpty(smsCode)) {
                view.showToast(OneApplication.getInstance().getString(R.string.input_phone_code));
                return;
            }
            if (smsCode.trim().length() < 5) {
                view.showToast(OneApplication.getInstance().getString(R.string.code_error));
                return;
            }
        }

        // In result mode nothing is sent; the email and Google codes go back to the calling
        // activity.
        if (resultMode) {
            view.finishWithResult(emailCode, googleCode);
            return;
        }

        // The dialog shown here is closed by both callbacks below through hideLoading.
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("app", "1");//app端验证
        // Only non-empty values are added, so the request carries just the contacts and codes that
        // exist, while "app" is always "1".
        if (!TextUtils.isEmpty(bean.getU_email())) {
            map.put("email", bean.getU_email());
        }

        if (!TextUtils.isEmpty(emailCode)) {
            map.put("email_code", emailCode);
        }

        if (!TextUtils.isEmpty(googleCode)) {
            map.put("google", googleCode);
        }

        if (!TextUtils.isEmpty(bean.getU_mobile())) {
            map.put("mobile", bean.getU_mobile());
        }

        if (!TextUtils.isEmpty(smsCode)) {
            map.put("mobile_code", smsCode);
        }

        if (!TextUtils.isEmpty(account)) {
            map.put("account", account);
        }

        httpUtils.doGet(ApiConsts.URL.AUTH_SECURITY_VERIFY, map, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAttached()) {
                    view.showToast(message);
                    view.hideLoading();
                    // onVerifyFailed leaves the user on the form to try again; SafetyFragment's
                    // version does nothing.
                    view.onVerifyFailed();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewAttached()) {
                    view.hideLoading();
                    // A successful check ends through finishVerified, which sets result 200 with
                    // no data.
                    view.finishVerified();

                }
            }
        });
    }

    public void startCountDown(final String type) {
        final String retryAfter = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
        // Uses the same 60060/1000 setup as the reset screen, so the first label reads 60. Each
        // call builds a new timer bound to the given type, so the email and SMS buttons count down
        // independently.
        CountDownTimer countDownTimer = new CountDownTimer(60060, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isViewAttached()) {
                    view.setSendButtonText((millisUntilFinished / 1000) + retryAfter, type);
                }
            }

            @Override
            public void onFinish() {
                if (view.isViewAttached()) {
                    view.setSendButtonText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age), type);
                    // The button that sendCode disabled is re-enabled only here or by a failed
                    // send.
                    view.setSendEnabled(true, type);
                }
            }
        };

        countDownTimer.start();
    }

    @Override
    public void sendCode(final String contact, final String type) {
        if ("email".equals(type)) {
            // An invalid email makes the method return without a toast from this method and
            // without disabling the button.
            if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), contact)) {
                return;
            }
        } else {
            if (TextUtils.isEmpty(contact)) {
                view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
                return;
            } else if (contact.length() < 11) {
                view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
                return;
            }
        }
        view.setSendEnabled(false, type);
        Map<String, String> map = new HashMap<>();
        map.put("accept_device", contact);
        // site is always "10" here, unlike ResetPasswordPresenter, which takes it from the caller.
        map.put("site", "10");
        httpUtils.doPost(ApiConsts.URL.AUTH_SEND_YZM, map, new GsonObjectCallback<Object>() {

            @Override
            public void onFailed(int code, String message) {
                if (view.isViewAttached()) {
                    view.showToast(message);
                    view.setSendEnabled(true, type);
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewAttached()) {
                    startCountDown(type);
                }
            }
        });
    }


}
