/*
 * Loads the MultipleBean cached under the "multiple" key into the view and sends requests to
 * switch the phone option. On success it writes the changed bean back under the same key and tells
 * the view to toggle. On failure it shows the error and restores the checkbox. Both callbacks
 * touch the view only while isViewActive reports the fragment is still added.
 */
package com.velvovan.app.mine.multiple.phone;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;

import java.util.HashMap;

public class PhoneMultiplePresenter implements PhoneMultipleContract.SecurityPresenter {

	private PhoneMultipleContract.SecurityView view;

	private OkHttpUtils httpUtils;

	public PhoneMultiplePresenter(final PhoneMultipleContract.SecurityView securityView, final OkHttpUtils okHttpUtils) {
		this.view = securityView;
		this.httpUtils = okHttpUtils;

		// Registering with the view here is what lets the fragment call back into this presenter;
		// the activity keeps no reference to it.
		view.setPresenter(this);
	}

	@Override
	public void start() {
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
		MultipleBean multipleBean = preferenceHelper.getObject("multiple", MultipleBean.class);
		view.showMultipleInfo(multipleBean);
	}

	@Override
	public void updateSecurity(final MultipleBean multipleBean, boolean mobileBound) {
		view.showLoading();
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("type", "1");
		// The request asks for the opposite of the current state: bound (true) sends 0, and
		// unbound sends 1.
		paramsMap.put("on", String.valueOf(mobileBound ? 0 : 1));
		httpUtils.doPut(ApiConsts.URL.USER_SET_SECRITY_METHOD, paramsMap, new GsonObjectCallback<Object>() {
			@Override
			public void onFailed(final int errorCode, final String errorMessage) {
				if (view.isViewActive()) {
					view.showError(errorMessage);
					view.refreshCheckBox();
					view.hideLoading();
				}
			}

			@Override
			public void onResponse(final Object response) {
				if (view.isViewActive()) {
					// Mirrors the value sent to the server (true gives 0), so the cache matches
					// before toggleState flips the view.
					multipleBean.setMobile(mobileBound ? 0 : 1);
					PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext());
					preferenceHelper.putObject("multiple", multipleBean);
					view.toggleState();
					view.hideLoading();
				}
			}
		});
	}
}
