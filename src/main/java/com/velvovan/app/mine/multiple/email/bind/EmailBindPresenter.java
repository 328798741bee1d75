/*
 * Validates and sends the email-binding requests and runs the resend countdown. sendEmailCode
 * posts the address to the code endpoint; on success it starts a timer of about 60 seconds that
 * relabels the send link each second and enables it again at the end. bindEmail checks the address
 * and code locally, then PUTs them. On success it marks email as bound in the cached "multiple"
 * bean and closes the view. The timer is made once, in the constructor, so every send reuses it.
 */
package com.velvovan.app.mine.multiple.email.bind;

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

public class EmailBindPresenter implements EmailBindContract.Presenter {

    private EmailBindContract.View view;
    private OkHttpUtils httpClient;

    private CountDownTimer countDownTimer;

    public EmailBindPresenter(EmailBindContract.View view, OkHttpUtils httpClient) {
        this.view = view;
        this.httpClient = httpClient;
        view.setPresenter(this);
        createCountDownTimer();
    }

    @Override
    public void loadBean() {
        MultipleBean bean = PreferenceHelper.getInstance(OneApplication.getInstance()
                .getApplicationContext()).getObject("multiple", MultipleBean.class);
        view.showEmailBean(bean);

    }

    @Override
    public void bindEmail(final String email, String code) {
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), email)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showMessage(OneApplication.getInstance().getString(R.string.input_email_code));
            return;
        }
        // Length is measured after trimming, so " 1234 " (4 characters) is rejected, but the
        // untrimmed code is what gets sent.
        if (code.trim().length() < 5) {
            view.showMessage(OneApplication.getInstance().getString(R.string.code_error));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("verify_type", "1");
        params.put("device", email);
        params.put("yzm", code);
        httpClient.doPut(ApiConsts.URL.USER_BIND_DEVICE, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                    view.resetView();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
                    // The cached bean is read afresh and given email 1 and the new address, so the
                    // verification screen shows it as bound when it reloads on resume.
                    MultipleBean bean = preferenceHelper.
                            getObject("multiple", MultipleBean.class);
                    bean.setEmail(1);
                    bean.setU_email(email);
                    preferenceHelper.putObject("multiple", bean);
                    view.closeView();
                }
            }
        });
    }

    public void createCountDownTimer() {
        final String retryAfterText = OneApplication.getInstance().getApplicationContext()
                .getString(R.string.retry_after);
        // With the extra 60 ms, the first tick reads about 60060 ms, which integer division shows
        // as 60; a value just under 60000 would show as 59.
        countDownTimer = new CountDownTimer(60000 + 60, 1000) {
            @Override
            public void onFinish() {
                if (view.isActive()) {
                    view.setSendButtonText(OneApplication.getInstance().getApplicationContext()
                            .getString(R.string.send_code_age));
                    view.setSendEnabled(true);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (view.isActive()) {
                    // Integer division drops the fraction; for example, 45999 ms shows as 45
                    // followed by the retry text.
                    view.setSendButtonText(millisUntilFinished / 1000 + retryAfterText);
                }
            }
        };
    }

    @Override
    public void sendEmailCode(String email, String site) {
        if (!AppUtils.validateEmail(OneApplication.getInstance().getApplicationContext(), email)) {
            view.setSendEnabled(true);
            return;
        }
        // The link is disabled before the request so repeated taps cannot send twice; from here,
        // only a failure or the timer's finish enables it again.
        view.setSendEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("accept_device", email);
        params.put("site", site);
        httpClient.doPost(ApiConsts.URL.AUTH_SEND_YZM, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    view.showMessage(errorMsg);
                    view.setSendEnabled(true);
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isActive()) {
                    // A detached view never starts the timer, so the link stays disabled for that
                    // fragment.
                    countDownTimer.start();
                }
            }
        });
    }
}
