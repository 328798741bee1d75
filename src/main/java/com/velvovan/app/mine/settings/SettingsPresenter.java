/*
 * Loads the settings for the view and handles sign-out. start first reads a FavSetBean cached
 * under "favSet" in preferences. On a miss, a signed-in user gets the bean from the server, which
 * is shown and cached asynchronously. A guest gets a default bean stored at once. logout posts a
 * sign-out request and, on either outcome, notifies an attached view and then clears the local
 * session.
 */
package com.velvovan.app.mine.settings;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;

/**
 * 设置管理相关
 */
public class SettingsPresenter implements SettingsContract.SettingsPresenterContract {
	private SettingsContract.SettingsViewContract view;
	private OkHttpUtils httpClient;

	/**
	 * Registering with the view here is what gives the fragment its presenter, so this constructor
	 * must run before the fragment resumes.
	 */
	public SettingsPresenter(SettingsContract.SettingsViewContract view, OkHttpUtils okHttpUtils) {
		this.view = view;
		httpClient = okHttpUtils;
		view.setPresenter(this);
	}

	@Override
	public void start() {
		FavSetBean settings;
		PreferenceHelper ph = PreferenceHelper
				.getInstance(OneApplication.getInstance().getApplicationContext());
		settings = ph.getObject("favSet", FavSetBean.class);
		if (settings == null) {
			if (OneApplication.getInstance().isLoggedIn()) {
				// This path returns without calling showSettings directly: the view is updated
				// only when the request answers.
				httpClient.doGet(ApiConsts.URL.USER_FAVSET, null, new GsonObjectCallback<FavSetBean>() {
					@Override
					public void onResponse(FavSetBean response) {
						handleSettings(response);
					}

					// On failure nothing is shown or cached, so the next start tries the request
					// again.
					@Override
					public void onFailed(int errorCode, String msg) {

					}

					private void handleSettings(FavSetBean settings) {
						// If the fragment is no longer attached, the response is neither shown nor
						// saved.
						if (view.isActive()) {
							view.showSettings(settings);
							// 将设置持久化
							PreferenceHelper ph = PreferenceHelper
									.getInstance(OneApplication.getInstance().getApplicationContext());
							ph.putObject("favSet", settings);
						}
					}
				});
				return;
			} else {
				// For a guest, the default bean is saved, so later starts find it in preferences
				// and skip this branch.
				settings = new FavSetBean();
				ph = PreferenceHelper
						.getInstance(OneApplication.getInstance().getApplicationContext());
				ph.putObject("favSet", settings);
			}
		}
		view.showSettings(settings);
	}

	@Override
	public void logout() {
		// Both outcomes end the same way: the local session is cleared even if the server request
		// failed.
		httpClient.doPost(ApiConsts.URL.AUTH_SINGOUT, null, new GsonObjectCallback<Object>() {
			@Override
			public void onResponse(Object response) {
				if (view.isActive()) {
					view.onLogoutSuccess();
				}
				AppUtils.logout();
			}

			@Override
			public void onFailed(int errorCode, String msg) {
				if (view.isActive()) {
					view.onLogoutSuccess();
				}
				AppUtils.logout();
			}
		});
	}
}
