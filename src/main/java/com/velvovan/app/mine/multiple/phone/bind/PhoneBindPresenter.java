/*
 * Validates and submits the bind-phone form and runs the resend countdown. sendCode checks the
 * number, disables the send label and posts a code request. Success starts a 60-second timer that
 * rewrites the label each second and re-enables it at the end; failure re-enables it at once.
 * bindPhone checks the number and code and puts them to the server. On success it marks the cached
 * MultipleBean as bound with the new number and closes the page; PhoneMultiplePresenter reads that
 * cache on its next start.
 */
package com.velvovan.app.mine.multiple.phone.bind;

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

public class PhoneBindPresenter implements PhoneBindContract.BindPresenter {

	private PhoneBindContract.BindView view;

	private OkHttpUtils httpUtils;

	/**
	 * Created once in the constructor and shared by every sendCode request.
	 */
	private CountDownTimer countDownTimer;

	public PhoneBindPresenter(final PhoneBindContract.BindView bindView, final OkHttpUtils okHttpUtils) {
		this.view = bindView;
		this.httpUtils = okHttpUtils;

		view.setPresenter(this);
		// The timer is built here, before any sendCode reply can start or cancel it.
		createCountDownTimer();
	}

	@Override
	public void start() {
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
		MultipleBean multipleBean = preferenceHelper.getObject("multiple", MultipleBean.class);
		view.showBindInfo(multipleBean);
	}

	public void bindPhone(final String mobile, final String code) {
		// Checks run in order and stop at the first failure: empty number, a number shorter than
		// 11 characters, empty code, then a code under 5 characters after trimming. For example,
		// "12345678901" with code " 1234 " passes the first three and fails the last, since the
		// trimmed length is 4.
		if (TextUtils.isEmpty(mobile)) {
			view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
			return;
		} else if (mobile.length() < 11) {
			view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
			return;
		} else if (TextUtils.isEmpty(code)) {
			view.showError(OneApplication.getInstance().getString(R.string.input_phone_code));
			return;
		} else if (code.trim().length() < 5) {
			view.showError(OneApplication.getInstance().getString(R.string.code_error));
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("verify_type", "2");
		paramsMap.put("device", mobile);
		paramsMap.put("yzm", code);
		httpUtils.doPut(ApiConsts.URL.USER_BIND_DEVICE, paramsMap, new GsonObjectCallback<Object>() {
			@Override
			public void onFailed(final int errorCode, final String errorMessage) {
				if (view.isViewActive()) {
					view.showError(errorMessage);
					view.restoreView();
				}
			}

			@Override
			public void onResponse(final Object response) {
				if (view.isViewActive()) {
					PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
					// Rereads the cache instead of holding a copy, then sets mobile to 1 and
					// stores the new number so the settings screen shows it as bound.
					MultipleBean multipleBean = preferenceHelper.getObject("multiple", MultipleBean.class);
					multipleBean.setMobile(1);
					multipleBean.setU_mobile(mobile);
					preferenceHelper.putObject("multiple", multipleBean);
					view.finishPage();
				}
			}
		});
	}

	public void createCountDownTimer() {
		final String retry = OneApplication.getInstance().getApplicationContext().getString(R.string.retry_after);
		// Runs 60060 ms with a tick every 1000 ms. Integer division makes the tick fired at start
		// read 60 (60060 / 1000 = 60), and each later tick is one second lower.
		countDownTimer = new CountDownTimer(60060L, 1000L) {
			public void onFinish() {
				// Puts back the send label text and enables it so a new code can be requested.
				if (view.isViewActive()) {
					view.setSendText(OneApplication.getInstance().getApplicationContext().getString(R.string.send_code_age));
					view.setSendEnabled(true);
				}
			}

			public void onTick(long millisUntilFinished) {
				if (view.isViewActive()) {
					// Shows the seconds left followed by the retry_after text; 42500 ms left gives
					// 42 plus that text.
					view.setSendText(millisUntilFinished / 1000 + retry);
				}
			}
		};
	}

	@Override
	public void sendCode(final String accept_device, final String site) {
		if (TextUtils.isEmpty(accept_device)) {
			view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_please));
			return;
		} else if (accept_device.length() < 11) {
			view.showError(OneApplication.getInstance().getApplicationContext().getString(R.string.input_phone_error));
			return;
		}
		// Disabled before the request so the label cannot be tapped again while the reply is
		// pending.
		view.setSendEnabled(false);
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("accept_device", accept_device);
		paramsMap.put("site", site);
		httpUtils.doPost(ApiConsts.URL.AUTH_SEND_YZM, paramsMap, new GsonObjectCallback<Object>() {
			@Override
			public void onFailed(final int errorCode, final String errorMessage) {
				if (view.isViewActive()) {
					view.showError(errorMessage);
					view.setSendEnabled(true);
					// Stops any countdown still running from an earlier send so it cannot later
					// overwrite the re-enabled label.
					countDownTimer.cancel();
				}
			}

			@Override
			public void onResponse(final Object response) {
				if (view.isViewActive()) {
					// The label stays disabled until onFinish re-enables it at the end of the
					// countdown.
					countDownTimer.start();
				}
			}
		});
	}
}
